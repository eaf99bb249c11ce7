/*
 * Contract for presenters: a single start() call with no arguments or result.
 */
package com.dalvalio.golfcaddy

interface BasePresenter {
    fun start()
}
