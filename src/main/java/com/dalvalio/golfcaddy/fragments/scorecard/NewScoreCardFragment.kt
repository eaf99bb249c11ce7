/*
 * Shows a two-player golf scorecard for one event and lets the user give up the game or submit the
 * card. On creation the local HoleScoreInfo store is wiped, the players are fetched, and then the
 * per-hole card. saveDB merges each hole into a local row, and setViewData reloads every row into
 * the list the adapter shows, sums the totals and may offer to submit. The progress dialog pd is
 * opened by the player request and closed by setViewData or an error branch, so these steps must
 * run in that order. Hole clicks and a successful submit are passed out through the two listener
 * interfaces, which the host must set beforehand.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardInfo
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.eventDetails.NewScoreCardRecyclerAdapter
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

/* 记分入口：
* 1、成绩确认，type传1，eventId必传
* 2、提交计分，type传0，eventId必传
*/

class NewScoreCardFragment : BaseFragment() {
    companion object {
        /**
         * Stores eventId and type under the same keys that afterCreate reads back; if "type" is
         * missing, afterCreate falls back to 1, the read-only mode.
         */
        fun newInstance(eventId: String, type: Int): NewScoreCardFragment {
            val args: Bundle = Bundle()
            val scorecardFragment = NewScoreCardFragment()
            args.putString("eventId", eventId)
            args.putInt("type", type)
            scorecardFragment.arguments = args
            return scorecardFragment
        }

        val TAG = NewScoreCardFragment::class.java.simpleName.toString()
        /**
         * Lives in the companion object, so every instance shares it. afterCreate clears it for
         * each card opened, so the scoring-complete dialog appears at most once per card.
         */
        var flag = false //标识能否进入弹窗动作
    }

    /**
     * lateinit: it must be set before a hole is tapped in scoring mode, or the tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onHoleClickListener: OnHoleClickListener
    fun setOnHoleClickListener(onHoleClickListener: OnHoleClickListener) {
        this.onHoleClickListener = onHoleClickListener
    }

    /**
     * lateinit: it must be set before a submit succeeds, because the commit callback calls it with
     * no check.
     */
    private lateinit var commitSuccessLisener: OnCommitSuccessLisener
    fun setCommitSuccessLisener(commitSuccessLisener: OnCommitSuccessLisener) {
        this.commitSuccessLisener = commitSuccessLisener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scorecard_new
    }

    private var adapter: NewScoreCardRecyclerAdapter? = null
    /**
     * The adapter holds this exact list object, so setViewData clears and refills it in place;
     * assigning a new list here would leave the adapter showing stale rows.
     */
    private val holeScoreInfoList: LinkedList<HoleScoreInfo> = LinkedList()
    private var eventId: String = ""
    private var playerList = LinkedList<Members>()
    private var type = 1 //0记分，1不能记分
    /**
     * Stays true until the first setViewData finishes, so onResume cannot render the card or touch
     * pd before the first server load has completed.
     */
    private var isCreateFlag = true
    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = arguments.getString("eventId")
        type = arguments.getInt("type", 1)
        // Local rows from an earlier card are removed first, so the totals only count holes that
        // saveDB writes for this event.
        HoleScoreInfo.deleteHoleScoreInfo() //清除数据库
        flag = false
        initRecyclerView()
        initView()
        getPlayersData()
    }

    private fun initRecyclerView() {
        val recyclerView = view?.findViewById(R.id.fm_scorecard_recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Taps are forwarded only in scoring mode (type 0); in confirmation mode the callback does
        // nothing.
        adapter = NewScoreCardRecyclerAdapter(holeScoreInfoList) { position, flagType ->
            if (type == 0) {
                onHoleClickListener.onHoleClick(position, flagType)
            }
        }
        recyclerView.adapter = adapter
    }

    private lateinit var poleOneNumTv: TextView
    private lateinit var poleTwoNumTv: TextView
    private lateinit var poleBestNumTv: TextView
    private lateinit var scoreTv: TextView
    private lateinit var nameOneTv: TextView
    private lateinit var nameTwoTv: TextView
    private fun initView() {
        poleOneNumTv = view?.findViewById(R.id.fm_scorecard_poleOneNumTv) as TextView
        poleTwoNumTv = view?.findViewById(R.id.fm_scorecard_poleTwoNumTv) as TextView
        poleBestNumTv = view?.findViewById(R.id.fm_scorecard_poleBestNumTv) as TextView
        scoreTv = view?.findViewById(R.id.fm_scorecard_scoreTv) as TextView
        nameOneTv = view?.findViewById(R.id.fm_scorecard_nameOneTv) as TextView
        nameTwoTv = view?.findViewById(R.id.fm_scorecard_nameTwoTv) as TextView
        val giveUpBtn = view?.findViewById(R.id.fm_scorecard_giveUp) as Button
        giveUpBtn.setOnClickListener { onGiveUp() }
        val commitBtn = view?.findViewById(R.id.fm_scorecard_commitScore) as Button
        commitBtn.setOnClickListener { onCommit() }
        val commitLayout = view?.findViewById(R.id.fm_scorecard_commit) as LinearLayout
        // Only 0 and 1 are handled; any other type leaves the commit bar at its layout default.
        when (type) {
            0 -> {
                commitLayout.visibility = View.VISIBLE
            }
            1 -> {
                commitLayout.visibility = View.GONE
            }
        }
    }

    private fun onGiveUp() {
        val alertDialogBuilder = AlertDialog.Builder(activity)
        alertDialogBuilder
                .setTitle("放弃比赛")
                .setMessage("您确认放弃比赛吗?放弃后该场成绩将不计入排名!")
                .setPositiveButton("确认") { dialog, id ->
                    giveUpScore()
                    dialog.cancel()
                }
                .setNegativeButton("取消") { dialog, id ->
                    dialog.cancel()
                }.show()
    }

    /**
     * On status 0 the hosting activity is closed. On 1 the server message is shown, and any other
     * status is treated as an expired login.
     */
    private fun giveUpScore() {
        val pd = Util.getPd(activity, "放弃比赛...")
        OkHttpUtils
                .post()
                .url(Api.giveUpGameUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    override fun onResponse(data: NetBaseModel<String>, id: Int) {
                        when (data.statusCode) {
                            0 -> {
                                activity.finish()
                            }
                            1 -> {
                                Util.showToast(activity, data.message)
                                pd?.dismiss()
                            }
                            else -> {
                                Util.showToast(activity, "登录过期,请重新登录")
                                pd?.dismiss()
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        // The one-second wait delays parsing and onResponse, so the progress
                        // dialog stays up at least that long.
                        Thread.sleep(1000)
                        val json = response?.body()?.string()
                        Log.e("response", json)
                        // The dialog is dismissed here, before onResponse runs, so the dismiss
                        // calls in the failure branches repeat an action already done.
                        pd?.dismiss()
                        return Gson().fromJson(json, object : TypeToken<NetBaseModel<String>>() {
                        }.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd?.dismiss()
                    }
                })
    }

    private fun onCommit() {
        // Submitting is allowed only when checkPoints reports every hole scored; otherwise the
        // user only gets a toast.
        if (checkPoints()) {
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder
                    .setTitle("提示")
                    .setMessage("您确认提交成绩吗?提交后不能再修改!")
                    .setPositiveButton("确认") { dialog, id ->
                        commit()
                        dialog.cancel()
                    }
                    .setNegativeButton("取消") { dialog, id ->
                        dialog.cancel()
                    }.show()
        } else {
            Util.showToast(activity, "您还有未记分的球洞")
        }
    }

    /**
     * Created in getPlayersData and closed by setViewData or by an error branch of either request.
     * Any method that calls pd must run after getPlayersData has set it.
     */
    private lateinit var pd: ProgressDialog

    private fun getScoreCardData() {
        OkHttpUtils
                .post()
                .url(Api.getScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<ScoreCardInfo>>>() {
                    // The success branch does not close pd itself; setViewData, reached through
                    // saveDB, cancels it after the card is drawn.
                    override fun onResponse(data: NetBaseModel<LinkedList<ScoreCardInfo>>, id: Int) {
                        // The screen may be gone by the time the reply arrives.
                        if (activity == null) return
                        when (data.statusCode) {
                            0 -> {
                                saveDB(data.data)
                                adapter?.notifyDataSetChanged()
                            }
                            1 -> {
                                // A status of 1 with no message is shown as an expired login.
                                if (data.message == null) {
                                    Util.showToast(activity, "登录过期,请重新登陆")
                                } else {
                                    Util.showToast(activity, data.message)
                                }
                                pd.dismiss()
                            }
                            else -> {
                                Util.showToast(activity, "登录过期,请重新登录")
                                pd.dismiss()
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardInfo>> {
                        val json = response?.body()?.string()
                        Log.e("response", json)
                        return Gson().fromJson(json, object : TypeToken<NetBaseModel<LinkedList<ScoreCardInfo>>>() {
                        }.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.dismiss()
                    }
                })
    }

    /**
     * Expects playerList to hold at least two members, because indexes 0 and 1 are read for every
     * hole. Each hole row is looked up by holeId, filled in and saved, and the view is redrawn
     * once after all holes are processed.
     */
    private fun saveDB(data: LinkedList<ScoreCardInfo>) {
        for (scoreCard in data) {
            val holeScore = HoleScoreInfo.getHoleScore(scoreCard.holeId)
            holeScore.type = 0
            holeScore.hole = scoreCard.holeNo
            holeScore.par = scoreCard.par
            for (hole in scoreCard.detail) {
                // Detail entries are matched to a slot by player id: the first player's entry goes
                // to slot one and the second player's entry to slot two. Entries for any other id
                // are ignored.
                if (hole.playId == playerList[0].id) {
                    holeScore.playerOneID = playerList[0].id
                    holeScore.playerOneName = playerList[0].name
                    holeScore.playerOnePole = hole.stroke
                    // The commit mark needs a non-null stroke and a non-empty score; an entry that
                    // has only a stroke updates the pole but leaves the commit flag as it was.
                    if (hole.stroke != null && hole.score != "") {
                        holeScore.playerOneCommit = true
                    }
                }
                if (hole.playId == playerList[1].id) {
                    holeScore.playerTwoID = playerList[1].id
                    holeScore.playerTwoName = playerList[1].name
                    holeScore.playerTwoPole = hole.stroke
                    if (hole.stroke != null && hole.score != "") {
                        holeScore.playerTwoCommit = true
                    }
                }
            }
            //fix bug for empty detail
            if (scoreCard.detail.size == 0) {
                holeScore.playerOneID = playerList[0].id
                holeScore.playerOneName = playerList[0].name
                holeScore.playerTwoID = playerList[1].id
                holeScore.playerTwoName = playerList[1].name
            }
            when {
                // A slot still null or empty after the detail pass gets whichever player is not in
                // the other slot. Example: detail holds only playerList[1], so slot two is [1] and
                // slot one is null; slot two is not [0], so slot one becomes playerList[0].
                holeScore.playerOneID == null -> {
                    when {
                        holeScore.playerTwoID == playerList[0].id -> {
                            holeScore.playerOneID = playerList[1].id
                            holeScore.playerOneName = playerList[1].name
                        }
                        else -> {
                            holeScore.playerOneID = playerList[0].id
                            holeScore.playerOneName = playerList[0].name
                        }
                    }
                }
                holeScore.playerOneID == "" -> {
                    when {
                        holeScore.playerTwoID == playerList[0].id -> {
                            holeScore.playerOneID = playerList[1].id
                            holeScore.playerOneName = playerList[1].name
                        }
                        else -> {
                            holeScore.playerOneID = playerList[0].id
                            holeScore.playerOneName = playerList[0].name
                        }
                    }
                }
            }
            when {
                // The same fill-in for slot two. Example: detail holds only playerList[0], so slot
                // one is [0] and slot two is null; slot one equals [0], so slot two becomes
                // playerList[1].
                holeScore.playerTwoID == null -> {
                    when {
                        holeScore.playerOneID == playerList[0].id -> {
                            holeScore.playerTwoID = playerList[1].id
                            holeScore.playerTwoName = playerList[1].name
                        }
                        else -> {
                            holeScore.playerTwoID = playerList[0].id
                            holeScore.playerTwoName = playerList[0].name
                        }
                    }
                }
                holeScore.playerTwoID == "" -> {
                    when {
                        holeScore.playerOneID == playerList[0].id -> {
                            holeScore.playerTwoID = playerList[1].id
                            holeScore.playerTwoName = playerList[1].name
                        }
                        else -> {
                            holeScore.playerTwoID = playerList[0].id
                            holeScore.playerTwoName = playerList[0].name
                        }
                    }
                }
            }
            holeScore.eventID = eventId
            holeScore.holeID = scoreCard.holeId
            holeScore.distance = scoreCard.distance
            holeScore.score = scoreCard.score
            holeScore.clubID = scoreCard.clubId
            // The hole-level stroke becomes bestPole, which setViewData sums into the best-ball
            // line and the points score.
            holeScore.bestPole = scoreCard.stroke
            holeScore.save()
        }
        setViewData()
    }


    /**
     * Reads rows from the local store, not from the server reply, so it can be rerun from onResume
     * to show rows changed while paused. The pole and par strings are parsed with toInt, so a
     * non-numeric value throws NumberFormatException.
     */
    private fun setViewData() {
        var totalScore = 0
        var playerOneTotal = 0
        var playerOneDiff = 0
        var playerTwoTotal = 0
        var playerTwoDiff = 0
        var bestTotal = 0
        var bestDiff = 0

        holeScoreInfoList.clear()
        holeScoreInfoList.addAll(HoleScoreInfo.getHoleScoreAllList())

        if (holeScoreInfoList.isNotEmpty()) {
            // Both names are taken from the first row only, because saveDB fills the same two
            // players into every hole.
            nameOneTv.text = holeScoreInfoList[0].playerOneName
            nameTwoTv.text = holeScoreInfoList[0].playerTwoName
        }

        // bestTotal adds 0 for a missing bestPole, and bestDiff skips holes whose bestPole is "0"
        // or null. Player totals skip empty or null poles, so unplayed holes add nothing to either
        // the sum or the difference from par.
        for (item in holeScoreInfoList) {
            bestTotal += item.bestPole?.toInt() ?: 0
            totalScore += getScore(item.bestPole?.toInt() ?: 0, Integer.parseInt(item.par))
            if (item.bestPole != "0" && item.bestPole != null) {
                bestDiff += (item.bestPole.toInt() - item.par.toInt())
            }
            if (item.playerOnePole != "" && item.playerOnePole != null) {
                playerOneTotal += item.playerOnePole.toInt()
                playerOneDiff += (item.playerOnePole.toInt() - item.par.toInt())
            }
            if (item.playerTwoPole != "" && item.playerTwoPole != null) {
                playerTwoTotal += item.playerTwoPole.toInt()
                playerTwoDiff += (item.playerTwoPole.toInt() - item.par.toInt())
            }
        }

        scoreTv.text = totalScore.toString()

        // The difference from par is shown in brackets: 0 gives "72(-)", -2 gives "70(-2)", and +3
        // gives "75(+3)". A negative number already carries its own minus sign, so only the
        // positive case adds "+".
        when {
            playerOneDiff == 0 -> {
                poleOneNumTv.text = "$playerOneTotal(-)"
            }
            playerOneDiff < 0 -> {
                poleOneNumTv.text = playerOneTotal.toString() + "(${playerOneDiff})"
            }
            playerOneDiff > 0 -> {
                poleOneNumTv.text = "$playerOneTotal(+$playerOneDiff)"
            }
        }

        when {
            playerTwoDiff == 0 -> {
                poleTwoNumTv.text = "$playerTwoTotal(-)"
            }
            playerTwoDiff < 0 -> {
                poleTwoNumTv.text = playerTwoTotal.toString() + "(${playerTwoDiff})"
            }
            playerTwoDiff > 0 -> {
                poleTwoNumTv.text = "$playerTwoTotal(+$playerTwoDiff)"
            }
        }

        when {
            bestDiff == 0 -> {
                poleBestNumTv.text = "$bestTotal(-)"
            }
            bestDiff < 0 -> {
                poleBestNumTv.text = bestTotal.toString() + "(${bestDiff})"
            }
            bestDiff > 0 -> {
                poleBestNumTv.text = "$bestTotal(+$bestDiff)"
            }
        }
        adapter?.notifyDataSetChanged()
        // Closes the dialog opened by getPlayersData. On later runs from onResume pd is already
        // closed, and cancel is called on it again.
        pd.cancel()
        // Offered only in scoring mode, when checkPoints reports every hole scored and the shared
        // flag is still false. Setting the flag stops onResume from showing the dialog again.
        if (checkPoints() && type == 0 && !flag) {
            flag = true
            val alertDialogBuilder = AlertDialog.Builder(activity)
            alertDialogBuilder
                    .setTitle("记分完成")
                    .setMessage("已完成18洞记分,请选择查看记分卡或者直接提交")
                    .setPositiveButton("提交记分") { dialog, id ->
                        commit()
                        dialog.cancel()
                    }
                    .setNegativeButton("查看记分卡") { dialog, id ->
                        dialog.cancel()
                    }.show()
        }
        isCreateFlag = false
    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume, when the server load may still be in progress; later
        // resumes redraw from the local store.
        if (!isCreateFlag) {
            setViewData()
        }
    }

    /**
     * Starts the whole load chain. pd is assigned here, and the score-card request is sent only
     * after the players arrive, because saveDB needs playerList.
     */
    private fun getPlayersData() {
        pd = Util.getPd(activity, "正在获取记分卡信息...")

        OkHttpUtils
                .post()
                .url(Api.caddyClientsUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<Members>>>() {
                    override fun onResponse(data: NetBaseModel<LinkedList<Members>>, id: Int) {
                        // The screen may be gone by the time the reply arrives.
                        if (activity == null) return
                        when (data.statusCode) {
                            0 -> {
                                // The list is cleared before adding, so a repeated load does not
                                // append duplicate players that would shift indexes 0 and 1.
                                playerList.clear()
                                playerList.addAll(data.data)
                                getScoreCardData()
                            }
                            1 -> {
                                if (data.message == null) {
                                    Util.showToast(activity, "登录过期,请重新登陆")
                                } else {
                                    Util.showToast(activity, data.message)
                                }
                                pd.dismiss()
                            }
                            else -> {
                                Util.showToast(activity, "登录过期,请重新登录")
                                pd.dismiss()
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<Members>> {
                        Thread.sleep(1000)
                        val json = response?.body()?.string()
                        return Gson().fromJson(json, object : TypeToken<NetBaseModel<LinkedList<Members>>>() {
                        }.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.dismiss()
                    }
                })
    }

    /**
     * Returns whatever HoleScoreInfo.getScoredCommitStaus reports; both the commit button and the
     * completion dialog depend on it.
     */
    private fun checkPoints(): Boolean {
        return HoleScoreInfo.getScoredCommitStaus()
    }

    /**
     * On status 0 the host is notified through commitSuccessLisener. Status 1 shows the server
     * message only if the fragment is still attached, and any other status is ignored without a
     * message.
     */
    private fun commit() {
        val pd = Util.getPd(activity, "正在提交记分卡,请稍等...")
        OkHttpUtils
                .post()
                .url(Api.insertTotalScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    override fun onResponse(data: NetBaseModel<String>, id: Int) {
                        when (data.statusCode) {
                            0 -> {
                                commitSuccessLisener.onCommitSuccess()
                            }
                            1 ->
                                if (activity != null) {
                                    Util.showToast(activity, data.message)
                                }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        Thread.sleep(1000)
                        val json = response?.body()?.string()
                        // The dialog is cancelled here, after the one-second wait and before the
                        // reply is parsed, so it closes whatever the status.
                        pd?.cancel()
                        return Gson().fromJson(json, object : TypeToken<NetBaseModel<String>>() {
                        }.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        pd?.cancel()
                        Log.e("Exception", e.toString())
                    }
                })
    }

    /**
     * Points for one hole are par minus strokes plus 2, with a floor of 0; a pole of 0 counts as
     * unplayed and scores 0. Example: par 4 in 3 gives 3, par 4 in 4 gives 2, par 4 in 7 gives -1,
     * which is raised to 0.
     */
    private fun getScore(pole: Int, par: Int): Int {
        when {
            pole == 0 -> return 0
            par - pole + 2 < 0 ->
                return 0
            else ->
                return par - pole + 2
        }
    }


    /**
     * The host implements this to react after the server accepts the submitted card.
     */
    interface OnCommitSuccessLisener {
        fun onCommitSuccess()
    }

    /**
     * Receives the row position and the adapter's flag value for a tapped hole, but only in
     * scoring mode.
     */
    interface OnHoleClickListener {
        fun onHoleClick(position: Int, type: Int)
    }
}
