/*
 * Shows a tap-through sequence of seven explanation images, then leaves for LoginActivity or
 * HomeActivity and finishes itself. Each tap on the image advances position and swaps the
 * background, while the skip text jumps straight to the same exit.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.Token

import java.util.LinkedList

/**
 * 说明页
 */
class ExplanationActivity:BaseActivity() {
    /**
     * Index into imageResIdList of the image last set; clicks raise it before reading, so the
     * click handler never sets the list's first entry.
     */
    private var position = 0
    private val imageResIdList = LinkedList<Int>()
    override fun getLayoutId(): Int
        = R.layout.activity_explanation

    override fun afterCreate(savedInstanceState: Bundle?) {
        imageResIdList.add(R.drawable.bg_explanationone)
        imageResIdList.add(R.drawable.bg_explanationtwo)
        imageResIdList.add(R.drawable.bg_explanationthree)
        imageResIdList.add(R.drawable.bg_explanationfour)
        imageResIdList.add(R.drawable.bg_explanationfive)
        imageResIdList.add(R.drawable.bg_explanationsix)
        imageResIdList.add(R.drawable.bg_explanationseven)
        initView()
    }

    private fun initView() {
        val explanationJumpTv = findViewById(R.id.activity_explanationJumpTv) as TextView
        explanationJumpTv.setOnClickListener({
            // An empty token string leads to LoginActivity and any other value to HomeActivity;
            // both paths finish this activity.
            if(Token.getTokenStr() == "") {
                val intent = Intent(this, LoginActivity::class.java)
                startActivity(intent)
            }else{
                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
            }
            finish()
        })
        val explanationIv = findViewById(R.id.activity_explanationIv) as ImageView
        explanationIv.setOnClickListener({
            position += 1
            // With seven entries, taps one to six show indexes 1 to 6, and the seventh tap makes
            // position 7, which takes the exit branch.
            if (position < imageResIdList.size) {
                explanationIv.setBackgroundResource(imageResIdList[position])
            } else {
                if(Token.getTokenStr() == "") {
                    val intent = Intent(this, LoginActivity::class.java)
                    startActivity(intent)
                }else{
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                }
                finish()
            }
        })
    }
}
