/*
 * Shows a fixed about screen whose only action is a back button that closes it, and reports the
 * screen's visible time to Umeng analytics.
 */
package com.dalvalio.golfcaddy.activitys

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.umeng.analytics.MobclickAgent

/**
 * 关于界面
 */
class AboutActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        val backIbn = findViewById<ImageButton>(R.id.ac_about_back_ibn)
        backIbn.setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View) {
                this@AboutActivity.finish();
            }

        })
    }


    public override fun onResume() {
        super.onResume()
        // The Umeng onResume and onPause calls are made as a pair so that each visit counts as one
        // page session.
        MobclickAgent.onResume(this)
    }

    public override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
