/*
 * Loads one page of rankings for an event and shows them in a list, with a header and an endpoint
 * chosen by the scorecard type. The event id and type come from the arguments that newInstance
 * writes. afterCreate reads them, sets the header, binds a RealScoresAdapter to the shared
 * rankList and starts a request, and onResume sends the request again. Each successful response
 * replaces the list contents in place and notifies the adapter.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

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
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.data.NetBaseInquireModel
import com.dalvalio.golfcaddy.data.Ranking
import com.dalvalio.golfcaddy.fragments.eventDetails.RealScoresAdapter
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import okhttp3.Call
import okhttp3.Response

class RealScoresFragment : BaseFragment() {

    private var eventId: String = ""
    private lateinit var adapter: RealScoresAdapter
    private val rankList: ArrayList<Ranking> = ArrayList()
    /**
     * Holds a ScoreCardActivity scorecard constant; any value other than SCORECARD_CUSTOM or
     * SCORECARD_AGWC keeps the layout's header and falls back to scorePageUrl.
     */
    private var type: Int = 0

    override fun getLayoutId(): Int  = R.layout.fragment_realscores

    /**
     * Requires arguments with these keys, as newInstance writes them; a fragment created without
     * arguments throws here.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = arguments!!.getString("eventId")
        type = arguments!!.getInt("type")
        initView()
    }

    private fun initView() {
        // The view must already exist, because a null view makes these casts throw.
        val playerTv = view?.findViewById(R.id.fm_realscores_playerTv) as TextView
        val scoreTv = view?.findViewById(R.id.fm_realscores_scoreTv) as TextView
        when (type) {
            ScoreCardActivity.SCORECARD_CUSTOM -> {
                playerTv.text = "球员"
                scoreTv.visibility = View.GONE
            }
            ScoreCardActivity.SCORECARD_AGWC -> {
                playerTv.text = "球员分组"
                scoreTv.visibility = View.VISIBLE
            }
        }
        initRecyclerView()
        getScorePageData()
    }

    private fun initRecyclerView() {
        val recyclerView = view?.findViewById(R.id.fm_realscores_recycler) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the same rankList instance, so responses fill that list in place
        // instead of replacing it.
        adapter = RealScoresAdapter(rankList, type)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        getScorePageData()
    }

    fun getScorePageData() {
        val post = OkHttpUtils.post()
        val address = when(type){
            ScoreCardActivity.SCORECARD_CUSTOM -> Api.clientScorePageUrl
            ScoreCardActivity.SCORECARD_AGWC -> Api.scorePageUrl
            else -> Api.scorePageUrl
        }
        // Only page 1 with a pageSize of 1000 is fetched; no further pages are ever requested.
        post.url(address)
                .addParams("pageSize", "1000")
                .addParams("pageNo", "1")
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseInquireModel<ArrayList<Ranking>>>() {

                    override fun onResponse(response: NetBaseInquireModel<ArrayList<Ranking>>?, id: Int) {
                        // The list is cleared first, so a null or empty result leaves an empty
                        // list on screen.
                        rankList.clear()
                        response?.result?.let {
                            if (!it.isEmpty()) {
                                rankList.addAll(it)
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }

                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseInquireModel<ArrayList<Ranking>> {
                        Thread.sleep(1000)
                        val string = response?.body()?.string()
                        Log.e(TAG, string)
                        // The anonymous TypeToken keeps the ArrayList<Ranking> type argument,
                        // which Gson could not see through a plain class.
                        return Gson().fromJson(string, object : TypeToken<NetBaseInquireModel<ArrayList<Ranking>>>(){}.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        // Errors are only logged, so the list keeps whatever the last successful
                        // response put in it.
                        Log.e("Exception", e.toString())
                    }
                })
    }

    companion object {
        val TAG = RealScoresFragment::class.java.simpleName
        /**
         * Writes the eventId and type keys that afterCreate reads back.
         */
        fun newInstance(eventId: String, type: Int): RealScoresFragment {
            val args = Bundle()
            val fragment = RealScoresFragment()
            args.putString("eventId", eventId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
