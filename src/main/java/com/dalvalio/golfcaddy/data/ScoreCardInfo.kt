/*
 * One hole's score card data, held as strings, plus a LinkedList of Hole details.
 */
package com.dalvalio.golfcaddy.data

import java.util.LinkedList

data class ScoreCardInfo(
    val holeId:String,
    val holeNo:String,
    val clubId:String,//球场ID
    val par:String,
    val distance:String,
    val commitStatus:String,
    val stroke:String,
    val score:String,
    val detail:LinkedList<Hole>
)
