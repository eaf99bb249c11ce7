/*
 * Shows a team's scorecard for one event: the member list, team id and event id arrive as
 * arguments, the pair names go in the header, and the hole scores go in a RecyclerView. Each time
 * the fragment resumes, it posts to the score-card info endpoint, writes every returned hole into
 * a HoleScore record, reloads holeList from all stored records, refreshes the adapter and
 * recomputes the header totals. A tap on a row passes its position to the ChangeFragmentLisener.
 * The commit button calls OnCommitSuccessLisener only when every stored hole has a write_Pole, so
 * the host must set that listener before the button can be pressed.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScore
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardInfo
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.eventDetails.ScorecardRecyclerAdapter
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class ScorecardFragment : BaseFragment() {
    val TAG = ScorecardFragment::class.java.simpleName
    /**
     * Read from the arguments in afterCreate, sent as team_id and event_id, and stamped into every
     * HoleScore that saveDb writes.
     */
    private var teamOneId: String? = null
    private var eventId: String? = null
    private lateinit var holeNumWriteTv: TextView
    private lateinit var fractionWriteTv: TextView
    private lateinit var holeNumReadTv: TextView
    private lateinit var fractionReadTv: TextView
    private var adapter: ScorecardRecyclerAdapter? = null
    /**
     * The adapter holds this same instance, so saveDb changes it in place and then notifies the
     * adapter instead of assigning a new list.
     */
    private val holeList = LinkedList<HoleScore>()
    /**
     * initView reads indices 0 and 1 without a check, so the arguments must carry at least two
     * members.
     */
    private val memberList = LinkedList<Members>()
    /**
     * Nullable, so a row tap does nothing until a listener is set.
     */
    private var changeListener: ChangeFragmentLisener? = null
    /**
     * lateinit, so onNextClick or the dialog's positive button throws
     * UninitializedPropertyAccessException if this was never set.
     */
    private lateinit var commitSuccessLisener: OnCommitSuccessLisener

    interface ChangeFragmentLisener {
        fun change(position: Int)
    }

    fun setChangeFragmentLisener(changeListener: ChangeFragmentLisener) {
        this.changeListener = changeListener
    }

    interface OnCommitSuccessLisener {
        fun onCommitSuccess()
    }

    fun setCommitSuccessLisener(commitSuccessLisener: OnCommitSuccessLisener) {
        this.commitSuccessLisener = commitSuccessLisener
    }

    companion object {
        /**
         * afterCreate reads the same three keys back, so a fragment built any other way fails on
         * arguments!!.
         */
        fun newInstance(memberList: LinkedList<Members>, teamOneId: String?, eventId: String?): ScorecardFragment {
            val args = Bundle()
            val scorecardFragment = ScorecardFragment()
            args.putSerializable("memberList", memberList)
            args.putString("teamOneId", teamOneId)
            args.putString("eventId", eventId)
            scorecardFragment.arguments = args
            return scorecardFragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scorecard
    }

    @Suppress("UNCHECKED_CAST")
    override fun afterCreate(savedInstanceState: Bundle?) {
        //获取参数
        memberList.addAll(arguments!!.getSerializable("memberList") as List<Members>)
        teamOneId = arguments!!.getString("teamOneId")
        eventId = arguments!!.getString("eventId")
        //初始化view
        initView()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        // Casting the result of view?.findViewById throws if the view is null, so afterCreate must
        // run after the fragment's view exists.
        holeNumWriteTv = view?.findViewById(R.id.fm_scorecard_polenumWrite_tv) as TextView
        fractionWriteTv = view?.findViewById(R.id.fm_scorecard_fractionWrite_tv) as TextView
        holeNumReadTv = view?.findViewById(R.id.fm_scorecard_polenumRead_tv) as TextView
        fractionReadTv = view?.findViewById(R.id.fm_scorecard_fractionRead_tv) as TextView
        val oneNameTv = view?.findViewById(R.id.fm_scorecard_nameOne_Tv) as TextView
        val twoNameTv = view?.findViewById(R.id.fm_scorecard_nameTwo_Tv) as TextView
        val nextBtn = view?.findViewById(R.id.fm_scorecard_commit) as Button
        nextBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onNextClick()
            }
        })
        // With three members the second name label keeps its layout text, because the second pair
        // is filled only when four or more members are present.
        oneNameTv.text = "${memberList[0].name}/${memberList[1].name}"
        if (memberList.size > 3) {
            twoNameTv.text = "${memberList[2].name}/${memberList[3].name}"
        }
        //初始化recyclerview
        initRecyclerView()
    }


    /**
     * Fetching here rather than once means every return to this fragment rewrites the HoleScore
     * records and redraws the list and totals.
     */
    override fun onResume() {
        super.onResume()
        //初始化顶部
        initHoleData()
    }


    private fun initRecyclerView() {
        val recyclerView = view?.findViewById(R.id.fm_scorecard_recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter reports a row position, and it is forwarded unchanged to changeListener.
        adapter = ScorecardRecyclerAdapter(holeList, object : ScorecardRecyclerAdapter.OnItemClickListener {
            override fun invoke(position: Int) {
                changeListener?.change(position)
            }
        })
        recyclerView.adapter = adapter
    }

    private fun initHoleData() {
        //展示pd
        getHoleData()
    }

    @SuppressLint("SetTextI18n")
    private fun setTitleText() {
        // Sums four fields across holeList and skips empty strings. For example, write_Pole values
        // "4", "" and "5" give 9. Every non-empty value must parse as an Int.
        var write_pole = 0
        var write_score = 0
        var read_pole = 0
        var read_score = 0
        holeList.forEach {
            if (it.write_Pole != "")
                write_pole += it.write_Pole.toInt()
            if (it.write_Score != "")
                write_score += it.write_Score.toInt()
            if (it.read_Pole != "")
                read_pole += it.read_Pole.toInt()
            if (it.read_Score != "")
                read_score += it.read_Score.toInt()
        }

        // Each total gets a one-character unit suffix; getScore and getPole strip exactly that
        // last character.
        holeNumWriteTv.text = "${write_pole}杆"
        fractionWriteTv.text = "${write_score}分"
        holeNumReadTv.text = "${read_pole}杆"
        fractionReadTv.text = "${read_score}分"
    }

    /**
     * 同步服务器所有球洞的成绩
     */
    private fun getHoleData() {
        // A local dialog per request, so each reply closes the one its own request opened.
        val pd = Util.getPd(activity, resources.getString(R.string.pd_load))
        // The team and event ids may be null if the arguments held none. sportsType is always sent
        // as "2".
        OkHttpUtils.post().url(Api.getScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("event_id",eventId)
                .addParams("team_id",teamOneId)
                .addParams("sportsType","2")
                .build()
                .execute(
                        object : Callback<NetBaseModel<LinkedList<ScoreCardInfo>>>() {
                            override fun onResponse(response: NetBaseModel<LinkedList<ScoreCardInfo>>, id: Int) {
                                // Status 0 stores the data, where data!! throws if it is null.
                                // Status 1 shows the server message. Any other code is ignored.
                                when (response.statusCode) {
                                    0 -> {
                                        saveDb(response.data!!)
                                    }
                                    1 -> Util.showToast(activity, response.message)
                                }
                            }

                            @Throws(Exception::class)
                            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardInfo>> {
                                // Waits one second, then closes the loading dialog before the body
                                // is parsed, so the dialog closes whether parsing succeeds or not.
                                Thread.sleep(1000L)
                                pd.dismiss()
                                Log.e("response", response.toString())
                                val json = response?.body()?.string()
                                return Gson().fromJson(json,
                                        object : TypeToken<NetBaseModel<LinkedList<ScoreCardInfo>>>() {

                                        }.type)
                            }

                            // Closing the dialog here too keeps it from staying open when the
                            // request fails.
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                Log.e("Exception", e.toString())
                                pd.dismiss()
                            }
                        }
                )
    }

    /**
     * Copies the server's hole fields into the HoleScore obtained for each holeId, resets
     * best_Pole and scoreCard_ID to empty, and sets the team and event from this fragment before
     * saving.
     */
    private fun saveDb(holeScoreList: List<ScoreCardInfo>) {
        for (scoreCardInfo in holeScoreList) {
            val holeScore = HoleScore.getHoleScore(scoreCardInfo.holeId)
            holeScore.hole = scoreCardInfo.holeNo
            holeScore.par = scoreCardInfo.par
            holeScore.clubID = scoreCardInfo.clubId
            holeScore.team_ID = teamOneId
            holeScore.best_Pole = ""
            holeScore.scoreCard_ID = ""
            holeScore.eventID = eventId
            holeScore.holeID = scoreCardInfo.holeId
            holeScore.distance = scoreCardInfo.distance
            holeScore.save()
        }
        // Reloads from every stored HoleScore, not just the holes in this reply, and then redraws
        // the rows and the header totals.
        holeList.clear()
        holeList.addAll(HoleScore.getHoleScoreAllList())
        //重新绘制recyclerview
        adapter?.notifyDataSetChanged()
        setTitleText()
    }

    /**
     * Only checkData decides here; checkCommit is not called on this path.
     */
    private fun onNextClick() {
        if (checkData()){
            commitSuccessLisener.onCommitSuccess()
        }else{
            Util.showToast(activity, "您还有未记分的球洞,不能提交当前成绩")
        }
    }

    /**
     * For each stored HoleScore whose isCommit is false, posts its fields to the insert endpoint.
     * The returned flag is false whenever any record was still uncommitted when the loop read it.
     */
    private fun checkCommit(): Boolean {
        val holeScoreList = HoleScore.getHoleScoreAllList()
        var allCommitFlag = true
        for (holeScore in holeScoreList) {
            if (!holeScore.isCommit) {
                allCommitFlag = false
                // A null id is sent as an empty string, so the score_card_id parameter is always
                // present.
                val scoreCardID = if (holeScore.scoreCard_ID == null) {
                    ""
                } else {
                    holeScore.scoreCard_ID
                }
                OkHttpUtils.post().url(Api.insertScoreCardInfoUrl)
                        .addParams("token", Token.getTokenStr())
                        .addParams("event_id", holeScore.eventID)
                        .addParams("team_id", holeScore.team_ID)
                        .addParams("club_id", holeScore.clubID)
                        .addParams("par", holeScore.par)
                        .addParams("vgo_id", holeScore.write_PersonID)
                        .addParams("stroke", holeScore.write_Pole)
                        .addParams("hole_id", holeScore.holeID)
                        .addParams("score_card_id", scoreCardID)
                        .addParams("sportsType", "2")
                        .build()
                        .execute(
                                object : Callback<NetBaseModel<String>>() {
                                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                                        // Saving the record with isCommit set means a later
                                        // checkCommit skips this hole.
                                        holeScore.isCommit = true
                                        holeScore.save()
                                        allCommitFlag = true
                                    }

                                    @Throws(Exception::class)
                                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                                        Thread.sleep(1000L)
                                        val json = response?.body()?.string()
                                        return Gson().fromJson(json,
                                                object : TypeToken<NetBaseModel<String>>() {

                                                }.type)
                                    }

                                    // The record stays uncommitted, so the next checkCommit posts
                                    // it again.
                                    override fun onError(call: Call?, e: Exception?, id: Int) {
                                        Log.e("Exception", e.toString())
                                    }
                                }
                        )
            }
        }
        return allCommitFlag
    }

    @SuppressLint("SetTextI18n")
    private fun getScore(): String {
        // Drops the unit suffix that setTitleText appended. For example, a header showing 12 plus
        // the suffix yields "12". The text must not be empty, or the end index becomes -1.
        var score = fractionWriteTv.text.subSequence(0, fractionWriteTv.text.length - 1).toString()
        return score
    }


    @SuppressLint("SetTextI18n")
    private fun getPole(): String {
        var pole = holeNumWriteTv.text.subSequence(0, holeNumWriteTv.text.length - 1).toString()
        return pole
    }

    @SuppressLint("SetTextI18n")
    private fun checkData(): Boolean {
        // Returns false at the first stored hole with an empty write_Pole. An empty store returns
        // true.
        val holeScoreList = HoleScore.getHoleScoreAllList()
        for (holeScore in holeScoreList) {
            if (holeScore.write_Pole == "")
                return false
        }
        return true
    }

    /**
     * Only type 0 makes the positive button call the commit listener. Both buttons then close the
     * dialog. activity!! requires the fragment to be attached.
     */
    fun showAlertDialog(Title: String, Message: String, type: Int) {
        AlertDialog.Builder(activity!!)
                .setTitle(Title)
                .setMessage(Message)
                .setPositiveButton(R.string.sure, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        when (type) {
                            0-> {
                                commitSuccessLisener.onCommitSuccess()
                            }
                        }
                        dialog.cancel()
                    }
                })
                .setNegativeButton(R.string.cancel) { dialog, which ->
                    dialog.cancel()
                }
                .show()
    }

}
