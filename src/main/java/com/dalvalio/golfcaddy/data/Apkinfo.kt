package com.dalvalio.golfcaddy.data

/**
 * The newest app version: versionCode is compared as a number with the installed versionName.
 */
data class Apkinfo(
        val versionCode: String,
        val description: String,
        val url: String
)
