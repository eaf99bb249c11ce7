package com.dalvalio.golfcaddy.data

import java.util.LinkedList

/**
 * 球童个人信息类
 */
data class User (
    val id : String,  //用户id
    val avatar : String,  //头像
    val name : String,  //用户名
    var gender : String,  //性别
    val courseName : String,  //球场名称
    val caddyNo : String, //球童编号
    val ballAge : String = "", //球龄
    val birthday: String,  //生日
    val desc : String,  //个性签名
    val status : String,  //状态
    val mobile : String,  //电话号码
    val  token : String,  // token
    val  imageList : LinkedList<ImageList>  //照片列表
)
