/*
 * Runs the screen where strokes for one hole are entered for two players and sent to the server. A
 * horizontal pager lists holes 1 to 18 between two blank pages. Selecting a page sets
 * positionHole, and setViewData then fills par, distance and both players' strokes from the
 * HoleScoreInfo list. Nine numbered circles, rebound by initViewData, pick the active player's
 * stroke, which is written straight into that list entry. Confirming validates and saves the entry
 * through setDb, then commit posts it; on success the entry is marked committed and the form moves
 * to the other player or closes once both are in.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils

import android.util.Log

import java.io.IOException
import java.util.LinkedHashMap
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class NewScoreCardDetailsActivity : BaseActivity() {
    /**
     * One HoleScoreInfo per hole, indexed by positionHole (0-based). The pager adapter reads
     * entries 0 to 17, so the list must hold at least 18 entries. Strokes chosen here are written
     * into these objects in place before they are saved.
     */
    private lateinit var allList: List<HoleScoreInfo>
    /**
     * Stroke circles in ascending order, so list index i stands for i + 1 strokes; initViewData
     * relies on this order.
     */
    private val textViewList = LinkedList<TextView>()

    /**
     * 0-based index of the hole being edited. It is set from the intent and later by
     * highLightTextView whenever the pager selects a hole.
     */
    private var positionHole: Int = 0

    internal var flagType = 0//0:过来的是选中左边 1是右边
    internal var playerID = 0//0:还没有选择 1：选择player1 2：选择右边player2
    private var pole = 0//点选的pole数

    private lateinit var mViewPager: ViewPager
    private lateinit var parView: TextView
    private lateinit var playerOneLayout: LinearLayout
    private lateinit var playerTwoLayout: LinearLayout
    private lateinit var playerOneName: TextView
    private lateinit var playerOnePoleTv: TextView
    private lateinit var playerTwoName: TextView
    private lateinit var playerTwoPoleTv: TextView
    private lateinit var bgLayout: LinearLayout
    private lateinit var codeTv: TextView

    override fun getLayoutId(): Int {
        return R.layout.activity_scorecarddetails_new
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Read before initView, because the names shown and the pager's final jump both use
        // positionHole. The type extra decides which player setViewData makes active first.
        positionHole = intent.getIntExtra("position", 0)
        flagType = intent.getIntExtra("type", 0)
        allList = HoleScoreInfo.getHoleScoreAllList()
        initView()

    }

    private fun initView() {
        //确定按钮获取数据并传值
        val confirmBtn = findViewById<Button>(R.id.fm_scorecarddetails_confirm_btn)
        confirmBtn.setOnClickListener { setDb() }
        //标准杆
        parView = findViewById(R.id.fm_scorecarddetails_par_tv)
        //角色布局
        playerOneLayout = findViewById(R.id.fm_scorecarddetails_playerOne)
        playerTwoLayout = findViewById(R.id.fm_scorecarddetails_playerTwo)
        //姓名和杆数
        playerOneName = findViewById(R.id.fm_scorecarddetails_playerOneName)
        playerOnePoleTv = findViewById(R.id.fm_scorecarddetails_playerOnePole)
        playerTwoName = findViewById(R.id.fm_scorecarddetails_playerTwoName)
        playerTwoPoleTv = findViewById(R.id.fm_scorecarddetails_playerTwoPole)
        //玩家背景
        bgLayout = findViewById(R.id.fm_scorecarddetails_playerdetails)
        //码数
        codeTv = findViewById(R.id.fm_scorecarddetails_code)

        //设置姓名
        playerOneName.text = allList[positionHole].playerOneName
        playerTwoName.text = allList[positionHole].playerTwoName

        // Choosing player one discards an uncommitted stroke of player two (set to null, shown as
        // 0), so only the active player holds an uncommitted stroke. The active player shows the
        // committed stroke if there is one, otherwise par; for example, par "4" shows 4 and lights
        // circle index 3.
        playerOneLayout.setOnClickListener {
            bgLayout.setBackgroundResource(R.drawable.bg_choiceplayer_left)
            playerID = 1
            //选择左边的玩家布局
            if (!allList[positionHole].playerTwoCommit) {
                playerTwoPoleTv.text = "0"
                allList[positionHole].playerTwoPole = null
            }
            if (!allList[positionHole].playerOneCommit) {
                playerOnePoleTv.text = allList[positionHole].par
                allList[positionHole].playerOnePole = allList[positionHole].par
                // par must parse as an integer here; a non-numeric value throws
                // NumberFormatException.
                val intPole = Integer.parseInt(allList[positionHole].par) - 1

                initViewData(intPole)
            } else {
                playerOnePoleTv.text = allList[positionHole].playerOnePole
                val intPole = Integer.parseInt(allList[positionHole].playerOnePole) - 1
                initViewData(intPole)
            }
        }

        // Mirrors the player one listener with the roles swapped: player one's uncommitted stroke
        // is cleared, and player two gets their committed stroke or par.
        playerTwoLayout.setOnClickListener {
            bgLayout.setBackgroundResource(R.drawable.bg_choiceplayer_right)
            playerID = 2
            if (!allList[positionHole].playerOneCommit) {
                playerOnePoleTv.text = "0"
                allList[positionHole].playerOnePole = null
            }
            if (!allList[positionHole].playerTwoCommit) {
                playerTwoPoleTv.text = allList[positionHole].par
                allList[positionHole].playerTwoPole = allList[positionHole].par
                val intPole = Integer.parseInt(allList[positionHole].par) - 1
                initViewData(intPole)

            } else {
                playerTwoPoleTv.text = allList[positionHole].playerTwoPole
                val intPole = Integer.parseInt(allList[positionHole].playerTwoPole) - 1
                initViewData(intPole)
            }
        }


        // Added in ascending order so that index i is the circle for i + 1 strokes.
        textViewList.add(findViewById(R.id.fm_scorecarddetails_one_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_two_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_three_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_four_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_five_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_six_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_seven_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_eight_tv))
        textViewList.add(findViewById(R.id.fm_scorecarddetails_nine_tv))

        initViewPager()


        //返回上层
        val cancleBtn = findViewById<Button>(R.id.fm_scorecarddetails_cancle_btn)
        // Closing does not save, but the in-memory entry keeps any stroke already written into it
        // by the listeners.
        cancleBtn.setOnClickListener { finish() }
        val backIbn = findViewById<ImageButton>(R.id.ac_scorecarddetails_backIbn)
        backIbn.setOnClickListener { finish() }
    }

    /**
     * Lights the circle at a 0-based position (position 3 means 4 strokes), sets pole to position
     * + 1 and dims the rest. A position outside 0..8 lights none and leaves pole unchanged, so
     * counts above 9 cannot be shown. Each call rebinds every circle's click listener.
     */
    internal fun initViewData(position: Int) {
//循环列表并选中传进的小圆点
        for (i in textViewList.indices) {
//判断position和循环i如果一样则点亮
            if (position == i) {
                pole = i + 1
                textViewList[i].setTextColor(Color.parseColor("#ffffff"))
                textViewList[i].setBackgroundResource(R.mipmap.bg_green_circle)
            } else {
                textViewList[i].setTextColor(Color.parseColor("#00aa4e"))
                textViewList[i].setBackgroundResource(R.mipmap.bg_transparent_circle)
            }
            //文本绑定事件
            val index = i
            // A click re-runs the highlighting for that circle and writes the count into the
            // active player's text and entry field. With playerID 0, only the highlight changes.
            textViewList[i].setOnClickListener {
                initViewData(index)
                pole = index + 1
                when (playerID) {

                    1 -> {
                        playerOnePoleTv.text = pole.toString()
                        allList[positionHole].playerOnePole = playerOnePoleTv.text.toString()
                    }
                    2 -> {
                        playerTwoPoleTv.text = pole.toString()
                        allList[positionHole].playerTwoPole = playerTwoPoleTv.text.toString()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    //初始化ViewPager
    private fun initViewPager() {
        mViewPager =
            findViewById(R.id.fm_scorecarddetails_head)

        mViewPager.pageMargin = 1  //pageMargin 为内部view两边添加边距值
        // Keeps all 20 pages instantiated, so every hole page reaches setObjectForPosition on the
        // first layout and the views in mChildrenViews stay attached while scrolling.
        mViewPager.offscreenPageLimit = 99

        mViewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View?, any: Any?): Boolean {
                return view == any
            }

            // Adds one blank page before and one after the 18 holes. Each page is a third of the
            // width and the current page sits at the left, so the hole on page currentItem + 1 is
            // centred. The blank pages let hole 1 and hole 18 reach the centre.
            override fun getCount(): Int {
                return 1 + 18 + 1
            }

            override fun instantiateItem(container: ViewGroup?, position: Int): Any {
                val view: View
                // Pages 0 and 19 are empty TextViews and are never stored in mChildrenViews.
                if (position <= 0 || position >= 19) {
                    view = TextView(this@NewScoreCardDetailsActivity)
                    container?.addView(view)
                } else {
                    view = LayoutInflater.from(this@NewScoreCardDetailsActivity)
                        .inflate(R.layout.item_scorecarddetails, container, false)
                    container?.addView(view)
                    val textView = view.findViewById<TextView>(R.id.item_scorecarddetails_tv)
                    // Page p shows allList[p - 1]; for example, page 1 shows the first hole.
                    textView.text = allList[position - 1].hole
                    mViewPager.setObjectForPosition(
                        view, position
                    )
                }
                return view
            }

            override fun destroyItem(container: ViewGroup?, position: Int, any: Any?) {
                container?.removeView(any as View)
            }

            override fun getPageWidth(position: Int): Float {
                return 1f / 3f
            }
        }
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting page p centres hole index p. Pages 18 and 19 are clamped to the last hole,
            // index 17.
            override fun onPageSelected(position: Int) {
                if (position > 17) {
                    highLightTextView(17)
                } else {
                    highLightTextView(position)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        mViewPager.currentItem
        val mFrameLayout: FrameLayout = findViewById(R.id.fm_scorecarddetails_fl)
        // Touches on the surrounding frame are passed to the pager, so swipes outside its area
        // still scroll it.
        mFrameLayout.setOnTouchListener { view, motionEvent -> mViewPager.dispatchTouchEvent(motionEvent) }

    }

    /**
     * Resets every hole label, then enlarges and whitens the one for hole index pos. That label is
     * read from mChildrenViews at pos + 1 because page 0 is padding. Once initFlag is false, it
     * also makes pos the edited hole and reloads the form. The label changes only when the stored
     * page view is a TextView.
     */
    private fun highLightTextView(pos: Int) {
        resetTextViewColor()

        if (pos < 0 || pos > 17) {
            return
        }
        val view = mChildrenViews[pos + 1]//注意此处，previous card page#0实际对应我们的page#1
        if (view is TextView) {
            if (!initFlag) {
                positionHole = pos
                setViewData()
            }
            view.textSize = 28f
            view.setTextColor(Color.WHITE)
            mViewPager.invalidate()
//加入点击事件
            view.setOnClickListener { mViewPager.setCurrentItem(pos) }
        }
    }

    private fun resetTextViewColor() {
        //所有TextView恢复默认字号和颜色

        for (i in 0..19) {
            // Keys 0 and 19 are never stored, so those lookups return null and fail the TextView
            // check.
            val view = mChildrenViews[i]
            if (view is TextView) {
                view.textSize = 23f
                view.setTextColor(Color.parseColor("#009b3c"))
            }
        }
    }


    /**
     * Maps pager position 1..18 to that hole's page view; it is filled by setObjectForPosition.
     */
    private val mChildrenViews = LinkedHashMap<Int, View>()
    /**
     * Stays true during the initial sweep through the pages, so highLightTextView does not change
     * positionHole or reload the form until the final jump.
     */
    private var initFlag = true

    /**
     * Records each hole page as it is created. Page 18 is the last hole page, so once it arrives
     * the pager steps through pages 0..17, clears initFlag and jumps to positionHole, and only
     * that last selection loads form data. The sweep ends on page 17, so for hole index 17 the
     * pager first moves to 16; this makes the final setCurrentItem a real change and fires
     * onPageSelected.
     */
    fun ViewPager.setObjectForPosition(view: View, position: Int) {
        mChildrenViews[position] = view

        if (position == 18) {
//最后一页加载完后依次滚动经过各页，再跳到当前洞
            for (i in 1..position) {
                mViewPager.setCurrentItem(i - 1, true)
            }
            if (positionHole == 17) {
                mViewPager.setCurrentItem(positionHole - 1, true)
            }
            if (positionHole == 1) {
                mViewPager.setCurrentItem(0, true)
            }
            initFlag = false
            mViewPager.setCurrentItem(positionHole, true)

        }
    }


    /**
     * Shows par and distance for positionHole and makes the player chosen by flagType active (0
     * left, 1 right). The active player shows the committed stroke, or else par, which is also
     * written into the entry as a default. The other player shows the committed stroke or 0. Only
     * flagType 0 and 1 set playerID here.
     */
    internal fun setViewData() {
        val holeScore = allList[positionHole]
        parView.text = "标准杆  " + holeScore.par
        codeTv.text = "码数  " + holeScore.distance

        when (flagType) {
            0 -> {
                bgLayout.setBackgroundResource(R.drawable.bg_choiceplayer_left)
                playerID = 1
                if (holeScore.playerOneCommit) {
                    initViewData(Integer.parseInt(holeScore.playerOnePole) - 1)
                    playerOnePoleTv.text = holeScore.playerOnePole
                } else {
                    initViewData(Integer.parseInt(holeScore.par) - 1)
                    playerOnePoleTv.text = holeScore.par
                    holeScore.playerOnePole = holeScore.par
                }

                if (holeScore.playerTwoCommit) {
                    playerTwoPoleTv.text = holeScore.playerTwoPole
                } else {
                    playerTwoPoleTv.text = "0"
                }
            }
            1 -> {
                bgLayout.setBackgroundResource(R.drawable.bg_choiceplayer_right)
                playerID = 2
                if (holeScore.playerTwoCommit) {
                    initViewData(Integer.parseInt(holeScore.playerTwoPole) - 1)
                    playerTwoPoleTv.text = holeScore.playerTwoPole
                } else {
                    initViewData(Integer.parseInt(holeScore.par) - 1)
                    playerTwoPoleTv.text = holeScore.par
                    holeScore.playerTwoPole = holeScore.par
                }
                if (holeScore.playerOneCommit) {
                    playerOnePoleTv.text = holeScore.playerOnePole
                } else {
                    playerOnePoleTv.text = "0"
                }
            }
        }
    }

    /**
     * Refuses to go on when the active player's stroke is null or "0" and shows a toast with that
     * player's name. Otherwise the whole hole entry is saved locally before the upload.
     */
    private fun setDb() {
        if (playerID == 1) {
            if (allList[positionHole].playerOnePole == null || allList[positionHole].playerOnePole == "0") {
                Util.showToast(this, "请选择" + allList[positionHole].playerOneName + "的杆数")
                return
            }
        }

        if (playerID == 2) {
            if (allList[positionHole].playerTwoPole == null || allList[positionHole].playerTwoPole == "0") {
                Util.showToast(this, "请选择" + allList[positionHole].playerTwoName + "的杆数")
                return
            }
        }
        allList[positionHole].save()
        commit()
    }

    /**
     * Uploads the active player's stroke for this hole, together with the stored token, event,
     * club, hole and par. The progress dialog is cancelled either after parsing or in onError.
     */
    private fun commit() {
        //进度条
        val pd = ProgressDialog.show(this, null, resources.getString(R.string.pd_commit))
        //获取选中的scorecard信息
        val holeScore = allList[positionHole]
        //上传最新的scorecard信息和最新的token
        OkHttpUtils
            .post()
            .url(Api.insertScoreCardInfoUrl)
            .addParams("token", Token.getTokenStr())
            .addParams("eventId", holeScore.eventID)
            .addParams("clubId", holeScore.clubID)
            .addParams("par", holeScore.par)
            .addParams("clientId", if (playerID == 1) holeScore.playerOneID else holeScore.playerTwoID)
            .addParams("stroke", if (playerID == 1) holeScore.playerOnePole else holeScore.playerTwoPole)
            .addParams("holeId", holeScore.holeID)
            .addParams("sportsType", "2")
            .build()
            .execute(object : com.zhy.http.okhttp.callback.Callback<NetBaseModel<String>>() {
                // Runs before onResponse. It waits one second, reads the body and parses it with
                // Gson. The anonymous TypeToken subclass keeps the generic NetBaseModel<String>
                // type, which a plain class literal would lose.
                @Throws(IOException::class, InterruptedException::class)
                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                    Thread.sleep(1000)
                    val requestData = response?.body()?.string()
                    pd.cancel()
                    val gson = Gson()
                    val typeToken = object : TypeToken<NetBaseModel<String>>() {

                    }.type

                    return gson.fromJson(requestData, typeToken)
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                    pd.cancel()
                    Log.e("Exception", e.toString())
                    Util.showToast(this@NewScoreCardDetailsActivity, "网络链接异常,请检查您的网络设置")
                }

                // On status 0, the best stroke is recomputed and the active player is marked
                // committed and saved. The form then switches to the other player if they have not
                // committed, setting flagType so setViewData picks them; otherwise the screen
                // closes. Status 1 shows the server message, and any other status does nothing.
                override fun onResponse(response: NetBaseModel<String>, id: Int) {
                    when (response.statusCode) {
                        0 -> {//如果状态码是Success
                            holeScore.bestPole = getBestPole(holeScore)
                            if (playerID == 1) {
                                holeScore.playerOneCommit = true
                                holeScore.save()
                                if (!holeScore.playerTwoCommit) {//如果playerTwo没输入,切换到playerTwo
                                    bgLayout.setBackgroundResource(R.drawable.bg_choiceplayer_right)
                                    playerID = 2
                                    initViewData(Integer.parseInt(holeScore.par) - 1)
                                    flagType = 1
                                    setViewData()
                                } else {
                                    finish()
                                }
                            } else if (playerID == 2) {
                                holeScore.playerTwoCommit = true
                                holeScore.save()
                                if (!holeScore.playerOneCommit) {//如果playerOne没输入,切换到playerOne
                                    bgLayout.setBackgroundResource(R.drawable.bg_choiceplayer_left)
                                    playerID = 1
                                    initViewData(Integer.parseInt(holeScore.par) - 1)
                                    flagType = 0
                                    setViewData()
                                } else {
                                    finish()
                                }
                            }
                        }
                        1 -> {//如果状态码是Failed 提示返回的信息
                            Util.showToast(
                                this@NewScoreCardDetailsActivity,
                                response.message
                            )
                        }
                    }
                }
            })
    }


    //获得最佳杆
    internal fun getBestPole(holeScore: HoleScoreInfo): String {
        // Returns the lower of the two strokes when both are non-empty; for example, "5" and "4"
        // give "4". With only one present, it returns that one unchanged, and with neither it
        // returns "0". Values that are present must parse as integers.
        return if (holeScore.playerOnePole != "" && holeScore.playerOnePole != null) {
            if (holeScore.playerTwoPole != "" && holeScore.playerTwoPole != null) {
                Math.min(
                    Integer.parseInt(holeScore.playerOnePole),
                    Integer.parseInt(holeScore.playerTwoPole)
                ).toString()
            } else {
                holeScore.playerOnePole
            }
        } else if (holeScore.playerTwoPole != "" && holeScore.playerTwoPole != null) {
            holeScore.playerTwoPole
        } else {
            "0"
        }
    }
}
