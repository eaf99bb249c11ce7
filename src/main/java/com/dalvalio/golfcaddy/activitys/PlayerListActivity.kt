/*
 * Shows the server's player list for an event, lets the user pull to refresh it, and returns the
 * tapped player to the caller. Each load posts the token to Api.playerListUrl, and Gson parses the
 * reply. A zero status refills playList in place, so the adapter, which holds that same list,
 * redraws. A tap either adds that player as the event's client or swaps the existing client for
 * them, depending on whether a clientId extra was given. Success hands the player back through
 * setResult and closes the screen.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerList
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.fragments.home.StickyPlayerAdapter
import com.dalvalio.golfcaddy.util.Util
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.Date
import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class PlayerListActivity : BaseActivity() {

    /**
     * Shared with StickyPlayerAdapter by reference, so it is only cleared and refilled, never
     * reassigned. Tap callbacks index into it by adapter position.
     */
    private val playList = LinkedList<PlayerList>()

    private lateinit var stickyPlayerAdapter: StickyPlayerAdapter
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var contentTv: TextView

    /**
     * Both come from the launching intent. An empty clientId sends taps down the add path, and a
     * non-empty one sends them down the replace path.
     */
    private var eventId :String = ""
    private var clientId :String = ""
    /**
     * Time of the last accepted tap in milliseconds. It starts at construction, so a tap within
     * 400 ms of the screen opening is also rejected.
     */
    private var clickTime = Date().time

    override fun getLayoutId() = R.layout.activity_playerlist

    override fun afterCreate(savedInstanceState: Bundle?) {
        // Assigning these platform-typed extras to non-null Strings makes Kotlin throw if either
        // extra is missing, so launchers must supply both.
        eventId = intent.getStringExtra("eventId")
        clientId = intent.getStringExtra("clientId")
        initView()
    }

    /**
     * 初始化view
     */
    private fun initView(){
        contentTv = findViewById(R.id.ac_playerList_tv) as TextView
        initToolBar()
        initRecyclerView()
        initData()
        val addPlayerTv = findViewById(R.id.ac_playerList_addPlayerTv) as TextView
        // The new player shows up here because onResume reloads the list when this screen returns
        // to the front.
        addPlayerTv.setOnClickListener{
            val intent =  Intent(this@PlayerListActivity,AddPlayerActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        getPlayerListData()
    }

    /**
     * 初始化recyclerView
     */
    private fun initRecyclerView(){
        refreshLayout = findViewById(R.id.ac_playerList_refreshLayout) as SwipeRefreshLayout
        val recyclerView = findViewById(R.id.ac_playerList_recyclerView) as RecyclerView
        stickyPlayerAdapter = StickyPlayerAdapter(playList){
            // Taps closer than 400 ms to the last accepted one only show a wait toast and leave
            // clickTime unchanged. With clickTime at 1000, a tap at 1300 (gap 300) is rejected,
            // and a tap at 1450 (gap 450) is accepted and sets clickTime to 1450.
            if(Date().time - clickTime > 400 ){
                clickTime = Date().time
                // With no existing client the tapped player's id is added; otherwise the old
                // clientId is sent along with the new id so the server swaps them.
                if(clientId == ""){
                    addClientHttp(playList[it].id,it)
                }else{
                    modClientHttp(clientId,playList[it].id,it)
                }
            }else{
                Util.showToast(this@PlayerListActivity,"请稍后再试")
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        val headersDecor = StickyRecyclerHeadersDecoration(stickyPlayerAdapter)
        // notifyDataSetChanged reaches this observer's onChanged, where the decoration drops its
        // cached headers. Without this, the sticky headers could keep showing the previous list's
        // grouping.
        stickyPlayerAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver(){
            override fun onChanged() {
                headersDecor.invalidateHeaders()
            }
        })
        recyclerView.addItemDecoration(headersDecor)
        recyclerView.adapter = stickyPlayerAdapter
        // Pull-to-refresh reruns the same request. Both the response path and the error path turn
        // the spinner off.
        refreshLayout.setOnRefreshListener {
            getPlayerListData()
        }
    }

    /**
     * 网络请求playerList数据
     */
    private fun getPlayerListData(){
        // Also called from initData, onResume and the refresh listener. Each successful reply
        // fully replaces playList, so repeated calls never duplicate rows.
        OkHttpUtils.post()
            .url(Api.playerListUrl)
            .addParams("token",Token.getTokenStr())
            .addParams("type","1")
            .build()
            .execute(object : Callback<NetBaseModel<LinkedList<PlayerList>>>() {
                override fun onResponse(response:NetBaseModel<LinkedList<PlayerList>>,id:Int) {
                    if(refreshLayout.isRefreshing){
                        refreshLayout.isRefreshing = false
                    }
                    // Only statuses 0 and 1 are handled. Any other code leaves the list and
                    // visibility as they were, beyond stopping the spinner.
                    when(response.statusCode){
                        0->{
                            // Clearing before addAll keeps playList as the adapter's own list,
                            // replaced rather than appended to.
                            playList.clear()
                            playList.addAll(response.data)
                            // The empty-state text is hidden and the list shown only while at least
                            // one player is listed.
                            if(playList.size > 0){
                                // An empty reply hides the list and shows the empty-state text
                                // instead.
                                contentTv.visibility = View.GONE
                                refreshLayout.visibility = View.VISIBLE
                            }else{
                                contentTv.visibility = View.VISIBLE
                                refreshLayout.visibility = View.GONE
                            }
                            stickyPlayerAdapter.notifyDataSetChanged()
                        }
                        1->{
                            Util.showToast(this@PlayerListActivity , response.message)
                        }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int)
                        :NetBaseModel<LinkedList<PlayerList>> {
                    Log.e("response",response.toString())
                    val jsonStr = response?.body()?.string()
                    // The body is read once into a string before Gson builds the typed model. The
                    // anonymous TypeToken subclass keeps the nested generic types that type
                    // erasure would otherwise lose at runtime.
                    val data: NetBaseModel<LinkedList<PlayerList>> = Gson().fromJson<NetBaseModel<LinkedList<PlayerList>>>(
                        jsonStr,object :TypeToken<NetBaseModel<LinkedList<PlayerList>>>()
                        {}.type
                    )
                    return data
                }

                // Network failures stop the spinner and show a connection toast, but leave the
                // current list and visibility untouched.
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception",e.toString())
                    refreshLayout.isRefreshing = false
                    Util.showToast(this@PlayerListActivity , "网络链接异常,请检查您的网络设置")
                }

            })
    }

    /**
     * 初始化toolbar
     */
    private fun initToolBar(){
        val backIbn = findViewById(R.id.ac_playerList_backIbn) as ImageButton
        backIbn.setOnClickListener{
            this.finish()
        }
    }

    /**
     * Reloads on each return to the foreground, which is how players added in AddPlayerActivity
     * appear in the list.
     */
    override fun onResume() {
        super.onResume()
        //添加client后重新请求playerlist数据
        getPlayerListData()
    }

    /**
     * 添加client
     */
    private fun addClientHttp(clientId:String,position:Int){
        // Sends the event id, sportsType 2 and the tapped player's id as client. The position is
        // kept so the reply can hand back that same playList entry.
        OkHttpUtils.post()
                .url(Api.addCliUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .addParams("client", clientId)
                .build()
                .execute(object : Callback<NetBaseModel<String>>(){
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        Log.e("response",response.toString())
                        val jsonStr = response?.body()?.string()
                        val data: NetBaseModel<String> = Gson().fromJson<NetBaseModel<String>>(
                                jsonStr,object : TypeToken<NetBaseModel<String>>() {}.type)
                        return data
                    }

                    // On status 0 the tapped player is returned under the "player" extra with
                    // RESULT_OK and the screen closes. Status 1 shows the server's message and
                    // keeps the screen open.
                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when(response.statusCode){
                            0->{
                                val intent = Intent()
                                intent.putExtra("player",playList[position])
                                setResult(RESULT_OK,intent)
                                finish()
                            }
                            1->{
                                Util.showToast(this@PlayerListActivity,response.message)
                            }
                        }
                    }

                    // A network error is only logged, so the user gets no feedback and can tap
                    // again once 400 ms have passed.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception",e.toString())
                    }

                })
    }

    /**
     * 修改client
     */
    private fun modClientHttp(oldClientId:String,newClientId:String,position: Int){
        // Same flow as addClientHttp, but it posts to modCliUrl with both the old client and
        // newClient, so the server replaces the client rather than adding one. Success, failure
        // and error are handled identically to the add path.
        OkHttpUtils.post()
                .url(Api.modCliUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("eventId", eventId)
                .addParams("sportsType", "2")
                .addParams("client", oldClientId)
                .addParams("newClient", newClientId)
                .build()
                .execute(object : Callback<NetBaseModel<String>>(){
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        Log.e("response",response.toString())
                        val jsonStr = response?.body()?.string()
                        val data: NetBaseModel<String> = Gson().fromJson<NetBaseModel<String>>(
                                jsonStr,object : TypeToken<NetBaseModel<String>>() {}.type)
                        return data
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when(response.statusCode){
                            0->{
                                val intent = Intent()
                                intent.putExtra("player",playList[position])
                                setResult(RESULT_OK,intent)
                                finish()
                            }
                            1->{
                                Util.showToast(this@PlayerListActivity,response.message)
                            }
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception",e.toString())
                    }

                })
    }

}
