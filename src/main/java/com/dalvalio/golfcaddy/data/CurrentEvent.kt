/*
 * Immutable event record where only raceDate must be given. Other fields default to empty text,
 * counters to "0" held as strings, and both statuses and eventManageId to 99.
 */
package com.dalvalio.golfcaddy.data

data class CurrentEvent(
        val id :String = "",
        val name : String = "",
        val frontCourt : String  = "",
        val afterCourt : String  = "",
        val raceDate : String,
        val stroke : String = "0",
        val holeNum : String = "0",
        val holeTotal : String = "0",
        val status : String = "99",
        val commitStatus : String = "99",
        val course : String = "",
        val eventManageId : Int = 99
)
