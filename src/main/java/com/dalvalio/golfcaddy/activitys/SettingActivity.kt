/*
 * Settings screen whose initView wires four controls. Logout deletes the stored token and closes
 * the screen, and back simply closes it. The about row opens AboutActivity and the change-password
 * row opens UpdatePasswordActivity. The only state it changes is the token; analytics timing is
 * paired in onResume and onPause.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.RelativeLayout
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.Token
import com.umeng.analytics.MobclickAgent

class SettingActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        val logoutBtn=findViewById<Button>(R.id. ac_setting_logout_btn)
        logoutBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The token is deleted before finish, so it is already gone when the previous
                // screen comes back into view.
                Token.deleteToken()
                finish()
            }

        })

        val backBtn = findViewById<ImageButton>(R.id.ac_setting_toolbar_icon_iv)
        backBtn.setOnClickListener({ finish() })

        val aboutRl = findViewById<RelativeLayout>(R.id.ac_setting_about)
        // Each row starts its activity on top of this one, so pressing back from there returns to
        // settings.
        aboutRl.setOnClickListener({
            val intent = Intent(this, AboutActivity::class.java)
            startActivity(intent)
        })

        val  updatePassword=findViewById<RelativeLayout>(R.id.ac_setting_changePassword);
        updatePassword.setOnClickListener { view: View ->
            val intent = Intent(this, UpdatePasswordActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this) //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this) //统计时长
    }
}
