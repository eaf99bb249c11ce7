/*
 * Pairs a player id and name with stroke and score text.
 */
package com.dalvalio.golfcaddy.data

data class Hole(
    val playId: String,
    val playName: String,
    val stroke: String,
    val score: String
)
