/*
 * Shows and edits two players' stroke counts for one hole of a scorecard, saves the hole locally
 * and posts the active player's stroke to the server. afterCreate reads the starting hole index
 * and the hole list, then initView wires the two player panels, nine stroke circles and a
 * ViewPager strip of hole numbers. Swiping the strip changes positionHole and calls setViewData,
 * which picks the active player from the two commit flags. initViewData highlights the circle for
 * a stroke count, and its click handlers write the chosen count into the active player's field.
 * setDb validates and saves, then commit posts; on success it switches to the other player or pops
 * the back stack.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.interfaces.ScoredCardToolBarListner
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedHashMap
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

/**
 * Shared state: positionHole indexes allList, playerID (1 or 2) decides whose fields the circles,
 * setDb and commit act on, and pole holds the last highlighted stroke count.
 */
class NewScoreCardDetailsFragment : BaseFragment() {

    private lateinit var mViewPager: ViewPager
    /**
     * Hole index into allList; the pager page showing this hole is positionHole + 1, because page
     * 0 is an empty spacer.
     */
    private var positionHole: Int = 0 //当前位置
    /**
     * Stroke count of the highlighted circle, always circle index + 1 (index 3 gives 4).
     */
    private var pole: Int = 0 //杆数
    private lateinit var allList: List<HoleScoreInfo>
    /**
     * Stays 0 until a panel is clicked or setViewData runs; only 1 and 2 are acted on elsewhere.
     */
    internal var playerID: Int = 0 //当前打球人id
    private lateinit var scoredCardToolBarListner: ScoredCardToolBarListner
    /**
     * Must be called before afterCreate, which uses the lateinit listener at once.
     */
    fun setScoredCardToolBarListner(scoredCardToolBarListner: ScoredCardToolBarListner){
        this.scoredCardToolBarListner = scoredCardToolBarListner
    }

    companion object {
        /**
         * The "position" argument is read back in afterCreate as the starting hole index.
         */
        fun newInstance(position: Int): NewScoreCardDetailsFragment {
            val args = Bundle()
            val newScoreCradDetailsFragment = NewScoreCardDetailsFragment()
            args.putInt("position", position)
            newScoreCradDetailsFragment.arguments = args
            return newScoreCradDetailsFragment

        }

        val TAG: String = NewScoreCardDetailsFragment::class.java.simpleName.toString()
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_scorecarddetails_new
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // The lambda pops the back stack; the 2 is passed on as is.
        scoredCardToolBarListner.onInitToolBar({ fragmentManager!!.popBackStack() },2)
        positionHole = arguments!!.getInt("position")
        // The pager reads allList[0] through allList[17], so the list needs at least 18 holes.
        allList = HoleScoreInfo.getHoleScoreAllList()
        //获取db
        initView()

    }

    /**
     * Expects allList and positionHole to be set already, since the player names are read from
     * allList here.
     */
    private  fun initView(){
        val confirmBtn = view?.findViewById(R.id.fm_scorecarddetails_confirm_btn) as Button
        confirmBtn.setOnClickListener { setDb() }
        parView = view?.findViewById(R.id.fm_scorecarddetails_par_tv) as TextView

        playerOneLayout = view?.findViewById(R.id.fm_scorecarddetails_playerOne) as LinearLayout
        playerTwoLayout = view?.findViewById(R.id.fm_scorecarddetails_playerTwo) as LinearLayout
        playerOneName = view?.findViewById(R.id.fm_scorecarddetails_playerOneName) as TextView
        playerOnePoleTv = view?.findViewById(R.id.fm_scorecarddetails_playerOnePole) as TextView
        playerTwoName = view?.findViewById(R.id.fm_scorecarddetails_playerTwoName) as TextView
        playerTwoPoleTv = view?.findViewById(R.id.fm_scorecarddetails_playerTwoPole) as TextView

        codeTv =  view?.findViewById(R.id.fm_scorecarddetails_code) as TextView

        playerOneName.text = allList[positionHole].playerOneName
        playerTwoName.text = allList[positionHole].playerTwoName

        // Makes player one active. An uncommitted player two is cleared to null and shown as 0,
        // and an uncommitted player one is prefilled with par; for par "4" the label shows 4 and
        // circle index 3 is highlighted.
        playerOneLayout.setOnClickListener {
            playerOneLayout.setBackgroundResource(R.color.white)
            playerTwoLayout.setBackgroundResource(R.color.backGrayColor)
            playerID = 1//打球人1
            if (!allList[positionHole].playerTwoCommit) {//打球人2显示杆数为0
                playerTwoPoleTv.text = "0"
                allList[positionHole].playerTwoPole = null
            }
            if (!allList[positionHole].playerOneCommit) {//打球人1未提交
                playerOnePoleTv.text = allList[positionHole].par
                allList[positionHole].playerOnePole = allList[positionHole].par
                initViewData(allList[positionHole].par.toInt() - 1)
            } else {
                playerOnePoleTv.text = allList[positionHole].playerOnePole
                initViewData(allList[positionHole].playerOnePole.toInt() - 1)
            }
        }

        // Mirror of the player one handler with the roles swapped.
        playerTwoLayout.setOnClickListener {
            playerOneLayout.setBackgroundResource(R.color.backGrayColor)
            playerTwoLayout.setBackgroundResource(R.color.white)
            playerID = 2//打球人2
            if (!allList[positionHole].playerOneCommit) {//打球人1显示杆数为0
                playerOnePoleTv.text = "0"
                allList[positionHole].playerOnePole = null
            }
            if (!allList[positionHole].playerTwoCommit) {//打球人2未提交
                playerTwoPoleTv.text = allList[positionHole].par
                allList[positionHole].playerTwoPole = allList[positionHole].par
                initViewData(allList[positionHole].par.toInt() - 1)
            } else {
                playerTwoPoleTv.text = allList[positionHole].playerTwoPole
                initViewData(allList[positionHole].playerTwoPole.toInt() - 1)
            }
        }
        //初始化 TextView集合
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_one_tv) as TextView)
        // The order of adds sets each circle's index, so circle i stands for stroke count i + 1,
        // from 1 to 9.
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_two_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_three_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_four_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_five_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_six_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_seven_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_eight_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_nine_tv) as TextView)

        // Runs after the player views and circles are assigned, because selecting a page leads to
        // setViewData, which writes to them.
        initViewPager()
        val cancleBtn = view?.findViewById(R.id.fm_scorecarddetails_cancle_btn) as Button
        cancleBtn.setOnClickListener { fragmentManager!!.popBackStack() }

    }
    /**
     * Highlights the circle at position and restyles the rest, setting pole to position + 1; par
     * "3" gives position 2 and pole 3. An index outside 0..8 highlights nothing and leaves pole
     * unchanged. Click listeners are attached again on every call.
     */
    internal fun initViewData(position: Int) {
        for (i in textViewList.indices) {
            if (position == i) {
                pole = i + 1
                textViewList[i].setTextColor(Color.parseColor("#ffffff"))
                textViewList[i].setBackgroundResource(R.mipmap.bg_green_circle)
            } else {
                textViewList[i].setTextColor(Color.parseColor("#00aa4e"))
                textViewList[i].setBackgroundResource(R.mipmap.bg_transparent_circle)
            }
            val index = i
            // A click re-highlights that circle and stores its count as a string in the active
            // player's field; with playerID 0 only the highlight changes.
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
    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        mViewPager = view?.findViewById(R.id.fm_scorecarddetails_head) as ViewPager
        mViewPager.setPageMargin(1)
        // With a limit above the 20 pages, every page is kept, so each of pages 1 to 18 passes
        // through instantiateItem and setObjectForPosition.
        mViewPager.setOffscreenPageLimit(99)
        val pagerAdapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View?, any: Any?): Boolean {
                return view == any
            }

            override fun getCount(): Int {
                // Pages 0 and 19 are empty spacers; pages 1 to 18 show allList[0] to allList[17].
                return 20
            }

            override fun instantiateItem(container: ViewGroup?, position: Int): Any {
                val view: View
                if (position > 0 && position < 19) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_scorecarddetails, container, false)
                    container?.addView(view)
                    val textView = view.findViewById(R.id.item_scorecarddetails_tv) as TextView
                    textView.text = allList[position - 1].hole
                    // Page 18 is the last one registered, and registering it triggers the initial
                    // positioning.
                    setObjectForPosition(mViewPager, view, position)
                } else {
                    view = TextView(activity)
                    container?.addView(view)
                }
                return view
            }

            override fun destroyItem(container: ViewGroup?, position: Int, any: Any?) {
                container?.removeView(any as View)
            }

            // Each page takes a third of the width, so three are visible; the selected page is the
            // left one, and the page to its right is styled as current.
            override fun getPageWidth(position: Int): Float {
                return 1.0f / 3.0f
            }
        }
        mViewPager.setAdapter(pagerAdapter)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Positions 18 and 19 are clamped to 17, so the last highlighted page is 18, the last
            // hole.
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
        mViewPager.getCurrentItem()
        val mFrameLayout = view?.findViewById(R.id.fm_scorecarddetails_fl) as FrameLayout
        // Touches on the frame are passed to the ViewPager, so a swipe anywhere in the frame
        // scrolls the strip.
        mFrameLayout.setOnTouchListener { v, event -> mViewPager.dispatchTouchEvent(event) }

    }

    /**
     * 根据点击或滑动高亮不同的TextView
     *
     * @param pos 相对于Viewpager的item的position
     */
    private fun highLightTextView(pos: Int) {
        // Restyles all pages, then for pos 0 to 17 enlarges page pos + 1; selecting page 4
        // enlarges page 5 and sets positionHole to 4. While initFlag is true only styling changes.
        // The style applies only when the stored page view is itself a TextView.
        resetTextViewColor()
        if (pos < 0 || pos > 17) {
            return
        }
        val view = mChildrenViews[pos + 1]
        if (view is TextView) {
            if (!initFlag) {
                positionHole = pos
                setViewData()
            }
            view.textSize = 28f
            view.setTextColor(Color.WHITE)
            mViewPager.invalidate()
            // Clicking the current hole selects page pos, keeping it in the middle of the three
            // visible pages.
            view.setOnClickListener { mViewPager.currentItem = pos }
        }
    }

    /**
     * 重置TextView状态
     */
    private fun resetTextViewColor() {
        // Pages 0 and 19 are never stored, so their lookups return null and fail the type check.
        for (i in 0..19) {
            val view = mChildrenViews[i]
            if (view is TextView) {
                view.textSize = 23f
                view.setTextColor(Color.parseColor("#009b3c"))
            }
        }
    }

    /**
     * Keyed by pager page position, 1 to 18, filled as pages are created.
     */
    private val mChildrenViews = LinkedHashMap<Int, View>()//所有孩子集合
    /**
     * True until initial positioning finishes; while true, page changes only restyle and do not
     * move positionHole or refresh the data.
     */
    private var initFlag = true

    /**
     * When page 18 is stored, the pager is stepped through pages 0 to 17, then initFlag is cleared
     * and page positionHole is selected. That fires onPageSelected, which highlights page
     * positionHole + 1 and calls setViewData. For a starting index of 5, page 6 becomes current
     * and allList[5] is shown.
     */
    fun setObjectForPosition(viewPager: ViewPager, view: View, position: Int) {
        mChildrenViews.put(position, view)
        if (position == 18) {
            for (i in 1..position) {
                mViewPager.setCurrentItem(i - 1, true)
            }
            // After the loop the pager is on item 17; ViewPager ignores a request for the item it
            // already shows, so stepping to 16 first makes the final call fire onPageSelected.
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

    private val textViewList = LinkedList<TextView>()
    private lateinit var playerOneLayout: LinearLayout
    private lateinit var playerTwoLayout: LinearLayout
    private lateinit var playerOneName: TextView
    private lateinit var playerOnePoleTv: TextView
    private lateinit var playerTwoName: TextView
    private lateinit var playerTwoPoleTv: TextView

    private lateinit var parView: TextView
    private lateinit var codeTv: TextView


    /**
     * 根据当前洞的提交状态刷新视图
     */
    internal fun setViewData() {
        // Exactly one of the four branches runs, chosen by the two commit flags, and the
        // uncommitted player is made active and prefilled with par. Example: player one committed
        // 5 on a par-4 hole and player two has not, so player two is active, circle index 3 is
        // highlighted, and the labels read 5 and 4.
        val holeScoreInfo = allList[positionHole]
        parView.text = "标准杆:" + holeScoreInfo.par
        codeTv.text = "码数:" + holeScoreInfo.distance
        //修改视图
        if (holeScoreInfo.playerOneCommit && !holeScoreInfo.playerTwoCommit) {//打球人2未提交
            playerOneLayout.setBackgroundResource(R.color.backGrayColor)
            playerTwoLayout.setBackgroundResource(R.color.white)
            playerID = 2
            initViewData(holeScoreInfo.par.toInt() - 1)
            playerOnePoleTv.text = holeScoreInfo.playerOnePole
            playerTwoPoleTv.text = holeScoreInfo.par
            holeScoreInfo.playerTwoPole = holeScoreInfo.par
        }
        if (!holeScoreInfo.playerOneCommit && holeScoreInfo.playerTwoCommit) { //打球人1未提交
            playerTwoLayout.setBackgroundResource(R.color.backGrayColor)
            playerOneLayout.setBackgroundResource(R.color.white)
            playerID = 1
            initViewData(holeScoreInfo.par.toInt() - 1)
            playerTwoPoleTv.text = holeScoreInfo.playerTwoPole
            playerOnePoleTv.text = holeScoreInfo.par
            holeScoreInfo.playerOnePole = holeScoreInfo.par
        }
        if (holeScoreInfo.playerOneCommit && holeScoreInfo.playerTwoCommit) { //全都提交
            playerOneLayout.setBackgroundResource(R.color.white)
            playerTwoLayout.setBackgroundResource(R.color.backGrayColor)
            playerID = 1 //默认player1
            // With both committed, player one is active and the circle matches player one's saved
            // stroke.
            initViewData(holeScoreInfo.playerOnePole.toInt() - 1) //定位到player1
            playerOnePoleTv.text = holeScoreInfo.playerOnePole
            playerTwoPoleTv.text = holeScoreInfo.playerTwoPole
        }
        // Neither committed: player two is reset to null and shown as 0, so only player one
        // carries a value.
        if (!holeScoreInfo.playerOneCommit && !holeScoreInfo.playerTwoCommit) { //都未提交
            playerOneLayout.setBackgroundResource(R.color.white)
            playerTwoLayout.setBackgroundResource(R.color.backGrayColor)
            playerID = 1
            initViewData(holeScoreInfo.par.toInt() - 1)
            playerTwoPoleTv.text = "0"
            holeScoreInfo.playerTwoPole = null
            playerOnePoleTv.text = holeScoreInfo.par
            holeScoreInfo.playerOnePole = holeScoreInfo.par
        }
    }

    private fun getScore(pole: Int): String {
        var score: String? = ""
        val par = Integer.parseInt(allList[positionHole].par)

        val s = par - pole + 2
        if (s >= 0) {
            score = s.toString()
        } else {
            score = "0" //分数最低为0分
        }
        return score
    }

    /**
     * 提交查分函数
     */
    private fun setDb() {
        // Only the active player's field is checked; null or "0" means no count was chosen.
        if (playerID == 1) {
            if (allList[positionHole].playerOnePole == null || allList[positionHole].playerOnePole == "0") {
                Util.showToast(activity, "请选择" + allList[positionHole].playerOneName + "的杆数")
                return
            }
        }
        if (playerID == 2) {
            if (allList[positionHole].playerTwoPole == null || allList[positionHole].playerTwoPole == "0") {
                Util.showToast(activity, "请选择" + allList[positionHole].playerTwoName + "的杆数")
                return
            }
        }

        // The stroke is saved before the post, so it stays stored even if the request fails; the
        // commit flag is saved only after success.
        allList[positionHole].save()//保存数据到数据库中

        commit()
    }



    /**
     * 提交成绩
     */
    private fun commit() {
        // The holeScoreInfo captured here is the one updated in the callbacks, even if
        // positionHole changes before the reply. clientId and stroke come from player one when
        // playerID is 1 and from player two otherwise.
        val pd = ProgressDialog.show(activity, null, resources.getString(R.string.pd_commit))
        val holeScoreInfo = allList[positionHole]
        OkHttpUtils
                .post()
                .url(Api.insertScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", holeScoreInfo.eventID)
                .addParams("clubId", holeScoreInfo.clubID)
                .addParams("par", holeScoreInfo.par)
                .addParams("clientId", if (playerID == 1) holeScoreInfo.playerOneID else holeScoreInfo.playerTwoID)
                .addParams("stroke", if (playerID == 1) holeScoreInfo.playerOnePole else holeScoreInfo.playerTwoPole)
                .addParams("holeId", holeScoreInfo.holeID)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    @Throws(Exception::class)
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        // Waits one second before reading the body, so the progress dialog stays
                        // up at least that long.
                        Thread.sleep(1000)
                        val str = response?.body()?.string()
                        pd.dismiss()
                        // The anonymous TypeToken keeps the generic type NetBaseModel<String> so
                        // Gson builds the right model.
                        return Gson().fromJson<NetBaseModel<String>>(str, object : TypeToken<NetBaseModel<String>>() {

                        }.type)
                    }

                    // Dismisses the dialog and shows a toast only while the fragment still has an
                    // activity.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        pd.dismiss()
                        Log.e("Exception", e.toString())
                        activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                    }

                    // Status 0 marks the active player committed. If the other player has not
                    // committed, that player becomes active and setViewData resets the screen;
                    // otherwise the hole is saved and the screen closes. Status 1 shows the server
                    // message, and other codes are ignored.
                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when (response.statusCode) {
                            0 -> {
                                if (playerID == 1) {//打球人1
                                    holeScoreInfo.playerOneCommit = true
                                    if (!holeScoreInfo.playerTwoCommit) {
                                        playerOneLayout.setBackgroundResource(R.color.backGrayColor)
                                        playerTwoLayout.setBackgroundResource(R.color.white)
                                        playerID = 2
                                        initViewData(holeScoreInfo.par.toInt() - 1)
                                        holeScoreInfo.save()
                                        setViewData() //重新刷新数据并跳到未提交界面
                                    } else {
                                        holeScoreInfo.save()
                                        fragmentManager?.popBackStack()
                                    }

                                } else if (playerID == 2) {//打球人2
                                    holeScoreInfo.playerTwoCommit = true
                                    if (!holeScoreInfo.playerOneCommit) {
                                        playerTwoLayout.setBackgroundResource(R.color.backGrayColor)
                                        playerOneLayout.setBackgroundResource(R.color.white)
                                        playerID = 1
                                        initViewData(holeScoreInfo.par.toInt() - 1)
                                        holeScoreInfo.save()
                                        setViewData()//重新刷新数据并跳到未提交界面
                                    } else {
                                        holeScoreInfo.save()
                                        fragmentManager?.popBackStack()
                                    }

                                }
                            }
                            1 -> activity?.let { Util.showToast(it, response.message) }
                            else -> {
                            }
                        }
                    }
                })
    }
}
