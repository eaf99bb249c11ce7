/*
 * Views accept a presenter of type T; in-variance lets T only be consumed.
 */
package com.dalvalio.golfcaddy

interface BaseView<in T> {

    fun setPresenter(presenter: T)

}
