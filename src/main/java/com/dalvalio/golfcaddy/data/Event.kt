/*
 * Holds one event's listing fields as strings, with generated equality.
 */
package com.dalvalio.golfcaddy.data

data class Event(val id: String, val name:String, val cover:String, val city:String, val desc:String, val raceDate:String, val building:String, val status:String, val tee: String)
