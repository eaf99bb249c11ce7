/*
 * Holds a score card's event, course and tee fields as strings, plus a linked list of court
 * strings.
 */
package com.dalvalio.golfcaddy.data

import java.util.LinkedList

data class EventScoreCard(val id: String, val name: String, val frontCourt: String, val afterCourt: String,
                          val commitStatus: String, val competitionSystem: String, val tee: String,
                          val building: String, val course: String, val courseId: String, val courtList: LinkedList<String>)
