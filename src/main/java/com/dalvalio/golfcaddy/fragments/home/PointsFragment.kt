/*
 * Shows the current events in a horizontal list and, from that list, opens the scorecard and photo
 * screens for one event. On each resume it posts the stored token to the current-event endpoint.
 * It parses the JSON with Gson into a NetBaseModel holding a LinkedList of CurrentEvent, then
 * refills currentEventList in place and notifies PointsAdapter. The adapter and the click
 * callbacks read that same list, so a refresh is visible to both without handing over a new list.
 * Because adapter is lateinit, initRecyclerView must run before a response arrives.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.NewScorecardActicity
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.activitys.ScorecardCommitActivity
import com.dalvalio.golfcaddy.activitys.ScorecardShowActicity
import com.dalvalio.golfcaddy.data.CurrentEvent
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class PointsFragment : BaseFragment() {


    companion object {
        val TAG = PointsFragment::class.java.simpleName.toString()
        /**
         * Each instance gets an empty argument Bundle, so arguments is never null.
         */
        fun newInstance() = PointsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId() = R.layout.fragment_points

    private lateinit var adapter: PointsAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter holds this same instance, so refreshes must clear and refill it rather than
     * build a new list.
     */
    private val currentEventList = LinkedList<CurrentEvent>()
    override fun afterCreate(savedInstanceState: Bundle?) {
        // Logs an analytics event each time afterCreate runs.
        MobclickAgent.onEvent(activity, "A1")
        initView()
        initRecyclerView()
    }

    private fun initView() {

    }

    private fun initRecyclerView() {
        // Needs the fragment's view to exist already; a null view makes the cast throw.
        recyclerView = view?.findViewById(R.id.fm_points_recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        recyclerView.setHasFixedSize(true)
        // The adapter reports a type code: 0 opens NewScorecardActicity, 1 opens ScoreCardActivity
        // with SCORECARD_AGWC, and 2 and 3 open ScorecardShowActicity with type 0 or 1. Every
        // branch checks position against the list size first; with two events, position 2 falls
        // back to an empty eventId instead of throwing.
        adapter = PointsAdapter(activity, currentEventList, object : PointsAdapter.OnPointItemClickListner {
            override fun onPointClick(position: Int, type: Int) {
                when (type) {
                    0 -> {
                        startActivity(Intent(activity,NewScorecardActicity::class.java).apply {
                            if(currentEventList.size>position){
                                putExtra("eventId",currentEventList[position].id)
                            }else{
                                putExtra("eventId","")
                            }
                        })
                    }
                    1 -> {
                        startActivity(Intent(activity,ScoreCardActivity::class.java).apply {
                            putExtra("type",ScoreCardActivity.SCORECARD_AGWC)
                            if(currentEventList.size>position){
                                putExtra("eventId",currentEventList[position].id)
                            }else{
                                putExtra("eventId","")
                            }
                        })

                    }
                    2 -> {
                        startActivity(Intent(activity,ScorecardShowActicity::class.java).apply {
                            if(currentEventList.size>position){
                                putExtra("eventId",currentEventList[position].id)
                            }else{
                                putExtra("eventId","")
                            }
                            putExtra("type",0)
                        })
                    }
                    3 -> {
                        startActivity(Intent(activity,ScorecardShowActicity::class.java).apply {
                            if(currentEventList.size>position){
                                putExtra("eventId",currentEventList[position].id)
                            }else{
                                putExtra("eventId","")
                            }
                            putExtra("type",1)

                        })
                    }
                }
            }
        }, object : PointsAdapter.OnAddPhotoClickListner{
            // The add-photo tap opens ScorecardCommitActivity, using the same size check before
            // reading the event id.
            override fun onAddPhoto(position: Int) {
                startActivity(Intent(activity,ScorecardCommitActivity::class.java).apply {
                    if(currentEventList.size>position){
                        putExtra("eventId",currentEventList[position].id)
                    }else{
                        putExtra("eventId","")
                    }
                })

            }

        })
        recyclerView.adapter = adapter
        recyclerView.isHorizontalScrollBarEnabled = false
        // Asks for a scroll to the second item while the list may still be empty until the first
        // response arrives.
        recyclerView.smoothScrollToPosition(1)

    }

    override fun onResume() {
        super.onResume()
        // Reloads the events on every resume, so returning from a scorecard screen shows fresh
        // data.
        getPointsData()
        MobclickAgent.onResume(activity)
    }

    private fun getPointsData() {
        OkHttpUtils.post().url(Api.eventCurrentUrl).addParams("token", Token.getTokenStr()).build().execute(object : Callback<NetBaseModel<LinkedList<CurrentEvent>>>() {
            override fun onResponse(response: NetBaseModel<LinkedList<CurrentEvent>>, id: Int) {
                // Status 0 replaces the list. Status 1 shows the server message only while a
                // non-empty token is stored. Any other code changes nothing.
                when (response.statusCode) {
                    0 -> {
                        // Clearing and adding keeps the adapter's reference valid. A failed or
                        // non-zero response leaves the old rows on screen.
                        currentEventList.clear()
                        currentEventList.addAll(response.data)
                        adapter.notifyDataSetChanged()
                    }
                    1 -> {
                        if (Token.getTokenStr() != null && Token.getTokenStr() != "") {
                            Util.showToast(activity, response.message)
                        }
                    }
                }
            }

            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<CurrentEvent>> {
                val data = response?.body()?.string()
                // The anonymous TypeToken keeps the generic argument types that a plain class
                // literal would lose to erasure.
                return Gson().fromJson(data, object : TypeToken<NetBaseModel<LinkedList<CurrentEvent>>>() {}.type)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                // Failures are only logged, and the previous list stays as it was.
                Log.e("Exception",e.toString())
            }

        })
    }


}
