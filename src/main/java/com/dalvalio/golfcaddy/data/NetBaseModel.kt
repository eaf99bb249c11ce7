/*
 * Wraps a payload of any type with a message and an integer status code.
 */
package com.dalvalio.golfcaddy.data

data class NetBaseModel<T>(
    val message: String,
    val statusCode: Int,
    val data: T
)
