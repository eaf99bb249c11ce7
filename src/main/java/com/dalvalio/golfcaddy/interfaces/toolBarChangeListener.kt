/*
 * One callback carrying a resource id, flag, optional title, color and type.
 */
package com.dalvalio.golfcaddy.interfaces

interface toolBarChangeListener {
    fun toolBarChange(resid: Int, flag: Boolean, title:String="",color:Int,type:Int)
}
