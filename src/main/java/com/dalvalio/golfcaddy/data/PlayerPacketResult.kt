/*
 * Bundles a names string with caddy set and group lists.
 */
package com.dalvalio.golfcaddy.data

import java.util.LinkedList

data class PlayerPacketResult(
    val names:String,
    val caddySet:LinkedList<String>,
    val group:LinkedList<Group>
)
