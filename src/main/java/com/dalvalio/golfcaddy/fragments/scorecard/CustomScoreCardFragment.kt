/*
 * Shows a per-hole scorecard for up to four players of one event and can submit it. On creation it
 * clears the local HoleScoreInfo table, shows a progress dialog and fetches the event's players. A
 * status 0 reply then fetches the hole list. saveDB merges each hole with the players into saved
 * HoleScoreInfo rows, builds the RecyclerView and fills the header. bindViewData reads the rows
 * back to show per-player totals, and onResume repeats this once the adapter exists. When type is
 * 0 the commit bar shows and cell taps open the details screen. commit reports success through the
 * listener given to setCommitSuccessLisener.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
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
import com.dalvalio.golfcaddy.activitys.CustomScoreCardDetailsActivity
import com.dalvalio.golfcaddy.activitys.PlayerManagerActivity
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardInfo
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import okhttp3.Call
import okhttp3.Response

import java.util.LinkedList

class CustomScoreCardFragment : BaseFragment() {
    companion object {
        /**
         * The class's simple name, exposed both as a static Java field and through getTAG().
         */
        @JvmField val TAG = CustomScoreCardFragment::class.java.simpleName!!
        fun getTAG():String{
            return TAG
        }
        /**
         * Packs eventId and type into the arguments that afterCreate reads back. Type 0 shows the
         * commit bar and makes cells tappable; type 1 hides the bar, and 1 is also the default
         * when the argument is missing.
         */
        fun newInstance(eventId: String, type: Int): CustomScoreCardFragment {
            val args = Bundle()
            val fragment = CustomScoreCardFragment()
            args.putString("eventId", eventId)
            args.putInt("type",type)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var adapter: CustomScoreCardAdapter
    /**
     * Set only through setCommitSuccessLisener; it must be set before a commit gets a status 0
     * reply, because that branch calls it directly.
     */
    private lateinit var commitSuccessLisener: NewScoreCardFragment.OnCommitSuccessLisener
    /**
     * Filled from the player request. Its order decides which of the four slots (One to Four) each
     * player takes in saveDB and in the header.
     */
    private var playerList = LinkedList<Members>()
    /**
     * Turns true only at the end of initRecyclerView, so onResume never touches the lateinit
     * adapter before the first load has built it.
     */
    private var adapterInitFlag:Boolean = false
    /**
     * Created in afterCreate. The player request dismisses it on error or failure. On success it
     * stays up until the score card request dismisses it.
     */
    private lateinit var pd: ProgressDialog
    private var eventId = ""
    /**
     * The same list instance is handed to the adapter. bindViewData clears and refills it in place
     * so the adapter sees the new rows.
     */
    private val holeScoreInfoList = LinkedList<HoleScoreInfo>()
    private var type = 1

    override fun getLayoutId() = R.layout.fragment_scorecard_custom

    override fun afterCreate(savedInstanceState: Bundle?) {
        // arguments must be present, as newInstance sets them; the double-bang throws otherwise.
        eventId = arguments!!.getString("eventId")
        type = arguments!!.getInt("type",1)
        // The table is wiped before anything is fetched. The rows later read back by bindViewData
        // are then the ones saveDB writes for this event.
        HoleScoreInfo.deleteHoleScoreInfo()//删除数据库的所有数据
        initView()
        // The dialog is created before the request starts, because every callback path of the two
        // requests dismisses it.
        pd = Util.getPd(activity!!, "正在获取记分卡信息...")
        initData()
    }

    private fun initData() {
        getPlayersData()
    }

    // 初始化View
    private fun initView() {
        oneNameTv = view!!.findViewById(R.id.fm_customScorecard_nameOneTv)
        twoNameTv = view!!.findViewById(R.id.fm_customScorecard_nameTwoTv)
        threeNameTv = view!!.findViewById(R.id.fm_customScorecard_nameThreeTv)
        fourNameTv = view!!.findViewById(R.id.fm_customScorecard_nameFourTv)
        poleOneNumTv = view!!.findViewById(R.id.fm_customScorecard_poleOneNumTv)
        poleTwoNumTv = view!!.findViewById(R.id.fm_customScorecard_poleTwoNumTv)
        poleThreeNumTv = view!!.findViewById(R.id.fm_customScorecard_poleThreeNumTv)
        poleFourNumTv = view!!.findViewById(R.id.fm_customScorecard_poleFourNumTv)
        view!!.findViewById<Button>(R.id.fm_customScorecard_commitScore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onCommit()
            }
        })
        val commitLayout = view!!.findViewById<LinearLayout>(R.id.fm_customScorecard_commit)
        when (type) {
            0 -> {
                commitLayout.visibility = View.VISIBLE
            }
            1 -> {
                commitLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Called only from saveDB, after playerList is final, because the adapter takes
     * playerList.size as its column count when it is built.
     */
    private fun initRecyclerView() {
        val recycler = view!!.findViewById<RecyclerView>(R.id.fm_customScorecard_recycler)
        recycler.layoutManager = LinearLayoutManager(activity)
        adapter = CustomScoreCardAdapter(activity!!, holeScoreInfoList, playerList.size,
                object : CustomScoreCardAdapter.OnPlayerClickListener{
                    override fun onPlayerClick(position: Int, column: Int) {
                        // Only type 0 opens the details screen. It passes the whole player list,
                        // the tapped row position and the tapped column, the column under the
                        // extra key "type".
                        if(type == 0) {
                            var intent = Intent(activity, CustomScoreCardDetailsActivity::class.java)
                            intent.putExtra("playerList", playerList)
                            intent.putExtra("position", position)
                            intent.putExtra("type",column)
                            startActivity(intent)
                        }
                    }
                })
        recycler.adapter = adapter
        adapterInitFlag = true
    }

    /**
     * 获取参赛球员数据
     */
    private fun getPlayersData() {
        OkHttpUtils.post().url(Api.caddyClientsUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<Members>>>() {
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", "" + e)
                        pd.dismiss()
                    }

                    override fun onResponse(response: NetBaseModel<LinkedList<Members>>, id: Int) {
                        // The screen may be gone by the time the reply arrives.
                        if (activity == null) return
                        // Status 0 is success. Status 1 toasts the server message, or a re-login
                        // prompt when the message is null. Any other code toasts the re-login
                        // prompt. The failure branches dismiss pd; the success branch leaves it
                        // for the next request.
                        when (response.statusCode) {
                            0 -> {
                                playerList.clear()
                                playerList.addAll(response.data!!)

                                //如果当前参赛名单为0,提示进入参赛管理界面
                                if (playerList.size == 0) {
                                    AlertDialog.Builder(activity!!)
                                            .setTitle(activity!!.getString(R.string.prompt))
                                            .setMessage("您还没有添加球员哦~")
                                            .setPositiveButton("点击添加", object : DialogInterface.OnClickListener {
                                                override fun onClick(dialog: DialogInterface, which: Int) {
                                                    var intent = Intent(activity, PlayerManagerActivity::class.java)
                                                    intent.putExtra("eventId", eventId)
                                                    intent.putExtra("type", 1)
                                                    startActivity(intent)
                                                    activity!!.finish()
                                                    dialog.cancel()
                                                }
                                            })
                                            .setCancelable(false).show()
                                }
                                // Chained here so playerList is already filled when saveDB maps
                                // strokes to player slots.
                                getScoreCardData()
                            }
                            1 -> {//失败的情况
                                if (response.message == null) {
                                    Util.showToast(activity!!, "登录过期,请重新登陆")
                                } else {
                                    Util.showToast(activity!!, response.message)
                                }
                                pd.dismiss()
                            }
                            else -> {
                                Util.showToast(activity!!, "登录过期,请重新登录")
                                pd.dismiss()
                            }
                        }
                    }

                    // Reads the body as text and parses it with Gson. The TypeToken subclass keeps
                    // the nested generic type that erasure would otherwise lose.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<Members>> {
                        val string = if (response != null && response.body() != null) {
                            response.body()!!.string()
                        } else {
                            null
                        }
                        var type = object : TypeToken<NetBaseModel<LinkedList<Members>>>() {}.type
                        val gson = Gson()
                        return gson.fromJson(string, type)
                    }
                })
    }

    //获取记分卡列表
    fun getScoreCardData() {
        OkHttpUtils.post().url(Api.getScoreCardInfoSecondUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType","2")
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<ScoreCardInfo>>>() {

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", "" + e)
                        //请求失败取消进度条
                        pd.dismiss()
                    }

                    override fun onResponse(response: NetBaseModel<LinkedList<ScoreCardInfo>>, id: Int) {
                        // The screen may be gone by the time the reply arrives.
                        if (activity == null) return
                        when (response.statusCode) {
                            0 -> {
                                var scoreCardList = response.data
                                saveDB(scoreCardList!!)//数据库缓存记分卡球员的信息
                            }
                            1 -> {//失败的情况
                                if (response.message == null) {
                                    Util.showToast(activity!!, "登录过期,请重新登陆")
                                } else {
                                    Util.showToast(activity!!, response.message)
                                }
                            }
                            else -> {
                                Util.showToast(activity!!, "登录过期,请重新登录")
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardInfo>> {
                        val string = if (response != null && response.body() != null) {
                            response.body()!!.string()
                        } else {
                            null
                        }

                        Log.e("response", string)
                        // Holds the progress dialog for one second before it is dismissed and the
                        // body is parsed.
                        Thread.sleep(1000)
                        pd.dismiss()//网络请求取消进度条
                        var type = object : TypeToken<NetBaseModel<LinkedList<ScoreCardInfo>>>() {}.type
                        val gson = Gson()
                        return gson.fromJson(string, type)
                    }
                })
    }

    /**
     * 只有在获取记分卡的时候,执行数据库操作
     */
    private fun saveDB(data: LinkedList<ScoreCardInfo>) {
        for (item in data) {
            var holeScoreInfo = HoleScoreInfo.getHoleScore(item.holeId)
            // Every row this screen writes gets type 0.
            holeScoreInfo.type = 0 //指定holescore储存的类型,写死
            holeScoreInfo.hole = item.holeNo
            holeScoreInfo.par = item.par
            holeScoreInfo.eventID = eventId
            holeScoreInfo.holeID = item.holeId
            holeScoreInfo.distance = item.distance
            holeScoreInfo.score = item.score
            holeScoreInfo.clubID = item.clubId
            holeScoreInfo.bestPole = item.stroke

            // The when covers indices 0 to 3 only, so a fifth or later player gets no slot.
            for (i in 0..playerList.size - 1) {
                when (i) {
                    0 -> {
                        holeScoreInfo.playerOneID = playerList[0].id
                        holeScoreInfo.playerOneName = playerList[0].name
                    }
                    1 -> {
                        holeScoreInfo.playerTwoID = playerList[1].id
                        holeScoreInfo.playerTwoName = playerList[1].name
                    }
                    2 -> {
                        holeScoreInfo.playerThreeID = playerList[2].id
                        holeScoreInfo.playerThreeName = playerList[2].name
                    }
                    3 -> {
                        holeScoreInfo.playerFourID = playerList[3].id
                        holeScoreInfo.playerFourName = playerList[3].name
                    }
                }
            }

            // Each detail entry is matched against every player by id; an entry whose playId
            // matches nobody is dropped. The stroke is always written for a match. The commit flag
            // is only set true, when stroke is non-null and score is not "", and is never cleared
            // here.
            for (playPole in item.detail) {
                for (i in 0..playerList.size - 1) {
                    if (playerList[i].id == playPole.playId) {
                        when (i) {
                            0 -> {
                                holeScoreInfo.playerOnePole = playPole.stroke
                                if (playPole.stroke != null && playPole.score != "") {
                                    holeScoreInfo.playerOneCommit = true
                                }
                            }
                            1 -> {
                                holeScoreInfo.playerTwoPole = playPole.stroke
                                if (playPole.stroke != null && playPole.score != "") {
                                    holeScoreInfo.playerTwoCommit = true
                                }
                            }
                            2 -> {
                                holeScoreInfo.playerThreePole = playPole.stroke
                                if (playPole.stroke != null && playPole.score != "") {
                                    holeScoreInfo.playerThreeCommit = true
                                }
                            }
                            3 -> {
                                holeScoreInfo.playerFourPole = playPole.stroke
                                if (playPole.stroke != null && playPole.score != "") {
                                    holeScoreInfo.playerFourCommit = true
                                }
                            }
                        }
                    }
                }
            }
            // Each hole's row is saved before the next hole is processed.
            holeScoreInfo.save()
        }

        // Shows the name and total cell for as many slots as there are players, up to four. The
        // remaining slots keep their layout visibility.
        for (i in 0..playerList.size - 1){
            when(i){
                0->{
                    oneNameTv.text = playerList[i].name
                    oneNameTv.visibility = View.VISIBLE
                    poleOneNumTv.visibility = View.VISIBLE
                }
                1->{
                    twoNameTv.text = playerList[i].name
                    twoNameTv.visibility = View.VISIBLE
                    poleTwoNumTv.visibility = View.VISIBLE
                }
                2->{
                    threeNameTv.text = playerList[i].name
                    threeNameTv.visibility = View.VISIBLE
                    poleThreeNumTv.visibility = View.VISIBLE
                }
                3->{
                    fourNameTv.text = playerList[i].name
                    fourNameTv.visibility = View.VISIBLE
                    poleFourNumTv.visibility = View.VISIBLE
                }
            }
        }
        // The adapter must exist before bindViewData, which calls notifyDataSetChanged on it.
        initRecyclerView()
        bindViewData()
    }

    /**
     * Re-reads the rows on every resume after the first load. Changes made in the details screen
     * then show up on return.
     */
    override fun onResume() {
        super.onResume()
        if(adapterInitFlag){
            bindViewData()
        }
    }

    /**
     * 界面更新
     */
    private fun bindViewData() {
        holeScoreInfoList.clear()
        holeScoreInfoList.addAll(HoleScoreInfo.getHoleScoreAllList())
        adapter.notifyDataSetChanged()

        var playerOneTotal = 0
        var playerOneDiff = 0
        var playerTwoTotal = 0
        var playerTwoDiff = 0
        var playerThreeTotal = 0
        var playerThreeDiff = 0
        var playerFourTotal = 0
        var playerFourDiff = 0

        for (item in holeScoreInfoList) {
            var onePole = item.playerOnePole
            if (onePole != "" && onePole != null) {
                playerOneTotal += (onePole!!.toInt())
                playerOneDiff = playerOneDiff + (onePole!!.toInt() - item.par.toInt())
            }

            var twoPole = item.playerTwoPole
            if (twoPole != "" && twoPole != null) {
                playerTwoTotal += (twoPole!!.toInt())
                playerTwoDiff = playerTwoDiff + (twoPole!!.toInt() - item.par.toInt())
            }
            var threePole = item.playerThreePole
            if (threePole != "" && threePole != null) {
                playerThreeTotal += (threePole!!.toInt())
                playerThreeDiff = playerThreeDiff + (threePole!!.toInt() - item.par.toInt())
            }
            var fourPole = item.playerFourPole
            if (fourPole != "" && fourPole != null) {
                playerFourTotal += (fourPole!!.toInt())
                playerFourDiff = playerFourDiff + (fourPole!!.toInt() - item.par.toInt())
            }
        }

        // Diff 0 shows "(-)", a negative diff keeps its own minus sign as in "9(-2)", and a
        // positive diff gets "+" as in "10(+1)". All four cells are written even with fewer
        // players, so an empty slot reads "0(-)".
        if (playerOneDiff == 0) {
            poleOneNumTv.text = playerOneTotal.toString() + "(-)"
        } else if (playerOneDiff < 0) {
            poleOneNumTv.text = playerOneTotal.toString() + "(" + playerOneDiff + ")"
        } else if (playerOneDiff > 0) {
            poleOneNumTv.text = playerOneTotal.toString() + "(+" + playerOneDiff + ")"
        }
        if (playerTwoDiff == 0){
            poleTwoNumTv.text = playerTwoTotal.toString()+ "(-)"
        } else if (playerTwoDiff < 0){
            poleTwoNumTv.text = playerTwoTotal.toString()+ "(" + playerTwoDiff + ")"
        } else if (playerTwoDiff > 0){
            poleTwoNumTv.text = playerTwoTotal.toString()+ "(+" + playerTwoDiff + ")"
        }

        if (playerThreeDiff == 0) {
            poleThreeNumTv.text = playerThreeTotal.toString() + "(-)"
        } else if (playerThreeDiff < 0) {
            poleThreeNumTv.text = playerThreeTotal.toString() + "(" + playerThreeDiff + ")"
        } else if (playerThreeDiff > 0) {
            poleThreeNumTv.text = playerThreeTotal.toString() + "(+" + playerThreeDiff + ")"
        }
        if (playerFourDiff == 0) {
            poleFourNumTv.text = playerFourTotal.toString() + "(-)"
        } else if (playerFourDiff < 0) {
            poleFourNumTv.text = playerFourTotal.toString() + "(" + playerFourDiff + ")"
        } else if (playerFourDiff > 0) {
            poleFourNumTv.text = playerFourTotal.toString() + "(+" + playerFourDiff + ")"
        }
    }

    /**
     * Bound in initView. The name views get their text in saveDB and the total views in
     * bindViewData.
     */
    private lateinit var oneNameTv:TextView
    private lateinit var twoNameTv: TextView
    private lateinit var threeNameTv: TextView
    private lateinit var fourNameTv: TextView
    private lateinit var poleOneNumTv: TextView
    private lateinit var poleTwoNumTv: TextView
    private lateinit var poleThreeNumTv: TextView
    private lateinit var poleFourNumTv: TextView

    //提交成绩
    private fun onCommit() {
        if(checkPoints()){
            var alertDialogBuilder = AlertDialog.Builder(activity!!)
            alertDialogBuilder.setTitle("提示")
                    .setMessage("您确认提交成绩吗?提交后不能再修改!")
                    .setPositiveButton("确认",object : DialogInterface.OnClickListener{
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            commit()
                            dialog.cancel()
                        }

                    })
                    .setNegativeButton("取消",object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.cancel()
                        }

                    })
            alertDialogBuilder.show()
        } else {
            Util.showToast(activity!!, "您还有未记分的球洞")
        }
    }


    /**
     * 检查是否记录分数完毕
     */
    private fun checkPoints():Boolean{
        // The answer comes from HoleScoreInfo.getCustomScoredCommitStaus over the locally stored
        // rows and alone decides whether onCommit offers to submit.
        var flag = HoleScoreInfo.getCustomScoredCommitStaus()
        return flag
    }

    /**
     * 检测是否提交成功接口
     */
    public fun setCommitSuccessLisener(commitSuccessLisener: NewScoreCardFragment.OnCommitSuccessLisener){
        // Must be called before a commit can succeed, since commit's status 0 branch calls this
        // listener.
        this.commitSuccessLisener = commitSuccessLisener
    }

    /**
     * 提交成绩至服务器
     */
    private fun commit() {
        //打开进度条
        val pd = Util.getPd(activity!!, "正在提交记分卡,请稍等...")
        // Uses its own progress dialog, separate from the pd field. The request carries only the
        // token, eventId and sportsType "2", with no per-hole scores from the local table.
        OkHttpUtils.post().url(Api.insertTotalScoreCardInfoSecondUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType","2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    // On error the dialog is cancelled and the exception logged; the listener is
                    // not called.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        //关闭进度条
                        pd?.cancel()
                        Log.e("Exception", "" + e)
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 calls the listener, and status 1 toasts the server message only
                        // while the fragment is attached. Any other status does nothing.
                        when (response.statusCode) {
                            0 -> {//记分成功
                                commitSuccessLisener.onCommitSuccess()
                            }
                            1 -> {
                                if(activity!=null){
                                    Util.showToast(activity!!, response.message)
                                }
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        // Pauses one second before reading the body and cancelling the dialog, so
                        // the dialog stays visible at least that long after the reply.
                        Thread.sleep(1000)
                        val string = if (response != null && response.body() != null) {
                            response.body()!!.string()
                        } else {
                            null
                        }
                        //关闭进度条
                        pd?.cancel()
                        val type = object : TypeToken<NetBaseModel<String>>() {}.type
                        val gson = Gson()
                        return gson.fromJson(string, type)
                    }
                })
    }
}
