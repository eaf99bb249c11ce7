/*
 * Runs the new-scorecard screen: a score card fragment for the event passed in the "eventId"
 * extra, which can switch to a player list to fill a seat. Picking a seat records its position and
 * shows the list. Choosing a player writes that player into a two-slot list and rebuilds the score
 * card fragment with the list. Fragments drive the shared header through onInitToolBar, which sets
 * the title, the add-player button and the back action.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.FragmentManager
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.PlayerList
import com.dalvalio.golfcaddy.fragments.home.PlayerListFragment
import com.dalvalio.golfcaddy.fragments.scorecard.AddScoreCardFragment
import com.dalvalio.golfcaddy.interfaces.NewScoreCardToolBarListener
import com.umeng.analytics.MobclickAgent

import java.util.LinkedList

class NewScorecardActicity : BaseActivity(), PlayerListFragment.OnChoicePlayerListener, AddScoreCardFragment.OnClickChoicePlayerListener, NewScoreCardToolBarListener {
    override fun getLayoutId(): Int = R.layout.activity_newscorecard

    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = intent.getStringExtra("eventId")
        initView()
        setDefaultFragment()
    }

    private lateinit var backIbn: ImageButton
    private lateinit var titleTv: TextView
    private lateinit var addPlayerTv: TextView
    private fun initView() {
        backIbn = findViewById(R.id.ac_scorecard_back_ibn) as ImageButton
        titleTv = findViewById(R.id.ac_scorecard_title_tv) as TextView
        addPlayerTv = findViewById(R.id.ac_scorecard_addPlayer) as TextView
    }

    private var eventId = ""
    /**
     * The back button closes the screen until a fragment supplies its own handler through
     * onInitToolBar.
     */
    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        addScoreCardFragment = AddScoreCardFragment.newInstance(eventId)
        addScoreCardFragment.setOnClickChoicePlayerListener(this)
        transaction.replace(R.id.ac_scorecard_fl, addScoreCardFragment)
        backIbn.setOnClickListener { finish() }
        addScoreCardFragment.setNewScoreCardToolBarListener(this)
        transaction.commit()
    }

    /**
     * The player list is pushed onto the back stack, though the hardware back key bypasses that
     * stack and finishes the activity, per onKeyDown.
     */
    private fun setPlayerListFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        playerListFragment = PlayerListFragment.newInstance(1)
        playerListFragment.setOnChoicePlayerListener(this)
        transaction.replace(R.id.ac_scorecard_fl, playerListFragment)
        // Inclusive, so the entry named by the tag is popped as well.
        fm.popBackStackImmediate(PlayerListFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        transaction.addToBackStack(null)
        playerListFragment.setNewScoreCardToolBarListener(this)
        transaction.commit()
    }

    /**
     * Seat position chosen in onClickChoicPlayer and read by onChoice; 99 is only the value before
     * any choice.
     */
    private var choicePositon: Int = 99
    private lateinit var addScoreCardFragment: AddScoreCardFragment
    private lateinit var playerListFragment: PlayerListFragment
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Chosen players by seat; stays empty until the first onChoice, then always holds exactly two
     * entries, since set never changes the size.
     */
    private var playerList: LinkedList<PlayerList> = LinkedList()
    /**
     * Seeds two placeholder entries with id "-1", then stores the player at choicePositon - 2, so
     * seat 2 fills index 0 and seat 3 fills index 1. Any other seat, including the initial 99,
     * makes set throw IndexOutOfBoundsException. The score card fragment is recreated with the
     * whole list, without a back-stack entry.
     */
    override fun onChoice(player: PlayerList) {
        if (playerList.size == 0) {
            playerList.add(PlayerList("-1", ""))
            playerList.add(PlayerList("-1", ""))
        }
        playerList.set(choicePositon - 2, player)
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        addScoreCardFragment = AddScoreCardFragment.newInstance(eventId, choicePositon, playerList, 1)
        addScoreCardFragment.setOnClickChoicePlayerListener(this)
        transaction.replace(R.id.ac_scorecard_fl, addScoreCardFragment)
        addScoreCardFragment.setNewScoreCardToolBarListener(this)
        backIbn.setOnClickListener { finish() }
        transaction.commit()
    }

    override fun onClickChoicPlayer(position: Int) {
        this.choicePositon = position
        setPlayerListFragment()
    }

    /**
     * Wraps the fragment's listener so the back button follows whichever fragment called last.
     * Type 0 shows the scoring title without the add-player button, type 1 shows the client-list
     * title with it, and other types change neither. The add-player button always opens
     * AddPlayerActivity.
     */
    override fun onInitToolBar(onBackClick: View.OnClickListener, type: Int) {
        backIbn.setOnClickListener {
            onBackClick.onClick(it)
        }
        when (type) {
            0 -> {
                titleTv.text = "记分"
                addPlayerTv.visibility = View.GONE
            }
            1 -> {
                titleTv.text = "客户列表"
                addPlayerTv.visibility = View.VISIBLE
            }
            else -> {
            }
        }
        addPlayerTv.setOnClickListener {
            val intent = Intent(this, AddPlayerActivity::class.java)
            startActivity(intent)
        }

    }

    /**
     * Back closes the whole screen at once, even while the player list is shown, instead of
     * popping it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean =
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish()
                true
            } else {
                super.onKeyDown(keyCode, event)
            }
}
