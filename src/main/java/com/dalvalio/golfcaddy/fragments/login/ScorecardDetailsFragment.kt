/*
 * Lets a user record strokes for one hole at a time for two players and submit them to the server.
 * The fragment takes a member list and a starting hole index from its arguments, and reads all
 * hole records from HoleScore. A ViewPager strip of hole numbers picks the hole, and setViewData
 * fills the par, distance, best and player controls from that hole's record, while nine number
 * views pick the stroke count. Confirm copies the chosen strokes, the derived score and the player
 * into the shared hole record and posts it; on success it saves the record and moves to the next
 * hole, or leaves after the last one. The initFlag field keeps the pager's start-up page changes
 * from loading hole data until the starting hole is reached.
 */
package com.dalvalio.golfcaddy.fragments.login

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
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScore
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedHashMap
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class ScorecardDetailsFragment : BaseFragment() {

    /**
     * Holds the nine stroke-count views in order, so list index i stands for i + 1 strokes.
     */
    private val textViewList = LinkedList<TextView>()//数字列表

    private lateinit var confirmBtn: Button
    private lateinit var playerOne: TextView
    private lateinit var playerTwo: TextView
    private lateinit var poleView: TextView
    private lateinit var parView: TextView
    private lateinit var baseParTv: TextView
    private  lateinit var codeTv: TextView
    private lateinit var pd: ProgressDialog
    private lateinit var mViewPager: ViewPager
    /**
     * Set only by initViewData and its click listeners; it is sent as the stroke count and used by
     * getScore.
     */
    private var pole: Int = 0 //当前杆数
    /**
     * Name and id of the selected player; they are written into the hole record and sent as vgo_id
     * on confirm.
     */
    private var person = ""
    private var personId = ""
    private lateinit var allList: List<HoleScore>
    /**
     * While true, page changes only restyle the hole labels; setObjectForPosition turns it false
     * just before the pager moves to the starting hole.
     */
    private var initFlag = true    //viewpager初始化标识
    /**
     * Maps a pager page index to its inflated hole page; only indices 2 to 19 are ever stored.
     */
    private val mChildrenViews = LinkedHashMap<Int, View>()
    private val memberList = LinkedList<Members>()
    /**
     * Index into allList of the hole being edited, 0 to 17; it starts as the "position" argument
     * and then follows the selected page.
     */
    private var positionHole = 0


    override fun getLayoutId(): Int = R.layout.fragment_scorecarddetails

    override fun afterCreate(savedInstanceState: Bundle?) {
        val serializable = arguments.getSerializable("memberList")
        // Unchecked cast; initView reads indices 0 and 1, so the list needs at least two members.
        memberList.addAll(serializable as List<Members>)
        positionHole = arguments.getInt("position")
        // These record objects are the ones setDb later changes in place and saves.
        allList = HoleScore.getHoleScoreAllList()
        initView()
    }

    private fun initView() {
        confirmBtn = view?.findViewById(R.id.fm_scorecarddetails_confirm_btn) as Button
        confirmBtn.setOnClickListener {
            setDb()
        }

        poleView = view?.findViewById(R.id.fm_scorecarddetails_pole_tv) as TextView
        parView = view?.findViewById(R.id.fm_scorecarddetails_par_tv) as TextView
        baseParTv = view?.findViewById(R.id.fm_scorecarddetails_best_tv) as TextView
        playerOne = view?.findViewById(R.id.fm_scorecarddetails_player_one) as TextView
        playerTwo = view?.findViewById(R.id.fm_scorecarddetails_player_two) as TextView
        codeTv = view?.findViewById(R.id.fm_scorecarddetails_code) as TextView

        playerOne.text = memberList[0].name
        playerTwo.text = memberList[1].name

        // Tapping a name selects that player, with the same styles that setViewData applies for
        // the same choice.
        playerOne.setOnClickListener {

            playerOne.setTextColor(Color.parseColor("#ffffff"))
            playerOne.setBackgroundResource(R.mipmap.bg_semicircle_left_green)
            playerTwo.setTextColor(Color.parseColor("#00aa4e"))
            playerTwo.setBackgroundResource(R.mipmap.bg_semicircle_right_white)
            person = memberList[0].name
            personId = memberList[0].id

        }
        playerTwo.setOnClickListener {
            playerOne.setTextColor(Color.parseColor("#00aa4e"))
            playerOne.setBackgroundResource(R.mipmap.bg_semicircle_left_white)
            playerTwo.setTextColor(Color.parseColor("#ffffff"))
            playerTwo.setBackgroundResource(R.mipmap.bg_semicircle_right_green)
            person = memberList[1].name
            personId = memberList[1].id
        }

        // Added in order one to nine, so a view's list index plus one is its stroke count.
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_one_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_two_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_three_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_four_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_five_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_six_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_seven_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_eight_tv) as TextView)
        textViewList.add(view?.findViewById(R.id.fm_scorecarddetails_nine_tv) as TextView)

        initViewPager()

        val cancleBtn = view?.findViewById(R.id.fm_scorecarddetails_cancle_btn) as Button
        cancleBtn.setOnClickListener {
            fragmentManager.popBackStack()
        }

    }


//设置每杆选中样式
    private fun initViewData(position: Int) {
        // Styles the view at the given index as selected and the rest as unselected, and sets pole
        // to index + 1. It also re-attaches a click listener to every view so that a tap reselects
        // it. An index outside 0 to 8, such as a par of 10, leaves no view selected and pole
        // unchanged.
        for (i in 0..textViewList.size - 1) {
            if (position == i) {
                pole = i + 1
                poleView.text = pole.toString()
                textViewList[i].setTextColor(Color.parseColor("#ffffff"))
                textViewList[i].setBackgroundResource(R.mipmap.bg_green_circle)
            } else {
                textViewList[i].setTextColor(Color.parseColor("#00aa4e"))
                textViewList[i].setBackgroundResource(R.mipmap.bg_transparent_circle)
            }

            // Copies the loop variable so each listener captures its own index.
            val index =i
            textViewList[i].setOnClickListener {
                initViewData(index)
                pole = index + 1
                poleView.text=pole.toString()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

//设置item页宽度
    private fun initViewPager() {
        mViewPager = view?.findViewById(R.id.fm_scorecarddetails_head) as ViewPager
        // Five pages fit per screen because each is 0.2 wide; the large offscreen limit keeps all
        // 22 pages alive, so mChildrenViews stays filled and page 19 gets created.
        mViewPager.pageMargin = 1
        mViewPager.offscreenPageLimit = 99
        mViewPager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View?, any: Any?): Boolean {
                return view == any
            }

            override fun getCount(): Int {
                return 22 //18个球洞页, 两侧各留2个空白占位页
            }

            // Pages 2 to 19 show hole labels for allList[0] to allList[17]; the two blank pages at
            // each end let the first and last holes reach the middle of the five visible slots.
            override fun instantiateItem(container: ViewGroup?, position: Int): Any {
                val view: View
                if (position > 1 && position < 20) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_scorecarddetails, container, false)
                    container?.addView(view)
                    val textView = view.findViewById<TextView>(R.id.item_scorecarddetails_tv)
                    textView.text = allList[position - 2].hole
                    mViewPager.setObjectForPosition(view, position)
                } else {
                    view = TextView(activity)
                    container?.addView(view)
                }

                return view
            }

            override fun destroyItem(container: ViewGroup?, position: Int, any: Any?) {
                container?.removeView(any as View)
            }

            // With five pages per screen, the current item sits in the left slot and the page two
            // to its right sits in the middle. For example, current item 5 shows pages 5 to 9, and
            // page 7 labels allList[5], so the current item index equals the hole index.
            override fun getPageWidth(position: Int): Float {
                return 0.2F
            }
        }


        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Page indices beyond 17 would centre a blank page, so they keep hole 17
                // highlighted.
                if (position > 17) {   //格式化符号位置，固定在两边
                    highLightTextView(17)
                } else {
                    highLightTextView(position)
                }
            }

        })

        var index = mViewPager.currentItem

        val mFrameLayout = view?.findViewById(R.id.fm_scorecarddetails_fl) as FrameLayout
        // Forwards touches on the surrounding frame to the pager, so swipes outside the pager
        // strip still scroll it.
        mFrameLayout.setOnTouchListener { v, event ->
            mViewPager.dispatchTouchEvent(event)
        }

    }

//  更新item页位置信息
    private fun highLightTextView(pos: Int) {
        // Clears all label styles first, then enlarges and whitens the label of hole pos, which
        // sits at page pos + 2. After start-up it also makes pos the edited hole and reloads the
        // controls. Styling applies only when the stored page root is a TextView, and tapping the
        // label scrolls the pager so that hole is centred.
        resetTextViewColor()
        if (pos < 0 || pos > 17) {
            return
        }

        val view = mChildrenViews[pos + 2]
        if (view is TextView) {
            if (!initFlag) { //进入滑动初始化判断
                positionHole = pos
                setViewData()
            }
            view.textSize = 28F
            view.setTextColor(Color.WHITE)
            mViewPager.invalidate()
            view.setOnClickListener {
                mViewPager.setCurrentItem(pos)
            }
        }
    }

//  item字体颜色复位
    private fun resetTextViewColor() {
        // Resets every stored label to the unselected size and colour; indices with no stored page
        // fail the type check and are skipped.
        for (i in 0..21) {
            val view = mChildrenViews[i]
            if (view is TextView) {
                view.textSize = 23F
                view.setTextColor(Color.parseColor("#009b3c"))
            }
        }
    }


    fun ViewPager.setObjectForPosition(view: View, position: Int) {
        // Once the last hole page (19) is created, runs the start-up sequence. It steps the
        // current item through 0 to 17 while initFlag is still true, so only label styling
        // happens, then clears the flag and moves to positionHole, whose onPageSelected loads that
        // hole's data.
        mChildrenViews[position] = view
        if (position == 19) {
            for (i in 2..position) {
                mViewPager.setCurrentItem(i - 2, true)
            }
//                当前位置处理
            if (positionHole == 17) {
                // After the loop the current item is already 17, and ViewPager does not report
                // selecting the page it is already on. For hole 17 it therefore first moves to 16,
                // so the final move fires onPageSelected.
                mViewPager.setCurrentItem(positionHole - 1, true)
            }

            if (positionHole == 1) {
                mViewPager.setCurrentItem(0, true)
            }

            initFlag = false

            mViewPager.setCurrentItem(positionHole, true)//当前位置处理
        }
    }


    /*
       当前方法修改当前显示的内容
    * */
    private fun setViewData() {

        // Loads the record for positionHole into the controls: the saved stroke count if one was
        // written, otherwise par, plus the par, distance and best labels, then the player who
        // wrote it.
        val holeScore = allList[positionHole]
        if (holeScore.write_Pole != "") {
            // write_Pole holds the number string set by setDb; for example, "5" selects index 4.
            initViewData(holeScore.write_Pole.toInt() - 1)
        } else {
            initViewData(holeScore.par.toInt() - 1)
        }

        parView.text = "标准杆:" + holeScore.par
        codeTv.text="码数:" + holeScore.distance
        baseParTv.text = "目前最优杆数 " + holeScore.best_Pole

        // A hole whose write_Person is not the second member defaults to the first member, so the
        // highlight, person and personId all name the same player.
        personId = memberList[0].id
        if (holeScore.write_Person != memberList[1].name) {
            playerOne.setTextColor(Color.parseColor("#ffffff"))
            playerOne.setBackgroundResource(R.mipmap.bg_semicircle_left_green)
            playerTwo.setTextColor(Color.parseColor("#00aa4e"))
            playerTwo.setBackgroundResource(R.mipmap.bg_semicircle_right_white)
            person = memberList[0].name
            personId = memberList[0].id
        }

        if (holeScore.write_Person == memberList[1].name) {
            playerOne.setTextColor(Color.parseColor("#00aa4e"))
            playerOne.setBackgroundResource(R.mipmap.bg_semicircle_left_white)
            playerTwo.setTextColor(Color.parseColor("#ffffff"))
            playerTwo.setBackgroundResource(R.mipmap.bg_semicircle_right_green)
            person = memberList[1].name
            personId = memberList[1].id
        }
    }
//  根据杆数以及标准杆数推算分数情况
    private fun getScore(pole: Int): String {
        // Derives the score as par minus strokes plus two, never below zero: par 4 with 4 strokes
        // gives "2", with 3 strokes gives "3", and with 7 strokes gives -1, which is returned as
        // "0".
        val par = allList[positionHole].par.toInt()
        val score = par - pole + 2
        return if (score >= 0) score.toString() else "0"
    }


    private fun setDb() {

        // Edits the shared record object from allList in place, so the new values are in memory
        // before the request returns; only a successful response marks the record committed and
        // saves it.
        val holeDetail = allList[positionHole]

        holeDetail.write_Pole = pole.toString()
        holeDetail.write_Score = getScore(pole)
        holeDetail.write_Person = person
        holeDetail.write_PersonID = personId

        commitHoleScore(holeDetail)

    }

    private fun commitHoleScore(holeDetail: HoleScore) {
        pd = Util.getPd(activity, resources.getString(R.string.pd_load))

        var scoreCard_ID: String
        // A hole without a scoreCard_ID sends an empty id; the id returned on success is stored
        // and saved, so later submissions for that hole send it.
        if (holeDetail.scoreCard_ID == null) {
            scoreCard_ID = ""
        } else {
            scoreCard_ID = holeDetail.scoreCard_ID
        }

        OkHttpUtils.post().url(Api.insertScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("event_id", holeDetail.eventID)
                .addParams("team_id", holeDetail.team_ID)
                .addParams("club_id", holeDetail.clubID)
                .addParams("par", holeDetail.par)
                .addParams("vgo_id", personId)
                .addParams("stroke", pole.toString())
                .addParams("hole_id", holeDetail.holeID)
                .addParams("score_card_id", scoreCard_ID)
                .addParams("sportsType", "2")
                .build().execute(object : Callback<NetBaseModel<String>>() {
            override fun onResponse(response: NetBaseModel<String>, id: Int) {

                // Status code 0 is success here; any other code shows the server's message and
                // keeps the user on the same hole.
                when (response.statusCode) {
                    0 -> {
                        holeDetail.isCommit = true
                        holeDetail.scoreCard_ID = response.data
                        holeDetail.save()
                        if (activity != null) {
                            Util.showToast(activity, "提交成功")
                        }
                        // Hole 17 is the last of 18, so success there leaves the fragment.
                        // Otherwise, advancing the pager by one fires onPageSelected, which moves
                        // positionHole to the next hole and reloads the controls.
                        if (positionHole == 17) {
                            fragmentManager?.popBackStack()
                            return
                        } else {
                            mViewPager.setCurrentItem(mViewPager.currentItem + 1)
                        }
                    }
                    else -> {
                        if (activity != null) {
                            Util.showToast(activity, response.message)
                        }
                    }
                }

            }

            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                // Waits one second before dismissing the progress dialog and parsing the body with
                // Gson; the anonymous TypeToken subclass keeps the generic type
                // NetBaseModel<String> available for parsing.
                Thread.sleep(1000)
                pd.dismiss()
                Log.e("response", response.toString())
                val json = response?.body()?.string()
                val gson =  Gson()
                val type = object : TypeToken<NetBaseModel<String>>() {}.type //使用TypeToken<Entity<Cookie>>(){}可以省掉强转操作,不能写成泛型参数
                return gson.fromJson(json, type)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                // Errors only log and close the dialog; the hole record keeps the values setDb
                // wrote, but it is not marked committed or saved.
                Log.e("Exception", e.toString())
                pd.dismiss()
            }
        })
    }


    companion object {
        val TAG = ScorecardDetailsFragment::class.java.simpleName.toString()

        /**
         * Packs the starting hole index and the member list into the arguments that afterCreate
         * reads; the LinkedList is stored as a Serializable.
         */
        fun newInstance(position: Int, memberList: LinkedList<Members>): ScorecardDetailsFragment {
            val args = Bundle()
            val scorecardDetailsFragment = ScorecardDetailsFragment()
            args.putInt("position", position)
            args.putSerializable("memberList", memberList)
            scorecardDetailsFragment.arguments = args
            return scorecardDetailsFragment
        }

    }

}
