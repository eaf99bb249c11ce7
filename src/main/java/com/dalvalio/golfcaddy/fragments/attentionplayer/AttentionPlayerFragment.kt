/*
 * Loads the user's followed players from the server and lists them, and lets each row open its
 * score card or cancel the follow. afterCreate starts the load and then builds the RecyclerView,
 * whose adapter shares attentionPlayerList with this fragment. Server replies overwrite that list
 * in place and notify the adapter. Score-card taps go out through the listener set with
 * setOnLayoutClickListner. Cancel taps post to the favourite-team endpoint and reload the list on
 * success.
 */
package com.dalvalio.golfcaddy.fragments.attentionplayer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.AttentionPlayer
import com.dalvalio.golfcaddy.data.NetBaseInquireModel
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class AttentionPlayerFragment : BaseFragment() {
    companion object {
        val TAG = AttentionPlayerFragment::class.java.simpleName
        fun newInstance(): AttentionPlayerFragment {
            val args = Bundle()

            val fragment = AttentionPlayerFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This list belongs to the fragment and is handed by reference to the adapter. It is only
     * cleared and refilled, never replaced, so the adapter always reads the current contents.
     */
    private val attentionPlayerList = LinkedList<AttentionPlayer>()
    private lateinit var adapter: AttentionPlayerAdapter
    fun setOnLayoutClickListner(layoutClickListner: OnLayoutClickListner) {
        this.layoutClickListner = layoutClickListner
    }

    interface OnLayoutClickListner {
        fun onLayoutClick(eventID: String, teamID: String, name: String)
    }

    /**
     * This must be set through setOnLayoutClickListner before any score-card tap, because reading
     * an unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutClickListner: OnLayoutClickListner

    override fun getLayoutId(): Int = R.layout.fragment_attentionplayer

    override fun afterCreate(savedInstanceState: Bundle?) {
        // This call only queues the request. onResponse reads adapter, which initView assigns, so
        // the reply has to be handled after initView returns.
        getMyFavorite()
        initView()
    }

    private fun initView() {
        initRecyclerView()
    }

    private fun initRecyclerView() {
        // The cast throws if view is null or the layout has no view with this id.
        val recyclerView = view?.findViewById(R.id.fm_attentionplayer_recyclerview) as RecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        val onAttentionScoreCardClick = object : AttentionPlayerAdapter.AttentionScoreCardListener {
            override fun onAttentionScoreCard(position: Int) {
                val eventID = attentionPlayerList[position].eventId
                val teamID = attentionPlayerList[position].teamId
                // For example, name1 "A" and name2 "B" give the title "A/B".
                val name = attentionPlayerList[position].name1 + "/" + attentionPlayerList[position].name2
                layoutClickListner.onLayoutClick(eventID, teamID, name)
            }
        }
        val onClick = object : AttentionPlayerAdapter.CancleAttentionListener {
            override fun onCancle(position: Int) {
                // Only the team id is sent from here. The list is refreshed later, in
                // onAttention's success branch.
                onAttention(attentionPlayerList[position].teamId)
            }
        }
        adapter = AttentionPlayerAdapter(attentionPlayerList, onAttentionScoreCardClick, onClick)
        recyclerView.setAdapter(adapter)
    }

    private fun getMyFavorite() {
        val pd = Util.getPd(activity, resources.getString(R.string.pd_load))
        // Requests page 1 with a page size of 1000, so the whole list is expected to come back in
        // a single reply.
        OkHttpUtils
                .post()
                .url(Api.caddyMyFavoriteUrl)
                .addParams("pageNo", "1")
                .addParams("pageSize", "1000")
                .addParams("token", Token.getTokenStr())
                .build()
                .execute(object : Callback<NetBaseModel<NetBaseInquireModel<LinkedList<AttentionPlayer>>>>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<NetBaseInquireModel<LinkedList<AttentionPlayer>>> {
                        // Blocks the thread that parses the response for one second before reading
                        // the body, so the loading dialog stays up for at least that long.
                        Thread.sleep(1000)
                        val stringResult = response?.body()?.string()
                        // The dialog is dismissed here, once a response body has been read, or in
                        // onError when none arrives.
                        pd.cancel()
                        // The anonymous TypeToken subclass keeps the nested generic types for
                        // Gson. A plain class literal would lose the element type of the list.
                        return Gson().fromJson(stringResult, object : TypeToken<NetBaseModel<NetBaseInquireModel<LinkedList<AttentionPlayer>>>>() {}.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.cancel()
                        activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                    }

                    override fun onResponse(response: NetBaseModel<NetBaseInquireModel<LinkedList<AttentionPlayer>>>, id: Int) {
                        // Status 0 replaces the list with data.result, and status 1 shows the
                        // server's message. Any other code is ignored and the user sees nothing.
                        when (response.statusCode) {
                            0 -> {
                                attentionPlayerList.clear()
                                attentionPlayerList.addAll(response.data.result)
                                adapter.notifyDataSetChanged()
                            }
                            1 -> {
                                Util.showToast(activity, response.message)
                            }
                        }
                    }
                })
    }

    /**
     * Shows no loading dialog, and network errors are only logged. action and sportsType are
     * always sent as fixed values.
     */
    fun onAttention(teamId: String) {
        OkHttpUtils
                .post()
                .url(Api.favoriteTeamUrl)
                .addParams("teamId", teamId)
                .addParams("token", Token.getTokenStr())
                .addParams("action", "0")
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        val stringResult = response?.body()?.string()
                        return Gson().fromJson(stringResult, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when (response.statusCode) {
                            // On status 0 the whole list is fetched again instead of the row being
                            // removed locally, so the display matches what the server returns.
                            0 -> getMyFavorite()
                            1 ->
                                Util.showToast(activity, response.message)
                        }
                    }
                })
    }
}
