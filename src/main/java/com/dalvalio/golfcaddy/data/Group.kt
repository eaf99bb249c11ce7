/*
 * Groups a team's members with its team id and state text; the members LinkedList stays mutable
 * even though the property is val.
 */
package com.dalvalio.golfcaddy.data

import java.util.LinkedList

data class Group(
    val members: LinkedList<Members>,
    val teamId: String,
    val state: String
)
