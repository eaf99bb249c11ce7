/*
 * Shows the list of followed players and swaps in a player's score card when an entry is clicked.
 * The list fragment reports clicks through OnLayoutClickListner to onLayoutClick. onLayoutClick
 * replaces the container with the score card, adds the change to the back stack and rewires the
 * back button. Resume and pause are passed on to MobclickAgent for analytics.
 */
package com.dalvalio.golfcaddy.activitys

import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.fragments.attentionplayer.AttentionPlayerFragment
import com.dalvalio.golfcaddy.fragments.attentionplayer.AttentionScoreCardFragment
import com.umeng.analytics.MobclickAgent

class AttentionPlayerActivity : BaseActivity(),AttentionPlayerFragment.OnLayoutClickListner {

    override fun getLayoutId(): Int {
        return R.layout.activity_attentionplayer
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setDefaultFragment()
    }

    /**
     * Assigned in initView, which afterCreate runs before setDefaultFragment, because both
     * fragment methods set this button's listener.
     */
    private lateinit var backBtn:ImageButton

    private fun initView(){
        backBtn = findViewById(R.id.ac_attentionplayer_back_ibn)
    }

    //  加载默认的Fragment
    private fun setDefaultFragment() {
        val fm = fragmentManager
        // 开启Fragment事务
        val transaction = fm.beginTransaction()

        val attentionPlayerFragment =AttentionPlayerFragment.newInstance()
        // 设置监听
        attentionPlayerFragment.setOnLayoutClickListner(this)
        transaction.replace(R.id.ac_attentionplayer_flayout, attentionPlayerFragment)
        // While the list is showing, back closes the activity. Opening a score card swaps this
        // handler for one that pops back to the list, and closes the activity once none is left.
        backBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        transaction.commit()
    }

    /**
     * The event ID, team ID and name pass unchanged to the score card fragment's factory.
     */
    private fun setAttentionScoreCardFragment(eventID:String,teamID:String,name:String){
        val fm = fragmentManager
        // 开启Fragment事务
        val transaction = fm.beginTransaction()
        transaction.replace(R.id.ac_attentionplayer_flayout,
                AttentionScoreCardFragment.newInstance(eventID,teamID,name))
        // Without this back-stack entry, popBackStackImmediate would find nothing to pop and the
        // back button would close the activity instead of returning to the list.
        transaction.addToBackStack(null)
        backBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View) {
                if (!fragmentManager.popBackStackImmediate()) finish()
            }
        })
        transaction.commit()
    }

    //  Fragment监听
    override fun onLayoutClick(eventID: String,teamID:String,name: String) {
        setAttentionScoreCardFragment(eventID,teamID,name)
    }


    /**
     * MobclickAgent's onResume and onPause calls are paired with the lifecycle so each visible
     * period is counted.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
