/*
 * Shows the team list for one event, whose id comes from the "eventId" fragment argument that
 * newInstance stores. afterCreate reads the id and wires the ranking button, the introduction row,
 * the list and pull-to-refresh. The team list is fetched by a POST whenever the fragment resumes,
 * when the user pulls to refresh, and after a successful follow or unfollow. onAttention is the
 * adapter's callback for following or unfollowing a team. It shows a progress dialog that the
 * network callbacks dismiss. The two listener setters must be called before the user taps the
 * ranking button or the introduction row.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.app.ProgressDialog
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.widget.Button
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerPacketResult
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.eventDetails.EventDetailsRecyclerAdapter
import com.dalvalio.golfcaddy.fragments.eventDetails.OnEventDetailsListner
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class EventDetailsFragment : BaseFragment(), EventDetailsRecyclerAdapter.onAttentionListener {
    /**
     * A value of "0" shows the cancel-follow dialog and "1" shows the follow dialog; the same
     * action string is then sent to the server unchanged.
     */
    override fun onAttention(action: String, teamId: String) {
        when (action.toInt()) {
            0 -> {
                pd = Util.getPd(activity!!, resources.getString(R.string.pd_cancleAttention))
            }
            1 -> {
                pd = Util.getPd(activity!!, resources.getString(R.string.pd_attention))
            }
        }
        // Sends the team id, the current token, the action and a fixed sportsType of "2".
        OkHttpUtils.post()
                .url(Api.favoriteTeamUrl)
                .addParams("teamId", teamId)
                .addParams("token", Token.getTokenStr())
                .addParams("action", action)
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    // Runs during response parsing: it waits one second, reads the body, dismisses
                    // the dialog and then lets Gson parse the body into a NetBaseModel.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        Thread.sleep(1000)
                        val str = response?.body()?.string()
                        pd.dismiss()
                        return Gson().fromJson(str, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    // On failure the dialog is closed and the error is only logged, so the user
                    // sees no message.
                    override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                        pd.dismiss()
                        Log.e("Exception", e.toString())
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 reloads the team list so the new follow state shows, with a
                        // toast only when following; status 1 shows the server's message; any
                        // other code does nothing.
                        when (response.statusCode) {
                            0 -> {
                                if (action.toInt() == 1) {
                                    Util.showToast(activity!!, "关注成功")
                                }
                                getEventTeamListData()
                            }
                            1 -> {
                                Util.showToast(activity!!, response.message)
                            }
                        }
                    }

                })
    }


    /**
     * Stays null until initRecyclerView runs, hence the safe call when notifying it.
     */
    private var adapter: EventDetailsRecyclerAdapter? = null
    /**
     * This same list instance is handed to the adapter, so loads replace its contents in place
     * rather than swapping the list.
     */
    private val playerPacketList = LinkedList<PlayerPacketResult>()
    /**
     * Assigned in onAttention just before the request whose callbacks dismiss it.
     */
    private lateinit var pd: ProgressDialog
    /**
     * Set through setOnEventDetailsListner; tapping the introduction row before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventDetailsListner: OnEventDetailsListner
    private lateinit var rankingClickListener: OnRankingClickListner
    /**
     * Filled in afterCreate; the loader reads the id from the arguments again rather than from
     * this field.
     */
    private var eventId = ""
    val TAG = EventDetailsFragment::class.java.simpleName.toString()
    /**
     * Assigned in initRecyclerView; the load callbacks use it to stop the spinner.
     */
    private lateinit var refresh: SwipeRefreshLayout

    fun setOnEventDetailsListner(eventDetailsListner: OnEventDetailsListner) {
        this.eventDetailsListner = eventDetailsListner
    }

    fun setOnRankingClickListner(rankingClickListener: OnRankingClickListner) {
        this.rankingClickListener = rankingClickListener
    }


    override fun getLayoutId(): Int = R.layout.fragment_eventdetails

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Requires an "eventId" argument, as newInstance supplies; without arguments the !!
        // throws.
        eventId = arguments!!.getString("eventId")
        initView()
    }

    private fun initView() {

        val grades_ranking_btn = view?.findViewById(R.id.fm_eventdetails_ranking_btn) as Button
        grades_ranking_btn.setOnClickListener {
            rankingClickListener.onRanking()
        }
        val eventintroduction_rl = view?.findViewById(R.id.fm_eventdetails_eventintroduction_rl) as RelativeLayout
        eventintroduction_rl.setOnClickListener {
            eventDetailsListner.changeFragment(1)
        }
        initRecyclerView()
    }


    override fun onResume() {
        super.onResume()
        getEventTeamListData()
    }

    private fun initRecyclerView() {
        val eventdetailsRv = view?.findViewById(R.id.fm_eventdetails_ranking_recyclerview) as RecyclerView
        eventdetailsRv.layoutManager = LinearLayoutManager(activity)
        // The adapter receives the event id, this fragment as its follow callback, and the shared
        // team list.
        adapter = EventDetailsRecyclerAdapter(arguments!!.getString("eventId"), this, playerPacketList, activity!!)
        eventdetailsRv.adapter = adapter

        refresh = view?.findViewById(R.id.fm_eventdetails_refreshLayout) as SwipeRefreshLayout
        refresh.setOnRefreshListener {
            getEventTeamListData()
        }
    }

    /**
     * 获取赛事球队列表数据
     */
    private fun getEventTeamListData() {
        val eventId = arguments!!.getString("eventId")
        OkHttpUtils
                .post()
                .url(Api.eventTeamListDetail)
                .addParams("eventId", eventId)
                .addParams("token", Token.getTokenStr())
                .build()
                .execute(object : Callback<LinkedList<PlayerPacketResult>>() {
                    // Replaces the whole list with the response, redraws it, and ends a
                    // pull-to-refresh if one is showing.
                    override fun onResponse(response: LinkedList<PlayerPacketResult>, id: Int) {
                        playerPacketList.clear()
                        playerPacketList.addAll(response)
                        adapter?.notifyDataSetChanged()
                        if (refresh.isRefreshing) {
                            refresh.isRefreshing = false
                        }
                    }

                    // Parses the body as a top-level JSON array of PlayerPacketResult.
                    override fun parseNetworkResponse(response: Response?, id: Int): LinkedList<PlayerPacketResult> {
                        val string = response?.body()?.string()
                        return Gson().fromJson(string, object : TypeToken<LinkedList<PlayerPacketResult>>() {}.type)
                    }

                    // The toast is shown only while the fragment is still attached to an activity.
                    override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        refresh.isRefreshing = false
                        activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                    }
                })
    }

    companion object {
        /**
         * Packs the event id into the arguments that afterCreate and the loader read later.
         */
        fun newInstance(eventId: String): EventDetailsFragment {
            val args = Bundle()
            val fragment = EventDetailsFragment()
            args.putString("eventId", eventId)
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Called when the ranking button is tapped.
     */
    interface OnRankingClickListner {
        fun onRanking()
    }

}
