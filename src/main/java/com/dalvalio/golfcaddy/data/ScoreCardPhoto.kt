package com.dalvalio.golfcaddy.data

/**
 * 成绩册图像实体类
 */
data class ScoreCardPhoto (
    val  original : String
)
