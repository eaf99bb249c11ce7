/*
 * Lets the user enter stroke counts for up to four players on one hole of a scorecard and submit
 * them one player at a time. The intent supplies the players, the starting hole index and the
 * starting player. A ViewPager of hole numbers picks the hole, an 18-key number pad sets the
 * stroke count, and the player tabs pick who is being scored. Three fields tie this together:
 * positionHole selects the HoleScoreInfo in allList, playerID selects which of its four player
 * slots is read or written, and pole holds the chosen stroke count. Confirming posts that count;
 * on success the record is updated and saved, and scoring moves to the next player who has not
 * submitted.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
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
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.io.IOException
import java.util.LinkedHashMap
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class CustomScoreCardDetailsActivity : BaseActivity() {
    /**
     * Hole records, indexed by positionHole. Pager page i shows entry i - 1, so the pager has
     * allList.size + 2 pages, with an empty pad page at each end.
     */
    internal lateinit var allList: List<HoleScoreInfo>
    private lateinit var bgLayout: LinearLayout
    private lateinit var codeTv: TextView
    private lateinit var mViewPager: ViewPager
    private lateinit var parView: TextView
    /**
     * Stroke count last picked on the number pad (1 to 18). Only initViewData sets it, and commit
     * sends it as the "stroke" parameter.
     */
    internal var pole = 0
    /**
     * Index into allList of the hole being scored. It starts from the "position" extra and changes
     * whenever a new pager page is selected after setup.
     */
    internal var positionHole = 0
    private val textViewList = LinkedList<TextView>()
    /**
     * True until setObjectForPosition finishes the first positioning of the pager. While it is
     * true, page selections only restyle the labels; they do not change positionHole or reload
     * data.
     */
    private var initFlag = true
    /**
     * One-based player slot (1 to 4) being scored. 99 is the value getUnsubmittedPlayer returns
     * when every player has submitted. afterCreate overwrites the initial value from the "type"
     * extra.
     */
    internal var playerID = 99
    /**
     * Pager page views keyed by page position, 1 to allList.size. The two pad pages are never
     * stored here.
     */
    private val mChildrenViews = LinkedHashMap<Int, View>()
    private var playerList = LinkedList<Members>()
    private var playerViewList = LinkedList<TextView>()
    /**
     * Ten backgrounds in groups of 1, 2, 3 and 4 entries, one group per player count.
     * bindPlayerData picks the index.
     */
    private val playerBgList = listOf(
            R.drawable.bg_playerchoice_one,
            R.drawable.bg_playerchoice_two,
            R.drawable.bg_playerchoice_three,
            R.drawable.bg_playerchoice_four,
            R.drawable.bg_playerchoice_five,
            R.drawable.bg_playerchoice_six,
            R.drawable.bg_playerchoice_seven,
            R.drawable.bg_playerchoice_eight,
            R.drawable.bg_playerchoice_nine,
            R.drawable.bg_playerchoice_ten)

    override fun getLayoutId(): Int {
        return R.layout.activity_scorecarddetails_custom
    }

    /**
     * allList must be loaded before initView runs, because the pager adapter and every data binder
     * read it.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        playerList.addAll(intent.getSerializableExtra("playerList") as List<Members>)
        positionHole = intent.getIntExtra("position", 0)
        playerID = intent.getIntExtra("type", 0)
        allList = HoleScoreInfo.getHoleScoreAllList()
        initView()
    }

    /**
     * Views are collected into textViewList and playerViewList before the pager is built and
     * before the three binders run at the end, because all of them index those lists.
     */
    private fun initView() {
        findViewById<Button>(R.id.fm_scorecarddetails_confirm_btn).setOnClickListener { setDb() }
        parView = findViewById(R.id.fm_scorecarddetails_par_tv)

        // Each player tab selects its slot, then refreshes the player tabs, the background and the
        // number pad for that player.
        findViewById<TextView>(R.id.ac_scorecarddetails_playerOneTv).setOnClickListener { view ->
            playerID = 1
            initPlayerData()
            bindPlayerData(playerID)
            initKeyboardData()
        }
        findViewById<TextView>(R.id.ac_scorecarddetails_playerTwoTv).setOnClickListener { view ->
            playerID = 2
            initPlayerData()
            bindPlayerData(playerID)
            initKeyboardData()
        }
        findViewById<TextView>(R.id.ac_scorecarddetails_playerThreeTv).setOnClickListener { view ->
            playerID = 3
            initPlayerData()
            bindPlayerData(playerID)
            initKeyboardData()
        }
        findViewById<TextView>(R.id.ac_scorecarddetails_playerFourTv).setOnClickListener { view ->
            playerID = 4
            initPlayerData()
            bindPlayerData(playerID)
            initKeyboardData()
        }

        // Order matters here: position x in playerViewList is the tab for playerList[x] and for
        // slot x + 1.
        playerViewList.add((findViewById(R.id.ac_scorecarddetails_playerOneTv) as TextView))
        playerViewList.add((findViewById(R.id.ac_scorecarddetails_playerTwoTv) as TextView))
        playerViewList.add((findViewById(R.id.ac_scorecarddetails_playerThreeTv) as TextView))
        playerViewList.add((findViewById(R.id.ac_scorecarddetails_playerFourTv) as TextView))

        bgLayout = findViewById(R.id.fm_scorecarddetails_playerdetails)
        codeTv = findViewById(R.id.fm_scorecarddetails_code)
        // A view's position in this list is its key value minus one, which initViewData relies on.
        textViewList.add((findViewById(R.id.fm_scorecarddetails_one_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_two_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_three_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_four_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_five_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_six_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_seven_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_eight_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_nine_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_ten_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_eleven_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_twelve_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_thirteen_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_fourteen_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_fifteen_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_sixteen_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_seventeen_tv) as TextView))
        textViewList.add((findViewById(R.id.fm_scorecarddetails_eighteenth_tv) as TextView))
        initViewPager()

        findViewById<Button>(R.id.fm_scorecarddetails_cancle_btn).setOnClickListener { view -> finish() }
        findViewById<ImageButton>(R.id.ac_scorecarddetails_backIbn).setOnClickListener { view -> finish() }
        // Runs the same three refreshes as the player tabs, for the player given by the intent.
        bindPlayerData(playerID)
        initPlayerData()
        initKeyboardData()
    }

    /**
     * Worked example: with n players the offset added to i - 1 is 0 + 1 + ... + (n - 1) = n(n -
     * 1)/2. So 3 players and player 2 give 1 + 3 = 4, the second entry of the three-player group.
     * With no players the loop is skipped and pos stays i - 1.
     */
    internal fun bindPlayerData(i: Int) {
        // backgrounds are grouped by player count, so skip the groups for smaller counts
        var pos = i - 1
        var index = 0
        val lastPlayerIndex = playerList.size - 1
        if (index <= lastPlayerIndex) {
            do {
                val x = index
                pos += x
                if (x == lastPlayerIndex) {
                    break
                } else {
                    index++
                }
            } while (true)
        }
        bgLayout.setBackgroundResource(playerBgList[pos])
    }

    /**
     * Makes one tab visible per player and writes that player's name and stroke count. A lone
     * player gets style 1. Otherwise the selected player's tab gets style 3 and the others get
     * style 2. Only indices 0 to 3 have cases, matching the four tabs and the four player slots of
     * HoleScoreInfo.
     */
    internal fun initPlayerData() {
        var index = 0
        val lastPlayerIndex = playerList.size - 1
        if (index <= lastPlayerIndex) {
            do {
                val x = index
                playerViewList.get(x).setVisibility(View.VISIBLE)
                when (x) {
                    // A null stored count is passed as an empty string. setPlayerScoreData then
                    // replaces it with "0" when that player has not committed.
                    0 -> if (playerList.size == 1) {
                        setPlayerScoreData(playerList.get(0).name, if (allList.get(positionHole).playerOnePole == null) "" else allList.get(positionHole).playerOnePole, 1, allList.get(positionHole).playerOneCommit, playerViewList.get(x))
                    } else if (playerID == 1) {
                        setPlayerScoreData(playerList.get(0).name, if (allList.get(positionHole).playerOnePole == null) "" else allList.get(positionHole).playerOnePole, 3, allList.get(positionHole).playerOneCommit, playerViewList.get(x))
                    } else {
                        setPlayerScoreData(playerList.get(0).name, if (allList.get(positionHole).playerOnePole == null) "" else allList.get(positionHole).playerOnePole, 2, allList.get(positionHole).playerOneCommit, playerViewList.get(x))
                    }
                    1 -> if (playerID == 2) {
                        setPlayerScoreData(playerList.get(1).name, if (allList.get(positionHole).playerTwoPole == null) "" else allList.get(positionHole).playerTwoPole, 3, allList.get(positionHole).playerTwoCommit, playerViewList.get(x))
                    } else {
                        setPlayerScoreData(playerList.get(1).name, if (allList.get(positionHole).playerTwoPole == null) "" else allList.get(positionHole).playerTwoPole, 2, allList.get(positionHole).playerTwoCommit, playerViewList.get(x))
                    }
                    2 -> if (playerID == 3) {
                        setPlayerScoreData(playerList.get(2).name, if (allList.get(positionHole).playerThreePole == null) "" else allList.get(positionHole).playerThreePole, 3, allList.get(positionHole).playerThreeCommit, playerViewList.get(x))
                    } else {
                        setPlayerScoreData(playerList.get(2).name, if (allList.get(positionHole).playerThreePole == null) "" else allList.get(positionHole).playerThreePole, 2, allList.get(positionHole).playerThreeCommit, playerViewList.get(x))
                    }
                    3 -> if (playerID == 4) {
                        setPlayerScoreData(playerList.get(3).name, if (allList.get(positionHole).playerFourPole == null) "" else allList.get(positionHole).playerFourPole, 3, allList.get(positionHole).playerFourCommit, playerViewList.get(x))
                    } else {
                        setPlayerScoreData(playerList.get(3).name, if (allList.get(positionHole).playerFourPole == null) "" else allList.get(positionHole).playerFourPole, 2, allList.get(positionHole).playerFourCommit, playerViewList.get(x))
                    }
                }
                if (x != lastPlayerIndex) {
                    index++
                } else {
                    return
                }
            } while (true)
        }
    }



    /**
     * Style 1 puts the name and strokes on one line in green. Styles 2 and 3 put the strokes on a
     * second line, in grey and in green. Any other type leaves the view with empty text.
     */
    private fun setPlayerScoreData(name: String, pole: String, type: Int, flag: Boolean, view: TextView) {

        var pole = pole
        var ss = SpannableString("")
        // An uncommitted slot always shows 0, whatever count is stored for it.
        if (!flag) {
            pole = "0"
        }
        val nameLength = name.length
        val poleLength = pole.length
        // 34sp in pixels.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 34.0f, resources.displayMetrics).toInt()
        when (type) {
            1 -> {
                ss = SpannableString(name + pole)
                // The size span covers only the strokes.
                ss.setSpan(AbsoluteSizeSpan(size), nameLength, nameLength + poleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(Color.parseColor("#00aa4e")), 0, nameLength + poleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            2 -> {
                ss = SpannableString(name + "\n" + pole)
                // The end offset adds 1 for the newline, so the large size covers "\n" plus the
                // strokes. For name "Li" and pole "5", the text "Li\n5" has length 4 and the span
                // runs from 2 to 4.
                ss.setSpan(AbsoluteSizeSpan(size), nameLength, nameLength + poleLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(Color.parseColor("#999999")), 0, nameLength + poleLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            3 -> {
                ss = SpannableString(name + "\n" + pole)
                ss.setSpan(AbsoluteSizeSpan(size), nameLength, nameLength + poleLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ss.setSpan(ForegroundColorSpan(Color.parseColor("#00aa4e")), 0, nameLength + poleLength + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        view.setText(ss)
    }

    /**
     * i is a one-based key value: key i - 1 is highlighted and pole becomes i. For example, i = 4
     * highlights the fourth key and sets pole to 4. A value outside 1 to 18 highlights nothing and
     * leaves pole unchanged.
     */
    private fun initViewData(i: Int) {
        for (index in 0..textViewList.size - 1) {
            if (i - 1 == index) {
                pole = index + 1
                textViewList.get(index).setTextColor(Color.parseColor("#ffffff"))
                textViewList.get(index).setBackgroundResource(R.mipmap.bg_green_circle)
            } else {
                textViewList.get(index).setTextColor(Color.parseColor("#00aa4e"))
                textViewList.get(index).setBackgroundResource(R.mipmap.bg_transparent_circle)
            }
            // Listeners are reattached on every call, so tapping a key re-runs this method with
            // that key's value.
            textViewList.get(index).setOnClickListener { view -> initViewData(index + 1) }
        }
    }

    /**
     * Preselects the pad with the player's submitted count, or with the hole's par if that player
     * has not submitted. The chosen string goes through Integer.parseInt, so it must hold a whole
     * number.
     */
    internal fun initKeyboardData() {
        // Any playerID outside 1 to 4, such as the default 0 from the intent, leaves the pad as it
        // was.
        when (playerID) {
            1 -> if (allList.get(positionHole).playerOneCommit) {
                initViewData(Integer.parseInt(allList.get(positionHole).playerOnePole))
            } else {
                initViewData(Integer.parseInt(allList.get(positionHole).par))
            }
            2 -> if (allList.get(positionHole).playerTwoCommit) {
                initViewData(Integer.parseInt(allList.get(positionHole).playerTwoPole))
            } else {
                initViewData((Integer.parseInt(allList.get(positionHole).par)))
            }
            3 -> if (allList.get(positionHole).playerThreeCommit) {
                initViewData(Integer.parseInt(allList.get(positionHole).playerThreePole))
            } else {
                initViewData(Integer.parseInt(allList.get(positionHole).par))
            }
            4 -> if (allList.get(positionHole).playerFourCommit) {
                initViewData(Integer.parseInt(allList.get(positionHole).playerFourPole))
            } else {
                initViewData(Integer.parseInt(allList.get(positionHole).par))
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Each page is a third of the width, so the current item is the leftmost of three visible
     * pages and the middle page shows hole index currentItem. The empty pads let the first and
     * last holes sit in the middle.
     */
    private fun initViewPager() {
        mViewPager = findViewById(R.id.fm_scorecarddetails_head) as ViewPager
        mViewPager.setPageMargin(1)
        // The large offscreen limit makes the pager create every page. setObjectForPosition needs
        // the last hole page to be created before it can finish setup.
        mViewPager.setOffscreenPageLimit(99)
        mViewPager.setAdapter(object : PagerAdapter() {
            override fun isViewFromObject(view: View?, any: Any?): Boolean {
                return view == any
            }

            override fun getCount(): Int {
                return allList.size + 2
            }

            override fun instantiateItem(viewGroup: ViewGroup?, i: Int): Any {
                val textView: View
                // Positions 0 and allList.size + 1 are empty pads. They are not stored in
                // mChildrenViews, so they are never highlighted.
                if (i <= 0 || i >= allList.size + 1) {
                    textView = TextView(this@CustomScoreCardDetailsActivity)
                    viewGroup?.addView(textView)
                } else {
                    textView = LayoutInflater.from(this@CustomScoreCardDetailsActivity).inflate(R.layout.item_scorecarddetails, viewGroup, false)
                    viewGroup?.addView(textView)
                    (textView.findViewById(R.id.item_scorecarddetails_tv) as TextView).setText(allList.get(i - 1).hole)
                    setObjectForPosition(mViewPager, textView, i)
                }
                return textView
            }

            override fun destroyItem(viewGroup: ViewGroup?, i: Int, any: Any?) {
                viewGroup?.removeView(any as View)
            }

            override fun getPageWidth(i: Int): Float {
                return 0.33333334f
            }
        })
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Selected item i has hole i in the middle slot. Values past the last hole are clamped
            // to the last hole.
            override fun onPageSelected(i: Int) {
                if (i > allList.size - 1) {
                    highLightTextView(allList.size - 1)
                } else {
                    highLightTextView(i)
                }
            }
        })
        mViewPager.getCurrentItem()
        val mFrameLayout = this.findViewById<FrameLayout>(R.id.fm_scorecarddetails_fl)
        // Touches on the surrounding frame are passed to the pager, so swipes there also scroll
        // the holes.
        mFrameLayout.setOnTouchListener { view, motionEvent -> mViewPager.dispatchTouchEvent(motionEvent) }
    }

    /**
     * Resets all labels, then enlarges and whitens the label for hole pos, which is stored under
     * page pos + 1. After setup it also makes pos the current hole and reloads all data through
     * setViewData. Only a stored view that is itself a TextView is restyled.
     */
    private fun highLightTextView(pos: Int) {
        resetTextViewColor()
        if (pos >= 0 && pos <= allList.size - 1) {
            val view = mChildrenViews.get(pos + 1)
            if (view is TextView) {
                if (!initFlag) {
                    positionHole = pos
                    setViewData()
                }
                view.setTextSize(28.0f)
                view.setTextColor(Color.WHITE)
                mViewPager.invalidate()
                // Tapping the highlighted label sets the pager item to pos, which keeps that hole
                // in the middle.
                view.setOnClickListener { view -> mViewPager.setCurrentItem(pos) }
            }
        }
    }

    private fun resetTextViewColor() {
        // Keys 0 and allList.size + 1 belong to the pads and are never stored, so get returns null
        // and the type check skips them.
        for (i in 0..allList.size + 1) {
            val view = mChildrenViews.get(i)
            if (view is TextView) {
                view.setTextSize(23.0f)
                view.setTextColor(Color.parseColor("#009b3c"))
            }
        }
    }

    /**
     * Stores each page view. When the last hole page is created (k == allList.size), it steps the
     * pager through items 0 to k - 1, then ends on positionHole. ViewPager reports no selection
     * when the item does not change, so when positionHole is the last index it first moves one
     * item back; when it is 1, it first moves to item 0. initFlag is cleared just before the final
     * move, so that selection loads the hole's data.
     */
    fun setObjectForPosition(viewPager: ViewPager, view: View, k: Int) {
        mChildrenViews.put(k, view)
        if (k == allList.size) {
            if (1 <= k) {
                for (i in 1..k) {
                    mViewPager.setCurrentItem(i - 1, true)
                }
            }
            if (positionHole == allList.size - 1) {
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
     * Updates the par and yardage labels for the new hole, then the background, the pad and the
     * player tabs, in that order.
     */
    private fun setViewData() {
        val info = allList.get(positionHole)
        parView.setText("标准杆  " + info.par)
        codeTv.setText("码数  " + info.distance)
        bindPlayerData(playerID)
        initKeyboardData()
        initPlayerData()
    }


    /**
     * If the selected player's stored count is missing or "0", it is filled with par before
     * submitting. The request itself still sends pole.
     */
    private fun setDb() {
        if (playerID == 1 && (allList.get(positionHole).playerOnePole == null || allList.get(positionHole).playerOnePole == "0")) {
            allList.get(positionHole).playerOnePole = allList.get(positionHole).par
        }
        if (playerID == 2 && (allList.get(positionHole).playerTwoPole == null || allList.get(positionHole).playerTwoPole == "0")) {
            allList.get(positionHole).playerTwoPole = allList.get(positionHole).par
        }
        if (playerID == 3 && (allList.get(positionHole).playerThreePole == null || allList.get(positionHole).playerThreePole == "0")) {
            allList.get(positionHole).playerThreePole = allList.get(positionHole).par
        }
        if (playerID == 4 && (allList.get(positionHole).playerFourPole == null || allList.get(positionHole).playerFourPole == "0")) {
            allList.get(positionHole).playerFourPole = allList.get(positionHole).par
        }
        commit()
    }

    /**
     * Posts the selected player's count for the current hole and shows a progress dialog until the
     * response is read or an error arrives. holeInfo is the allList entry at positionHole when the
     * request starts.
     */
    private fun commit() {
        val pd = ProgressDialog.show(this, null, resources.getString(R.string.pd_commit))
        val holeInfo = allList.get(positionHole)
        val addParams = OkHttpUtils.post().url(Api.insertScoreCardInfoSecondUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", holeInfo.eventID)
                .addParams("clubId", holeInfo.clubID)
                .addParams("par", holeInfo.par)
        // clientId is the selected slot's player ID, or an empty string for any playerID outside 1
        // to 4.
        addParams.addParams("clientId", when (playerID) {
            1 -> holeInfo.playerOneID
            2 -> holeInfo.playerTwoID
            3 -> holeInfo.playerThreeID
            4 -> holeInfo.playerFourID
            else -> ""
        })
                .addParams("stroke", java.lang.String.valueOf(pole))
                .addParams("holeId", holeInfo.holeID)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 means success and status 1 shows the server's message. Any
                        // other code does nothing more, since parseNetworkResponse has already
                        // closed the dialog.
                        when (response.statusCode) {
                            0 -> {
                                when (playerID) {
                                    1 -> {
                                        allList.get(positionHole).playerOneCommit = true
                                        allList.get(positionHole).playerOnePole = java.lang.String.valueOf(pole)
                                        holeInfo.save()
                                    }
                                    2 -> {
                                        allList.get(positionHole).playerTwoCommit = true
                                        allList.get(positionHole).playerTwoPole = java.lang.String.valueOf(pole)
                                        holeInfo.save()
                                    }
                                    3 -> {
                                        allList.get(positionHole).playerThreeCommit = true
                                        allList.get(positionHole).playerThreePole = java.lang.String.valueOf(pole)
                                        holeInfo.save()
                                    }
                                    4 -> {
                                        allList.get(positionHole).playerFourCommit = true
                                        allList.get(positionHole).playerFourPole = java.lang.String.valueOf(pole)
                                        holeInfo.save()
                                    }
                                }
                                // After a success, the next player without a submission for this
                                // hole is selected. A result of 99 means everyone has submitted,
                                // so the screen closes.
                                if (getUnsubmittedPlayer(playerID) == 99) {
                                    finish()
                                } else {
                                    playerID = getUnsubmittedPlayer(playerID)
                                }
                                bindPlayerData(playerID)
                                initKeyboardData()
                                initPlayerData()
                            }
                            1 -> Util.showToast(this@CustomScoreCardDetailsActivity, response.message)
                        }
                    }

                    @Throws(IOException::class, InterruptedException::class)
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        // Pauses one second before reading the body, so the dialog stays up at
                        // least that long. The dialog is closed before the JSON is parsed.
                        Thread.sleep(1000)
                        val string = response?.body()?.string()
                        pd.cancel()
                        return Gson().fromJson(string, object : TypeToken<NetBaseModel<String>>() {
                        }.getType())
                    }

                    // A network error closes the dialog, logs the exception and shows a
                    // network-error toast. The hole data is left unchanged.
                    override fun onError(call: Call, e: Exception, id: Int) {
                        pd.cancel()
                        Log.e("Exception", e.toString())
                        Util.showToast(this@CustomScoreCardDetailsActivity, "网络链接异常,请检查您的网络设置")
                    }
                })
    }

    /**
     * Returns the one-based slot of the first player after send whose commit flag for the current
     * hole is false, wrapping round to earlier players. The scan starts at list index send, which
     * is the player after send, and can run to the end of the doubled list. It returns 99 if no
     * such player is found.
     */
    internal fun getUnsubmittedPlayer(send: Int): Int {
        val list = LinkedList<Boolean>()
        var index = 0
        val lastPlayerIndex = playerList.size - 1
        if (index <= lastPlayerIndex) {
            do {
                val x = index
                when (x) {
                    0 -> list.add(allList.get(positionHole).playerOneCommit)
                    1 -> list.add(allList.get(positionHole).playerTwoCommit)
                    2 -> list.add(allList.get(positionHole).playerThreeCommit)
                    3 -> list.add(allList.get(positionHole).playerFourCommit)
                }
                if (x != lastPlayerIndex) {
                    index++
                } else {
                    break
                }
            } while (true)
        }
        // the flags are listed twice so the search wraps around to the players before send
        list.addAll(list)
        // Worked example: 3 players with flags [true, false, true] and send = 3 give the list [T,
        // F, T, T, F, T]. Index 3 is true and index 4 is false, so the result is 4 % 3 + 1 = 2.
        var i = send
        val lastIndex = list.size - 1
        if (i <= lastIndex) {
            do {
                if (!list.get(i)) {
                    return i % playerList.size + 1
                }
                if (i != lastIndex) {
                    i++
                } else {
                    return 99
                }
            } while (true)
        }
        // With no players the list is empty and this line returns 99. A send beyond the doubled
        // list also ends here.
        return 99
    }
}
