/*
 * Runs a golf scorecard screen that puts one of two scorecard fragments and a real-scores fragment
 * into one container and switches between them from two toolbar tabs. The "type" intent extra
 * decides which scorecard fragment, which details activity and which give-up URL are used.
 * afterCreate reads the extras, binds the views and then adds the scorecard fragment. Callbacks
 * from the fragments come back here to open the hole details, commit or player screens. The three
 * fragment fields are shared by the show methods, and only one of the two scorecard fields is ever
 * set for a given type.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.scorecard.CustomScoreCardFragment
import com.dalvalio.golfcaddy.fragments.scorecard.NewScoreCardFragment
import com.dalvalio.golfcaddy.fragments.scorecard.RealScoresFragment
import com.dalvalio.golfcaddy.interfaces.ScoredCardToolBarListner
import com.dalvalio.golfcaddy.util.Util
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response

class ScoreCardActivity : BaseActivity(), NewScoreCardFragment.OnHoleClickListener, ScoredCardToolBarListner, NewScoreCardFragment.OnCommitSuccessLisener {

    //记分卡主界面
    private lateinit var backIbn: ImageButton
    private lateinit var scoreCardTv: TextView
    private var customScoreCardFragment: CustomScoreCardFragment? = null
    private var newScoreCradFragment: NewScoreCardFragment? = null
    private var realScoresFragment: RealScoresFragment? = null
    private lateinit var realScoreTv: TextView
    /**
     * Read from the intent extras and passed on to every fragment, every started activity and the
     * give-up request.
     */
    private var eventId = ""
    private lateinit var updatePlayerTv: TextView
    private lateinit var choiceDialog: RelativeLayout
    private lateinit var moreIv: ImageButton
    private lateinit var giveUpTv: TextView
    /**
     * Holds SCORECARD_CUSTOM or SCORECARD_AGWC. Any other value matches none of the if/when
     * branches, so no scorecard fragment is added and the give-up URL is empty.
     */
    private var type = 0

    companion object {
        /**
         * These values come in through the "type" extra and select fragment classes, details
         * activities and URLs below.
         */
        val SCORECARD_CUSTOM = 1
        val SCORECARD_AGWC = 2
    }


    override fun getLayoutId(): Int = R.layout.activity_scorecard

    override fun afterCreate(savedInstanceState: Bundle?) {
        // 统计计分卡界面使用次数
        MobclickAgent.onEvent(this, "B4")
        // Runs before the views and fragments are set up, so whatever it clears is gone before any
        // scorecard fragment is created.
        HoleScoreInfo.deleteHoleScoreInfo()

        eventId = intent.getStringExtra("eventId")
        // When the extra is absent, the custom scorecard is used.
        type = intent.getIntExtra("type", SCORECARD_CUSTOM)

        // Must come before setScoreCardFragment. That method calls onInitToolBar, which touches
        // the lateinit views, and reading them before initView assigns them throws
        // UninitializedPropertyAccessException.
        initView()
        setScoreCardFragment()
    }


    private fun initView() {
        backIbn = findViewById(R.id.ac_scorecard_backIbn) as ImageButton
        scoreCardTv = findViewById(R.id.ac_scorecard_cardTv) as TextView
        realScoreTv = findViewById(R.id.ac_scorecard_realScoreTv) as TextView
        updatePlayerTv = findViewById(R.id.ac_scorecard_updatePlayerTv) as TextView
        choiceDialog = findViewById(R.id.ac_scorecard_dialog) as RelativeLayout
        moreIv = findViewById(R.id.ac_scorecard_moreIv) as ImageButton

        moreIv.setOnClickListener { dialogVisibility() }

        giveUpTv = findViewById(R.id.ac_scorecard_giveUp) as TextView
        giveUpTv.setOnClickListener { onGiveUp() }
    }

    /**
     * Toggles the popup menu panel. onHoleClick and the toolbar tab listeners force it to GONE.
     */
    private fun dialogVisibility() {

        if (choiceDialog.visibility == View.VISIBLE) {
            choiceDialog.visibility = View.GONE
        } else {
            choiceDialog.visibility = View.VISIBLE
        }
    }

    /**
     * Prefers a fragment found by its tag and creates one only when none exists. The listeners are
     * set again each time because a restored fragment instance would not have this activity as its
     * listener.
     */
    private fun setScoreCardFragment() {
        // A recreated activity takes back the fragments restored under their tags.
        realScoresFragment = fragmentManager.findFragmentByTag(RealScoresFragment.TAG) as RealScoresFragment?
        if (type == SCORECARD_CUSTOM) {
            val fm = fragmentManager
            val transaction = fm.beginTransaction()
            // Elvis fallback: reuse the restored fragment, else build a new one for this event
            // with 0 as the second argument.
            customScoreCardFragment = fm.findFragmentByTag(CustomScoreCardFragment.TAG) as CustomScoreCardFragment? ?: CustomScoreCardFragment.newInstance(eventId, 0)
            customScoreCardFragment?.setCommitSuccessLisener(this)
            // Toolbar mode 0 marks the scorecard tab as selected, and the back button finishes the
            // activity.
            onInitToolBar(View.OnClickListener {
                finish()
            }, 0)
            // Adds the fragment only when it is not already attached, so a recreated activity does
            // not stack a second copy in the container.
            if (!customScoreCardFragment!!.isAdded) transaction.add(R.id.ac_scorecard_fl, customScoreCardFragment, CustomScoreCardFragment.TAG).commit()

        } else if (type == SCORECARD_AGWC) {
            val fm = fragmentManager
            val transaction = fm.beginTransaction()
            newScoreCradFragment = fm.findFragmentByTag(NewScoreCardFragment.TAG) as NewScoreCardFragment? ?: NewScoreCardFragment.newInstance(eventId, 0)
            newScoreCradFragment?.setOnHoleClickListener(this)
            newScoreCradFragment?.setCommitSuccessLisener(this)
            onInitToolBar(View.OnClickListener {
                finish()
            }, 0)
            if (!newScoreCradFragment!!.isAdded) transaction.add(R.id.ac_scorecard_fl, newScoreCradFragment, NewScoreCardFragment.TAG).commit()
        }

    }

    /**
     * Forwards the clicked position and flag as extras to the details activity that matches the
     * scorecard type; nothing starts for other types.
     */
    private fun setScoreCardDetailsFragment(position: Int, flagType: Int) {
        if (type == SCORECARD_CUSTOM) {
            val intent = Intent(this, CustomScoreCardDetailsActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("type", flagType)
            startActivity(intent)

        } else if (type == SCORECARD_AGWC) {
            val intent = Intent(this, NewScoreCardDetailsActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("type", flagType)
            startActivity(intent)
        }

    }

    /**
     * Hides the real-scores fragment and brings back the scorecard fragment in one transaction. It
     * adds the fragment if no fragment carries its tag yet and otherwise only shows it, so the
     * container never holds two copies.
     */
    internal fun showScoreCardFragment() {
        if (type == SCORECARD_CUSTOM) {
            val fm = fragmentManager
            val transaction = fm.beginTransaction()
            if (customScoreCardFragment == null) {
                // Lazily created when the field is still null.
                customScoreCardFragment = CustomScoreCardFragment.newInstance(eventId, 0)
            }
            transaction.hide(realScoresFragment)
            if (fm.findFragmentByTag(CustomScoreCardFragment.TAG) == null) {
                transaction.add(R.id.ac_scorecard_fl, customScoreCardFragment, CustomScoreCardFragment.TAG)
            } else {
                transaction.show(customScoreCardFragment)
            }
            // Set on every switch so commit callbacks still reach this activity.
            customScoreCardFragment?.setCommitSuccessLisener(this)
            transaction.commit()
        } else if (type == SCORECARD_AGWC) {
            val fm = fragmentManager
            val transaction = fm.beginTransaction()
            if (newScoreCradFragment == null) {
                newScoreCradFragment = NewScoreCardFragment.newInstance(eventId, 0)
            }
            transaction.hide(realScoresFragment)
            if (fm.findFragmentByTag(NewScoreCardFragment.TAG) == null) {
                transaction.add(R.id.ac_scorecard_fl, newScoreCradFragment, NewScoreCardFragment.TAG)
            } else {
                transaction.show(newScoreCradFragment)
            }
            newScoreCradFragment?.setCommitSuccessLisener(this)
            transaction.commit()
        }

    }

    /**
     * Creates the real-scores fragment on first use with eventId and type. It then hides the
     * scorecard fragment that belongs to the current type and adds or shows real scores under its
     * tag.
     */
    internal fun showRealScoresFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (realScoresFragment == null) {
            realScoresFragment = RealScoresFragment.newInstance(eventId, type)
        }
        if (type == SCORECARD_CUSTOM) {
            transaction.hide(customScoreCardFragment)
        } else if (type == SCORECARD_AGWC) {
            transaction.hide(newScoreCradFragment)
        }
        if (fm.findFragmentByTag(RealScoresFragment.TAG) == null) {
            transaction.add(R.id.ac_scorecard_fl, realScoresFragment, RealScoresFragment.TAG)
        } else {
            transaction.show(realScoresFragment)
        }
        transaction.commit()
    }


    /**
     * A hole tap closes the popup menu first and then opens the details screen for that hole.
     */
    override fun onHoleClick(position: Int, flagType: Int) {
        choiceDialog.visibility = View.GONE
        setScoreCardDetailsFragment(position, flagType)
    }

    /**
     * Restyles the two tabs for the given mode and reassigns every tab listener, so the last
     * onBackClick passed in is the one the back button uses. Mode 0 gives the scorecard tab a
     * white background and green text. Mode 1 swaps that look to the real-score tab. Modes 2 and 3
     * hide the real-score tab and paint the scorecard tab solid green. Any other value changes no
     * styling but still sets the listeners.
     */
    override fun onInitToolBar(onBackClick: View.OnClickListener, holeType: Int) {
        backIbn.setOnClickListener { v -> onBackClick.onClick(v) }
        when (holeType) {
            0 -> {
                updatePlayerTv.visibility = View.VISIBLE
                scoreCardTv.setBackgroundResource(R.drawable.bg_scorecard_left_white)
                scoreCardTv.setTextColor(Color.parseColor("#00aa4e"))
                scoreCardTv.visibility = View.VISIBLE
                realScoreTv.setBackgroundResource(R.drawable.bg_scorecard_right_transparent)
                realScoreTv.setTextColor(Color.parseColor("#ffffff"))
                realScoreTv.visibility = View.VISIBLE
            }

            1 -> {
                updatePlayerTv.visibility = View.VISIBLE
                scoreCardTv.setBackgroundResource(R.drawable.bg_scorecard_left_transparent)
                scoreCardTv.setTextColor(Color.parseColor("#ffffff"))
                scoreCardTv.visibility = View.VISIBLE
                realScoreTv.setBackgroundResource(R.drawable.bg_scorecard_right_white)
                realScoreTv.setTextColor(Color.parseColor("#00aa4e"))
                realScoreTv.visibility = View.VISIBLE
            }
            2 -> {
                updatePlayerTv.visibility = View.VISIBLE
                realScoreTv.visibility = View.GONE
                scoreCardTv.setTextColor(Color.parseColor("#ffffff"))
                scoreCardTv.setBackgroundColor(Color.parseColor("#00aa4e"))
            }
            3 -> {
                updatePlayerTv.visibility = View.VISIBLE
                realScoreTv.visibility = View.GONE
                scoreCardTv.setTextColor(Color.parseColor("#ffffff"))
                scoreCardTv.setBackgroundColor(Color.parseColor("#00aa4e"))
            }
        }
        // Opens player management for custom cards with type 1, or the new-scorecard screen for
        // the other type. It then finishes this screen, and it finishes for any type.
        updatePlayerTv.setOnClickListener {
            choiceDialog.visibility = View.GONE
            if (type == SCORECARD_CUSTOM) {
                val intent = Intent(this@ScoreCardActivity, PlayerManagerActivity::class.java)
                intent.putExtra("eventId", eventId)
                intent.putExtra("type", 1)
                startActivity(intent)
            } else if (type == SCORECARD_AGWC) {
                val intent = Intent(this@ScoreCardActivity, NewScorecardActicity::class.java)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            }
            finish()
        }

        // Acts only while the scorecard fragment is hidden, which means the real-score tab is
        // active. It shows the more button again, which the real-score tab hid. If the scorecard
        // is already visible, a tap only closes the menu.
        scoreCardTv.setOnClickListener {
            moreIv.visibility = View.VISIBLE
            choiceDialog.visibility = View.GONE
            if (type == SCORECARD_CUSTOM) {
                if (customScoreCardFragment!!.isHidden) {
                    showScoreCardFragment()
                    onInitToolBar(View.OnClickListener {
                        finish()
                    }, 0)
                }
            } else if (type == SCORECARD_AGWC) {
                if (newScoreCradFragment!!.isHidden) {
                    showScoreCardFragment()
                    onInitToolBar(View.OnClickListener {
                        finish()
                    }, 0)
                }
            }
        }
        // Runs on every tap, even when real scores are already shown. The more button is hidden
        // because the popup menu belongs to the scorecard view.
        realScoreTv.setOnClickListener {
            choiceDialog.visibility = View.GONE
            moreIv.visibility = View.GONE
            showRealScoresFragment()
            onInitToolBar(View.OnClickListener {
                finish()
            }, 1)
        }
    }

    /**
     * Called by a scorecard fragment once its scores are committed.
     */
    override fun onCommitSuccess() {
        setScorecardCommitFragment()
    }

    /**
     * 跳转到提交分数界面
     */
    private fun setScorecardCommitFragment() {
        // Always sends type 0 whatever this screen's type is. finish() removes the scorecard from
        // the back stack, so Back does not return to it.
        val intent = Intent(this, ScorecardCommitActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("type", 0)
        startActivity(intent)
        finish()
    }

    /**
     * Pairs with MobclickAgent.onPause so the analytics library can time the session on this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    /**
     * Shows a confirmation dialog; only the positive button calls giveUpScore, and both buttons
     * close the dialog.
     */
    private fun onGiveUp() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        // 设置Title的内容
        alertDialogBuilder.setTitle("放弃比赛")
        // 设置Content来显示一个信息
        alertDialogBuilder.setMessage("您确认放弃比赛吗?放弃后该场成绩将不计入排名!")
        // 设置一个PositiveButton
        alertDialogBuilder.setPositiveButton("确认",
                { dialog, _ ->
                    giveUpScore()
                    dialog.cancel()
                })
        // 设置一个NegativeButton
        alertDialogBuilder.setNegativeButton("取消",
                { dialog, _ -> dialog.cancel() })

        alertDialogBuilder.show()
    }

    /**
     * Shows a progress dialog and posts token, eventId and sportsType "2" to the URL for this
     * type. It finishes the activity only when the server answers with status 0.
     */
    private fun giveUpScore() {
        val pd: ProgressDialog = Util.getPd(this, "放弃比赛...")
        val builder = OkHttpUtils.post()
        val url = when (type) {
            SCORECARD_AGWC -> {
                Api.giveUpGameUrl
            }
            SCORECARD_CUSTOM -> {
                Api.giveUpGameSecondUrl
            }
            else -> ""
        }
        builder.url(url)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    // okhttp-utils calls this off the main thread before onResponse. The sleep
                    // holds the result back for one second. The progress dialog is closed here,
                    // before parsing, so it closes whatever status follows.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        Thread.sleep(1000)
                        val s = response?.body()?.string()
                        Log.e("response", s)

                        pd.dismiss()

                        // The anonymous TypeToken subclass keeps the generic NetBaseModel<String>
                        // type so Gson can fill it in.
                        return Gson().fromJson(s, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 means the give-up succeeded and the screen closes. Status 1
                        // shows the server's message. Every other status is reported as an expired
                        // login.
                        when (response.statusCode) {
                            0 -> finish()
                            1 -> {
                                Util.showToast(this@ScoreCardActivity, response.message)
                                pd.dismiss()
                            }
                            else -> {
                                Util.showToast(this@ScoreCardActivity, "登录过期,请重新登录")
                                pd.dismiss()
                            }
                        }
                    }

                    // Reached on network failure or a thrown exception, including one from
                    // parsing. It shows a generic network toast and closes the dialog.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        Util.showToast(this@ScoreCardActivity, "网络链接异常,请检查您的网络设置")

                        pd.dismiss()
                    }

                })

    }

}
