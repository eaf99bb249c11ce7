/*
 * Carries an integer status with image path and thumbnail path strings.
 */
package com.dalvalio.golfcaddy.data

data class HeadImg(
    val status: Int, val path: String, val thumb: String
)
