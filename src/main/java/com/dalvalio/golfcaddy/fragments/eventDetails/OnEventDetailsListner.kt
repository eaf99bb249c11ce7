/*
 * Lets event detail fragments ask their host to change the toolbar or the fragment.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

/**
 *@description 赛事详情接口
 */

interface OnEventDetailsListner{
    fun changeToolBar()
    fun changeFragment(type: Int)
}
