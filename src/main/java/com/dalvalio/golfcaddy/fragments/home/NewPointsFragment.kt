/*
 * Shows one horizontal card per current event and reloads the list from the server each time the
 * fragment resumes. The request posts the stored token; on status 0 the reply replaces, in place,
 * the list this fragment shares with NewPointAdapter, and the adapter is then refreshed. The
 * adapter reports taps as a position plus a type code, which the click listener maps to a screen,
 * passing the event id at that position. Photo taps open the commit screen for the same event.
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
import com.dalvalio.golfcaddy.activitys.PlayerManagerActivity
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

/**
 * The points tab: a card per current event of the caddy, AGWC and custom events alike
 * (NewPointAdapter tells them apart by eventManageId).
 */
class NewPointsFragment : BaseFragment() {

    companion object {
        val TAG = NewPointsFragment::class.java.simpleName.toString()
        /**
         * Gives each new instance an empty arguments bundle.
         */
        fun newInstance() = NewPointsFragment().apply {
            arguments = Bundle()
        }
    }

    override fun getLayoutId() = R.layout.fragment_points

    private lateinit var adapter: NewPointAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled rather than
     * replaced, and notifyDataSetChanged then shows the new content.
     */
    private val currentEventList = LinkedList<CurrentEvent>()

    override fun afterCreate(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(activity, "A1")
        // Safe to read here because BaseFragment calls afterCreate from onViewCreated, after the
        // layout is inflated.
        recyclerView = view?.findViewById(R.id.fm_points_recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity).apply { this.orientation = LinearLayoutManager.HORIZONTAL }
        recyclerView.setHasFixedSize(true)
        // 0-3 for AGWC events, 4-7 the same for custom events, 99 the empty placeholder card.
        adapter = NewPointAdapter(activity, currentEventList, object : NewPointAdapter.OnPointItemClickListner {
            override fun onPointClick(position: Int, type: Int) {
                // A position past the list, such as the placeholder card, gives an empty event id.
                val eventId = if (currentEventList.size > position) currentEventList[position].id else ""
                // Every code from 4 up counts as custom, 99 included, although 99 then reaches the
                // else branch and starts nothing.
                val eventType = if (type < 4) ScoreCardActivity.SCORECARD_AGWC else ScoreCardActivity.SCORECARD_CUSTOM
                val intent = when (type) {
                    0 -> Intent(activity, NewScorecardActicity::class.java)
                    4 -> Intent(activity, PlayerManagerActivity::class.java).putExtra("type", 0)
                    1, 5 -> Intent(activity, ScoreCardActivity::class.java).putExtra("type", eventType)
                    // (type % 4) - 2 turns 2 and 6 into 0, and 3 and 7 into 1, so both event kinds
                    // share the same show screen and differ only in eventType.
                    2, 3, 6, 7 -> Intent(activity, ScorecardShowActicity::class.java)
                            .putExtra("type", (type % 4) - 2).putExtra("eventType", eventType)
                    else -> return
                }
                // Every screen started here gets the event id, including the new scorecard and
                // player manager screens.
                startActivity(intent.putExtra("eventId", eventId))
            }
        }, object : NewPointAdapter.OnAddPhotoClickListner {
            override fun onAddPhoto(position: Int) {
                startActivity(Intent(activity, ScorecardCommitActivity::class.java).apply {
                    putExtra("eventId", if (currentEventList.size > position) currentEventList[position].id else "")
                })
            }
        })
        recyclerView.adapter = adapter
        recyclerView.isHorizontalScrollBarEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume means the cards change after returning from a scorecard
        // screen.
        getPointsData()
        MobclickAgent.onResume(activity)
    }

    private fun getPointsData() {
        OkHttpUtils.post().url(Api.eventCurrentUrl).addParams("token", Token.getTokenStr()).build().execute(object : Callback<NetBaseModel<LinkedList<CurrentEvent>>>() {
            override fun onResponse(response: NetBaseModel<LinkedList<CurrentEvent>>, id: Int) {
                when (response.statusCode) {
                    0 -> {
                        currentEventList.clear()
                        currentEventList.addAll(response.data)
                        adapter.notifyDataSetChanged()
                    }
                    // Status 1 is only shown while a token is stored, so a logged-out user sees no
                    // message; any other status is ignored and the list stays as it was.
                    1 -> if (Token.getTokenStr() != "") Util.showToast(activity, response.message)
                }
            }

            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<CurrentEvent>> {
                val data = response?.body()?.string()
                // The TypeToken keeps the generic list type through parsing, which a plain class
                // literal would lose to erasure.
                return Gson().fromJson(data, object : TypeToken<NetBaseModel<LinkedList<CurrentEvent>>>() {}.type)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                // Failures are only logged, and the cards keep whatever was loaded before.
                Log.e("Exception", e.toString())
            }
        })
    }
}
