/*
 * Immutable value holding three id strings and two gender and name pairs, compared by value.
 */
package com.dalvalio.golfcaddy.data

data class AttentionPlayer(
        val favoriteId:String,
        val teamId:String,
        val eventId: String,
        val gender1:String,
        val name1:String,
        val gender2:String,
        val name2: String
)
