/*
 * Immutable value of four strings: id, title, image and url.
 */
package com.dalvalio.golfcaddy.data

data class BannerImg (
        val id: String,
        val title: String,
        val image: String,
        val url : String
        )
