/*
 * Describes one image by id, title, original and thumbnail strings.
 */
package com.dalvalio.golfcaddy.data

data class ImageList(
    val id: String,
    val title: String,
    val original: String,
    val thumb: String
)
