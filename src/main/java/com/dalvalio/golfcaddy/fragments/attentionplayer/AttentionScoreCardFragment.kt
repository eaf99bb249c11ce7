/*
 * Shows one team's score card for an event, with the server's status codes 0 and 1 handled.
 * newInstance stores the event id, team id and name as arguments, and afterCreate reads them
 * before building the views and starting the hole request. On status 0 the shared list is refilled
 * in place, the adapter is notified, and this team's stroke and score totals are written into two
 * labels. On status 1 the server message is shown as a toast.
 */
package com.dalvalio.golfcaddy.fragments.attentionplayer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.ScoreCardInfo
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import java.util.LinkedList
import okhttp3.Call
import okhttp3.Response

/**
 * 注意球员计分卡界面
 */

class AttentionScoreCardFragment:BaseFragment(){
    private var eventID = ""
    private var teamID = ""
    private var name = ""

    /**
     * The adapter gets this same instance, so it must be cleared and refilled, never reassigned,
     * for notifyDataSetChanged to show new data.
     */
    private val scoerCardList= LinkedList<ScoreCardInfo>()
    private lateinit var adapter: AttentionScoreCardAdapter

    private lateinit var nameTv: TextView
    private lateinit var polenumTv: TextView
    private lateinit var scoreTv: TextView



    companion object {
        val TAG=AttentionScoreCardFragment::class.java.getSimpleName().toString()

        /**
         * These argument keys must match the ones afterCreate reads.
         */
        fun newInstance(eventID:String,teamID:String,name:String): AttentionScoreCardFragment {
            val args = Bundle()
            val fm=AttentionScoreCardFragment()
            args.putString("eventID", eventID)
            args.putString("teamID", teamID)
            args.putString("name", name)
            fm.setArguments(args)
            return fm
        }
    }

     override fun getLayoutId(): Int {
         return R.layout.fragment_attentionscorecard
     }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Arguments are read before initView, because the name label and the adapter's teamID
        // depend on them.
        this.eventID=arguments.getString("eventID")
        this.teamID=arguments.getString("teamID")
        this.name=arguments.getString("name")

        initView()
        getHoleData()
    }


       private fun initView(){
           nameTv=view?.findViewById(R.id.fm_attentionscorecard_name_Tv) as TextView
           polenumTv=view?.findViewById(R.id.fm_attentionscorecard_polenum_tv) as TextView
           scoreTv=view?.findViewById(R.id.fm_attentionscorecard_score_tv) as TextView
           nameTv.setText(name)
            // The commit view in this layout is hidden on this screen.
            val submit:TextView=view?.findViewById(R.id.fm_scorecard_commit) as TextView
            submit.setVisibility(View.GONE)

            initRecyclerView();

       }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView =view?.findViewById(R.id.fm_attentionscorecard_recycler) as RecyclerView
        val layoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(layoutManager)
        // The adapter receives the list reference and the team id, which it can use to pick this
        // team's entries.
        adapter = AttentionScoreCardAdapter(scoerCardList,teamID)
        recyclerView.setAdapter(adapter)
    }

    private fun getHoleData(){
        val pd=Util.getPd(activity, resources.getString(R.string.pd_load))
        // The token, event id and team id are posted along with a fixed sportsType value.
        OkHttpUtils.post()
                .url(Api.getScoreCardInfoUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("event_id", eventID)
                .addParams("team_id", teamID)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<LinkedList<ScoreCardInfo>>>() {

                    override fun onResponse(response: NetBaseModel<LinkedList<ScoreCardInfo>>, id: Int) {
                        // Any status code other than 0 or 1 leaves the list and labels unchanged.
                        when (response.statusCode) {
                            0 -> {
                                scoerCardList.clear()
                                scoerCardList.addAll(response.data)
                                adapter.notifyDataSetChanged()
                                bindViewData()
                            }
                            1 -> {
                                Util.showToast(activity, response.message)
                            }
                        }
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<ScoreCardInfo>> {
                        // The progress dialog is closed here after a one-second pause, before the
                        // body is read. The body can be read only once, and the anonymous
                        // TypeToken keeps the nested generic type for Gson.
                        Thread.sleep(1000)
                        pd.dismiss()
                        Log.e("response", response.toString())
                        val responseNetStr = response?.body()?.string()
                        return Gson().fromJson(responseNetStr, object : TypeToken<NetBaseModel<LinkedList<ScoreCardInfo>>>() {}.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        // The dialog is also closed on a request failure, so it never stays open
                        // in that case.
                        pd.dismiss()
                    }
                })
    }

    /**
     * Example: two holes whose entries for this team have strokes "4" and "5" and scores "2" and
     * "1" give "9杆" and "3分". Entries for other teams are skipped. A stroke or score that is not
     * an integer makes toInt throw NumberFormatException.
     */
    private fun bindViewData(){
        var totalStroke = 0
        var totalScore = 0
        for (hole in scoerCardList) {
            var detail=hole.detail
            // The destructuring takes each entry's first component as the team id, its third as
            // the stroke and its fourth as the score.
            for((teamId, _, stroke, score) in detail){
                if(teamId == teamID){
                    totalStroke += stroke.toInt()
                    totalScore += score.toInt()
                }
            }
        }
        polenumTv.setText(totalStroke.toString() +"杆"    )
        scoreTv.setText(totalScore.toString()+"分")
    }



}
