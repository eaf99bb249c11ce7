/*
 * Hosts a ScorecardListFragment built from the launching intent's type extra. It opens the
 * scorecard commit screen whenever that fragment reports an add-photo request for an event. It
 * also logs an analytics event on creation and reports resume and pause to MobclickAgent for
 * session tracking.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.fragments.login.ScorecardListFragment
import com.umeng.analytics.MobclickAgent

class ScorecardListActivity : BaseActivity(), ScorecardListFragment.OnAddPhotoListner {
    override fun getLayoutId() = R.layout.activity_scorecardlist
    override fun afterCreate(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"C1")
        // type is read before initView because setDefaultFragment passes it into the fragment. A
        // missing extra makes the non-null assignment throw.
        type = intent.getStringExtra("type")
        initView()
    }

    private lateinit var backIbn:ImageButton
    private var type = ""

    private fun initView() {
        setDefaultFragment()
        backIbn = findViewById(R.id.ac_scorecardlist_icon_ibn) as ImageButton
        backIbn.setOnClickListener {
            finish()
        }
    }

    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()

        val scorecardListFragment = ScorecardListFragment.newInstance(type)
        // Registering the activity before the commit lets the fragment call onAddPhoto back here.
        scorecardListFragment.setOnAddPhotoListner(this)
        transaction.replace(R.id.ac_scorecardlist_fl, scorecardListFragment)
        backIbn = findViewById(R.id.ac_scorecardlist_icon_ibn) as ImageButton
        backIbn.setOnClickListener {
            finish()
        }
        transaction.commit()
    }

    override fun onAddPhoto(eventId:String) {
        val intent = Intent(this,ScorecardCommitActivity::class.java)
        intent.putExtra("eventId",eventId)
        // type is sent here as an Int, unlike the String type this screen receives, so the
        // receiving screen has to read it as an int.
        intent.putExtra("type",0)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)

    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


}
