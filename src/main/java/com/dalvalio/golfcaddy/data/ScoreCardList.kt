package com.dalvalio.golfcaddy.data

/**
 * 成绩册数据类
 */
data class ScoreCardList (
    val eventId : String,   //活动id
    val raceDate : String,  // 活动日期
    val status : String,    //状态
    val eventName : String,   //活动名称
    val competitionSystem: String,    //活动模式
    val stroke : String, // 总杆数
    val score : String, // 总分数
    val playersName : String, // 参赛选手名字
    val hasImage : String, //是否有图
    val eventManageId : String //活动管理id
)
