/*
 * Holds event detail strings; every field defaults to empty except tee, which defaults to "99".
 */
package com.dalvalio.golfcaddy.data

data class EventInformation(val id:String="", val building:String="", val name:String="", val scale:String="",
                            val raceDate:String="", val tee:String = "99", val registrationRules:String="",
                            val competitionSystem:String="", val prize:String="")
