/*
 * Holds four string fields; being Serializable lets Java serialization write instances.
 */
package com.dalvalio.golfcaddy.data

import java.io.Serializable

data class Members(
    val id: String,
    val name: String,
    val caddyId: String,
    val gender: String
) : Serializable
