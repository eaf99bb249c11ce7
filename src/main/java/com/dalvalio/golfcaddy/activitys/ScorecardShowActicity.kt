/*
 * Shows one event's scorecard in the single container R.id.ac_scorecard_fl and switches it between
 * a card view and a real-time scores view through two tab-like text views. The "eventType" extra
 * picks the card fragment: CUSTOM uses CustomScoreCardFragment and AGWC uses NewScoreCardFragment.
 * The matching card fragment is added on first creation. The real-scores fragment is added on the
 * first click of its tab. Each fragment is added under its own tag and then only hidden or shown,
 * never replaced, so the same instances stay alive across tab switches. An optional photo button
 * opens ScorecardPhotoShowActivity for the same event.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.fragments.scorecard.CustomScoreCardFragment
import com.dalvalio.golfcaddy.fragments.scorecard.NewScoreCardFragment
import com.dalvalio.golfcaddy.fragments.scorecard.RealScoresFragment
import com.umeng.analytics.MobclickAgent

class ScorecardShowActicity : BaseActivity() {

    /**
     * Comes from the "eventId" extra and is passed to every fragment's newInstance and to the
     * photo activity.
     */
    private var eventId: String? = null
    /**
     * 0：隐藏图片按钮
     * 1：显示图片按钮
     */
    private var type = 0
    /**
     * Defaults to CUSTOM when the extra is missing. Only CUSTOM and AGWC are matched below; any
     * other value creates no card or real-scores fragment.
     */
    private var eventType = ScoreCardActivity.SCORECARD_CUSTOM
    private lateinit var backIbn: ImageButton
    private lateinit var showIbn: ImageButton
    /**
     * The three fragment fields stay null until a fragment is created or found again by its tag
     * after a recreate.
     */
    private var scorecardShowFragment: NewScoreCardFragment? = null
    private var customScoreCardFragment: CustomScoreCardFragment? = null
    private var realScoresFragment: RealScoresFragment? = null

    private lateinit var titleTx: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_scorecardshow
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = intent.getStringExtra("eventId")
        type = intent.getIntExtra("type", 0)
        eventType = intent.getIntExtra(
            "eventType", ScoreCardActivity
                .SCORECARD_CUSTOM
        )

        // setDefaultFragment runs first so the card fragment exists before any tab click reads it.
        // For CUSTOM or AGWC it needs the "eventId" extra, or the !! throws. A recreated activity
        // takes back the fragments that the fragment manager restored instead.
        customScoreCardFragment = fragmentManager.findFragmentByTag(CustomScoreCardFragment.TAG) as CustomScoreCardFragment?
        scorecardShowFragment = fragmentManager.findFragmentByTag(NewScoreCardFragment.TAG) as NewScoreCardFragment?
        realScoresFragment = fragmentManager.findFragmentByTag(RealScoresFragment.TAG) as RealScoresFragment?
        if (savedInstanceState == null) setDefaultFragment()
        initView()
    }

    private fun initView() {
        // 返回键
        backIbn = findViewById(R.id.ac_scorecard_back_ibn)
        backIbn.setOnClickListener { finish() }
        // Photo 相关
        showIbn = findViewById(R.id.ac_scorecard_showphotoIbn)
        showIbn.setOnClickListener { setPhotoShowFragment() }
        // Any value other than 0 or 1 leaves the button's visibility as the layout defines it.
        when (type) {
            // 隐藏图片按钮
            0 -> showIbn.visibility = View.GONE
            // 显示图片按钮
            1 -> showIbn.visibility = View.VISIBLE
            else -> {
            }
        }
        // ShowScoreCard
        val scoreCardTv = findViewById<TextView>(R.id.ac_scorecard_cardTv)
        val realScoreTv = findViewById<TextView>(R.id.ac_scorecard_realScoreTv)
        // 点击Card
        scoreCardTv.setOnClickListener {
            // The selected tab gets the white background with green text and the other tab gets
            // the transparent background with white text. The real-scores handler below applies
            // the mirror image.
            scoreCardTv.setBackgroundResource(R.drawable.bg_scorecard_left_white)
            // 把它的颜色改为以配色
            scoreCardTv.setTextColor(Color.parseColor("#00aa4e"))
            scoreCardTv.visibility = View.VISIBLE
            realScoreTv.setBackgroundResource(R.drawable.bg_scorecard_right_transparent)
            realScoreTv.setTextColor(Color.parseColor("#ffffff"))
            realScoreTv.visibility = View.VISIBLE
            if (eventType == ScoreCardActivity.SCORECARD_CUSTOM) {
                // A transaction is committed only when the card is hidden, so clicking the card
                // tab while it is already showing does nothing.
                if (customScoreCardFragment!!.isHidden) {
                    showCustomScoreCardFragment()
                }
            } else if (eventType == ScoreCardActivity.SCORECARD_AGWC) {
                if (scorecardShowFragment!!.isHidden) {
                    showScoreCardFragment()
                }
            }
        }
        // 点击realScore
        realScoreTv.setOnClickListener {
            scoreCardTv.setBackgroundResource(R.drawable.bg_scorecard_left_transparent)
            // 把它的颜色改为以配色
            scoreCardTv.setTextColor(Color.parseColor("#ffffff"))
            scoreCardTv.visibility = View.VISIBLE
            realScoreTv.setBackgroundResource(R.drawable.bg_scorecard_right_white)
            realScoreTv.setTextColor(Color.parseColor("#00aa4e"))
            realScoreTv.visibility = View.VISIBLE
            // Unlike the card tab, there is no isHidden check, so every click commits a show
            // transaction even when real scores are already visible.
            showRealScoresFragment()
        }
    }

    private fun showScoreCardFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        // The fragment is created here only if neither setDefaultFragment nor the tag lookup in
        // afterCreate supplied one.
        if (scorecardShowFragment == null) {
            scorecardShowFragment = NewScoreCardFragment.newInstance(eventId!!, 1)
        }
        transaction.hide(realScoresFragment)
        // The fragment manager is checked rather than the field. The first time, the fragment is
        // added under its tag; after that it is only shown, so its state survives tab switches.
        if (fm.findFragmentByTag(NewScoreCardFragment.TAG) == null) {
            transaction.add(R.id.ac_scorecard_fl, scorecardShowFragment, NewScoreCardFragment.TAG)
        } else {
            transaction.show(scorecardShowFragment)
        }
        transaction.commit()
    }

    private fun showCustomScoreCardFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        if (customScoreCardFragment == null) {
            customScoreCardFragment = CustomScoreCardFragment.newInstance(eventId!!, 1)
        }
        transaction.hide(realScoresFragment)
        if (fm.findFragmentByTag(CustomScoreCardFragment.TAG) == null) {
            transaction.add(
                R.id.ac_scorecard_fl,
                customScoreCardFragment,
                CustomScoreCardFragment.TAG
            )
        } else {
            transaction.show(customScoreCardFragment)
        }
        transaction.commit()
    }

    /**
     * 设置默认界面
     */
    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()

        // Only the card fragment that matches eventType is added here; the real-scores fragment is
        // not created until its tab is first clicked.
        if (eventType == ScoreCardActivity.SCORECARD_CUSTOM) {
            customScoreCardFragment = CustomScoreCardFragment.newInstance(eventId!!, 1)
            transaction.add(
                R.id.ac_scorecard_fl,
                customScoreCardFragment,
                CustomScoreCardFragment.TAG
            )
        } else if (eventType == ScoreCardActivity.SCORECARD_AGWC) {
            scorecardShowFragment = NewScoreCardFragment.newInstance(eventId!!, 1)
            transaction.add(R.id.ac_scorecard_fl, scorecardShowFragment, NewScoreCardFragment.TAG)
        }
        // A commit is scheduled rather than run at once, so the fragment attaches after this call
        // returns.
        transaction.commit()
    }

    /**
     * 设置照片墙显示
     */
    private fun setPhotoShowFragment() {
        // The photo wall is a separate activity. It is reached only through showIbn, which is
        // visible only when type is 1.
        val intent = Intent(this, ScorecardPhotoShowActivity::class.java)
        intent.putExtra("eventId", eventId)
        startActivity(intent)
    }

    /**
     * 显示实时成绩
     */
    private fun showRealScoresFragment() {
        val fm = fragmentManager

        val transaction = fm.beginTransaction()
        // The fragment is created once and receives the same eventType, so it knows which kind of
        // event it is scoring.
        if (realScoresFragment == null) {
            when (eventType) {
                ScoreCardActivity.SCORECARD_CUSTOM -> realScoresFragment =
                        RealScoresFragment.newInstance(eventId!!, ScoreCardActivity
                            .SCORECARD_CUSTOM)
                ScoreCardActivity.SCORECARD_AGWC -> realScoresFragment =
                        RealScoresFragment.newInstance(eventId!!, ScoreCardActivity
                            .SCORECARD_AGWC)
            }
        }
        // Only the card fragment of the current eventType is hidden, because it is the only one
        // ever added.
        if (eventType == ScoreCardActivity.SCORECARD_CUSTOM) {
            transaction.hide(customScoreCardFragment)
        } else if (eventType == ScoreCardActivity.SCORECARD_AGWC) {
            transaction.hide(scorecardShowFragment)
        }

        // The first visit adds the real-scores fragment under its tag; later visits show the
        // existing instance.
        if (fm.findFragmentByTag(RealScoresFragment.TAG) == null) {
            transaction.add(R.id.ac_scorecard_fl, realScoresFragment, RealScoresFragment.TAG)
        } else {
            transaction.show(realScoresFragment)
        }
        transaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // This call pairs with MobclickAgent.onPause in onPause, so the analytics library can time
        // how long the screen is in the foreground.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
