/*
 * One ranking row; every field, counts included, is held as a string.
 */
package com.dalvalio.golfcaddy.data

data class Ranking(
    val ranking:String,
    val team:String,
    val client:String,
    val stroke:String,
    val score:String,
    val handicap:String,
    val net:String,
    val calCnt:String,
    val curHole:String,
    val holeCount:String
)
