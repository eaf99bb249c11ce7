/*
 * Serializable player record where only id and name lack empty-string defaults.
 */
package com.dalvalio.golfcaddy.data

import java.io.Serializable

data class PlayerList(
    val id:String,
    var name:String,
    var  mobile:String="",
    var gender:String="",
    var vip:String="",
    val letter:String=""
):Serializable
