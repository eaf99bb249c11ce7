/*
 * Shows the score ranking for one event. newInstance stores the event id in the arguments, and
 * afterCreate reads it back, builds the list and requests the rankings from the server. The
 * fragment and its adapter share one rankList, so the response callback refills that list in place
 * and then notifies the adapter. A click on the event introduction row goes to the listener set
 * through setOnEventDetailsListner, which must be set before that click.
 */
package com.dalvalio.golfcaddy.fragments.eventDetails

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseInquireModel
import com.dalvalio.golfcaddy.data.Ranking
import com.dalvalio.golfcaddy.util.Util
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

/**
 *@description 成绩排行Fragment
 */
class GradesRankingFragment : BaseFragment() {

    companion object {
        val TAG = GradesRankingFragment::class.java.simpleName.toString()

        fun newInstance(eventId: String): GradesRankingFragment {
            val args = Bundle()
            val gradesRankingFragment = GradesRankingFragment()
            // This key must match the one read back in afterCreate.
            args.putString("eventId",eventId)
            gradesRankingFragment.arguments = args
            return gradesRankingFragment
        }
    }

    fun setOnEventDetailsListner(eventDetailsListner :OnEventDetailsListner){
        this.eventDetailsListner=eventDetailsListner
    }
    /**
     * Reading this before setOnEventDetailsListner has been called throws
     * UninitializedPropertyAccessException, which would happen on an introduction-row click.
     */
    private lateinit var  eventDetailsListner:OnEventDetailsListner
    private lateinit var adapter: GradesRankingAdapter
    private var eventId=""
    /**
     * Passed by reference to the adapter and cleared and refilled rather than replaced, so the
     * adapter always sees the current rows.
     */
    private val rankList=LinkedList<Ranking>()

    override fun getLayoutId(): Int {return R.layout.fragment_gradesranking}

    override fun afterCreate(savedInstanceState: Bundle?) {
        //统计
        MobclickAgent.onEvent(activity, "B3")
        eventId = arguments.getString("eventId")
        initView()
    }

    private fun initView() {
        // Must run before getScorePageData, because onResponse calls notifyDataSetChanged on the
        // lateinit adapter created here.
        initRecyclerView()
        getScorePageData()
        val eventIntroductionRl=view?.findViewById(R.id.fm_gradesranking_eventintroductionRl) as RelativeLayout
        eventIntroductionRl.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                eventDetailsListner.changeFragment(1)
            }
        })
    }

    private fun initRecyclerView() {
        val recyclerView = view?.findViewById(R.id.fm_gradesranking_recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = GradesRankingAdapter(rankList)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(activity)
    }



    private fun getScorePageData() {
        val pd = Util.getPd(activity,resources.getString(R.string.pd_load))
        // Posts to the score page endpoint for this event, asking for page 1 with pageSize 1000,
        // so at most 1000 ranking rows arrive in one response.
        val call = OkHttpUtils
                .post()
                .url(Api.scorePageUrl)
                .addParams("pageSize","1000")
                .addParams("pageNo", "1")
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()

        call.execute(object : Callback<NetBaseInquireModel<LinkedList<Ranking>>>(){
            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseInquireModel<LinkedList<Ranking>> {
                Thread.sleep(1000)
                val jsonString = response?.body()?.string()
                pd.dismiss()
                // RankingListTypeToken supplies the full generic type, so Gson builds a LinkedList
                // of Ranking inside the model instead of untyped maps.
                return Gson().fromJson(jsonString, RankingListTypeToken().type)
            }
            override fun onError(call: Call?, e: Exception?, id: Int) {
                pd.dismiss()
                Log.e("Exception",e.toString())
            }

            override fun onResponse(response: NetBaseInquireModel<LinkedList<Ranking>>, id: Int) {
                // Clearing first means a repeated request replaces the rows instead of appending
                // duplicates.
                rankList.clear()
                rankList.addAll(response.result)
                adapter.notifyDataSetChanged()
            }
        })
    }
}
