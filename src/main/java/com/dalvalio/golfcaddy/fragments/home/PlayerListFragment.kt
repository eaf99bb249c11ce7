/*
 * Shows a list of players fetched from the server, with sticky section headers, and what a row tap
 * does depends on the "type" argument given to newInstance. afterCreate reads that argument and
 * wires up the views and adapter. Both onResume and pull-to-refresh call getPlayerListData, which
 * posts the token, parses the JSON with Gson and refills the shared playList in place before
 * notifying the adapter. With type 0 a tap opens the details screen; with type 1 the tapped player
 * goes to the choice listener, at most about once per second.
 */
package com.dalvalio.golfcaddy.fragments.home

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.PlayerDetailsActivity
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerList
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.interfaces.NewScoreCardToolBarListener
import com.dalvalio.golfcaddy.util.Util
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.Date
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class PlayerListFragment : BaseFragment() {
    private val playList = LinkedList<PlayerList>()
    /**
     * Holds 99 until afterCreate overwrites it from the arguments; only 0 and 1 give a row tap any
     * effect.
     */
    private var type = 99

    private lateinit var refreshLayout :SwipeRefreshLayout

    private lateinit var blankRl : RelativeLayout

    private lateinit var stickyPlayerAdapter: StickyPlayerAdapter

    private lateinit var onChoicePlayer : OnChoicePlayerListener

    /**
     * Starts at creation time, so a type 1 tap within the first second after creation is ignored.
     */
    private var clickDate = Date().time

    private lateinit var newScoreCardToolBarListener : NewScoreCardToolBarListener

    /**
     * onChoicePlayer is lateinit, so a type 1 tap throws unless this was called first.
     */
    fun setOnChoicePlayerListener(onChoicePlayer:OnChoicePlayerListener){
        this.onChoicePlayer = onChoicePlayer
    }

    /**
     * Needed before onResume when type is 1, since onResume reads this lateinit field then.
     */
    fun setNewScoreCardToolBarListener(newScoreCardToolBarListener : NewScoreCardToolBarListener){
        this.newScoreCardToolBarListener = newScoreCardToolBarListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_playerlist
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 when the key is absent, which selects the details behaviour.
        type = arguments.getInt("type")
        initView()
    }

    private fun initView(){
        refreshLayout = view?.findViewById(R.id.fm_playerList_refreshLayout) as SwipeRefreshLayout
        blankRl = view?.findViewById(R.id.fm_playerList_rl) as RelativeLayout
        initRecyclerView()
    }

    private fun initRecyclerView(){
        val recyclerView = view?.findViewById(R.id.fm_playerList_recyclerView) as RecyclerView

        //recycler view adapter
        stickyPlayerAdapter = StickyPlayerAdapter(playList,object : StickyPlayerAdapter.OnItemClickListener{
            override fun invoke(position: Int) {
                when(type){
                    0 -> {
                        val intent = Intent(activity,PlayerDetailsActivity::class.java)
                        // The position indexes playList directly because the adapter was built on
                        // this same list object.
                        intent.putExtra("playerId",playList[position].id)
                        startActivity(intent)
                    }
                    1 -> {
                        // Example: with clickDate 4500, a tap at 5000 gives 500 and is dropped,
                        // while a tap at 5600 gives 1100, passes and moves clickDate to 5600.
                        if ( Date().time - clickDate > 1000){
                            clickDate = Date().time
                            onChoicePlayer.onChoice(playList[position])
                        }
                    }
                }
            }
        })

        val mLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = mLayoutManager

        val headersDecor = StickyRecyclerHeadersDecoration(stickyPlayerAdapter)
        // notifyDataSetChanged triggers onChanged, which clears the cached headers so they are
        // rebuilt for the new data.
        stickyPlayerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })
        recyclerView.addItemDecoration(headersDecor)
        recyclerView.adapter = stickyPlayerAdapter

        refreshLayout.setOnRefreshListener {
            getPlayerListData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume refreshes the list after returning from the details screen.
        getPlayerListData()
        if (type == 1){
            // Asks the host to set up its toolbar with a click action that pops this fragment off
            // the back stack.
            newScoreCardToolBarListener.onInitToolBar(View.OnClickListener {
                fragmentManager.popBackStack()
            },1)
        }
    }

    private fun getPlayerListData(){
        OkHttpUtils.post()
            .url(Api.playerListUrl)
            .addParams("token",Token.getTokenStr())
            .addParams("type","1")
            .build()
            .execute(object : Callback<NetBaseModel<LinkedList<PlayerList>>>(){
                override fun onResponse(
                    response: NetBaseModel<LinkedList<PlayerList>>,
                    id: Int
                ) {
                    // Stops the spinner whether the request came from a swipe or from onResume.
                    if (refreshLayout.isRefreshing){
                        refreshLayout.isRefreshing = false
                    }
                    when(response.statusCode){
                        0 -> {
                            // Clearing and refilling the same list keeps the adapter's reference
                            // to it valid.
                            playList.clear()
                            playList.addAll(response.data)
                            // An empty result shows the blank placeholder again instead of the list.
                            if (playList.size > 0) {
                                blankRl.visibility = RelativeLayout.GONE
                                refreshLayout.visibility = SwipeRefreshLayout.VISIBLE
                            } else {
                                blankRl.visibility = RelativeLayout.VISIBLE
                                refreshLayout.visibility = SwipeRefreshLayout.GONE
                            }
                            stickyPlayerAdapter.notifyDataSetChanged()
                        }
                        // Status 1 shows the server's message; any other status code changes
                        // nothing.
                        1 -> {
                            Util.showToast(activity,response.message)
                        }
                    }
                }

                // The body can be read only once, so it is turned into a string here and handed
                // straight to Gson.
                override fun parseNetworkResponse(
                    response: Response?,
                    id: Int
                ): NetBaseModel<LinkedList<PlayerList>> {
                    Log.e("response",response.toString())
                    val str = response?.body()?.string()
                    // The TypeToken keeps the generic element type, so Gson builds PlayerList
                    // objects. This local shadows the type field.
                    val type = object : TypeToken<NetBaseModel<LinkedList<PlayerList>>>(){}.type
                    return Gson().fromJson(str,type)
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception",e.toString())
                    // The toast is shown only while the fragment still has an activity.
                    refreshLayout.isRefreshing = false
                    activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                }
            })
    }

    interface OnChoicePlayerListener {
        fun onChoice(player : PlayerList)
    }

    companion object {
        val TAG = PlayerListFragment::class.java.simpleName.toString()
        /**
         * Storing type in the arguments lets it be read back in afterCreate, including after the
         * fragment is recreated.
         */
        fun newInstance(type : Int): PlayerListFragment {
            val bundle = Bundle()
            val playerListFragment = PlayerListFragment()
            bundle.putInt("type",type)
            playerListFragment.arguments = bundle
            return playerListFragment
        }
    }
}
