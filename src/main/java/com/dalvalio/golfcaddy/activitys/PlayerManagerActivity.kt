/*
 * Loads an event's score card and then its player list, and shows the players in a four-column
 * grid where the user can add, replace or delete players before starting to score. afterCreate
 * reads the event id and start type from the intent, binds views, creates a progress dialog only
 * when the type is 0, and then runs getScoreCardInfo, which calls getPlayerData when it succeeds.
 * The activity and PlayerRecyclerAdapter share the same playList instance, and each change to it
 * is followed by notifyDataSetChanged. A grid cell's position is used as the request code for
 * PlayerListActivity, and onActivityResult uses that code to choose between replacing a player and
 * appending one.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.EventScoreCard
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerList
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import java.util.LinkedList

import okhttp3.Call
import okhttp3.Response

class PlayerManagerActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_player_manager

    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = intent.getStringExtra("eventId")
        // A type of 0 (also the default when the extra is absent) turns on the loading dialog;
        // every later dismiss checks the same condition, because pd is lateinit and stays
        // unassigned otherwise.
        startType = intent.getIntExtra("type", 0)
        // Views and the adapter must exist before initData starts, because the network callbacks
        // write into courtTv, the court lists and adapter.
        initView()
        if (startType == 0){
            pd = Util.getPd(this, "正在加载...")
        }
        initData()
    }

    /**
     * Start type 0 means a loading dialog was created; any other value means pd was never
     * assigned.
     */
    private var startType = 0
    private lateinit var eventId: String

    /**
     * These six lists are parallel: index n in each refers to the nth court slot, in the front row
     * or the back row. initCourtList fills each with four views in the same order.
     */
    private val frontCourtList = LinkedList<TextView>()
    private val frontCourtIvList = LinkedList<ImageView>()
    private val frontCourtRlList = LinkedList<RelativeLayout>()
    private val afterCourtList = LinkedList<TextView>()
    private val afterCourtIvList = LinkedList<ImageView>()
    private val afterCourtRlList = LinkedList<RelativeLayout>()
    private lateinit var courtTv: TextView
    private lateinit var rulerTv: TextView
    private lateinit var teeTv: TextView

    /**
     * This is the same list object the adapter reads, so changing it here and then calling
     * notifyDataSetChanged is enough to refresh the grid.
     */
    private val playList = LinkedList<PlayerList>()
    private lateinit var adapter: PlayerRecyclerAdapter

    /**
     * Assigned only when startType is 0; any access when it is unassigned would throw, hence the
     * guards around each dismiss.
     */
    private lateinit var pd: ProgressDialog

    private fun initData() {
        getScoreCardInfo()
    }

    private fun initView() {
        initCourtList()
        courtTv = findViewById(R.id.ac_playerManager_courtTv) as TextView
        rulerTv = findViewById(R.id.ac_playerManager_rulerTv) as TextView
        teeTv = findViewById(R.id.ac_playerManager_teeTv) as TextView
        (findViewById(R.id.ac_playerManager_start) as Button).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Scoring cannot start with no players. Otherwise the activity opens
                // ScoreCardActivity in custom mode and finishes, so Back does not return to this
                // screen.
                if (playList.size == 0){
                    Util.showToast(this@PlayerManagerActivity,"请添加球员")
                }else{
                    val intent = Intent(this@PlayerManagerActivity, ScoreCardActivity::class.java)
                    intent.putExtra("eventId", eventId)
                    intent.putExtra("type",ScoreCardActivity.SCORECARD_CUSTOM)
                    startActivity(intent)
                    finish()
                }

            }
        })

        (findViewById(R.id.ac_playerManager_backIbn) as ImageView).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })

        initRecyclerView()
    }

    private fun initRecyclerView() {
        val playerRecyclerView = findViewById(R.id.ac_playerManager_playerRecyclerView) as RecyclerView
        adapter = PlayerRecyclerAdapter(playList,
                this,
                object :PlayerRecyclerAdapter.ItemClickListener{
                    // A position at or past the end of playList is the "add" cell, so an empty
                    // clientId is sent. The position doubles as the request code that
                    // onActivityResult reads back.
                    override fun onItemClick(position: Int) {
                        val intent = Intent(this@PlayerManagerActivity, PlayerListActivity::class.java)
                        intent.putExtra("eventId", eventId)
                        if (position < playList.size){
                            intent.putExtra("clientId", playList[position].id)
                        }else{
                            intent.putExtra("clientId", "")
                        }
                        startActivityForResult(intent, position)
                    }
                },
                object :PlayerRecyclerAdapter.DeleteClickListener{
                    override fun onDeleteClick(position: Int) {
                        val alertDialogBuilder = AlertDialog.Builder(this@PlayerManagerActivity)
                        alertDialogBuilder.setTitle("警告！")
                            .setMessage("您确认删除该球员吗?该球员的打球成绩也将一并删除。")
                            .setPositiveButton("确认",object :DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // The row is removed only after the server confirms the delete
                                    // inside deletePlayer; dismissing the dialog does not wait for
                                    // that.
                                    deletePlayer(position)
                                    dialog?.cancel()
                                }
                            })
                            .setNegativeButton("取消",object :DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    dialog?.cancel()
                                }
                            })
                            .show()
                    }
                })
        // Four columns match the adapter's cap of four cells, so all player slots fit on one row.
        playerRecyclerView.layoutManager = GridLayoutManager(this,4)
        playerRecyclerView.adapter = adapter
    }

    /**
     * Asks the server to remove one player from the event, sending the token, event id, a fixed
     * sportsType of "2" and the player's id. Status 0 removes the same index locally, status 1
     * shows the server's message, and other codes change nothing.
     */
    internal fun deletePlayer(position:Int){
        val builder = OkHttpUtils.post().url(Api.delCliUrl).addParams("token", Token.getTokenStr())
        builder.addParams("eventId", eventId).addParams("sportsType","2").addParams("client",playList[position].id).build().execute(object : Callback<NetBaseModel<String>>() {
            override fun onResponse(response: NetBaseModel<String>, id: Int) {
                when (response.statusCode) {
                    0 -> {
                       // The index was captured when the delete icon was tapped; the list is
                       // assumed unchanged until the response arrives.
                       playList.removeAt(position)
                        adapter.notifyDataSetChanged()
                    }
                    1 -> Util.showToast(this@PlayerManagerActivity, response.message)
                }
            }
            // Runs before onResponse and reads the body once, turning the JSON into the generic
            // wrapper type through a TypeToken.
            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                Log.e("response", response.toString())
                val str = response?.body()?.string()
                return Gson().fromJson(str, object : TypeToken<NetBaseModel<String>>() {}.type)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                Log.e("Exception", e.toString())
                Util.showToast(this@PlayerManagerActivity, "网络链接异常,请检查您的网络设置")
            }
        })

    }

    /**
     * Each list is cleared before it is filled, so calling this again does not duplicate the
     * views. Order matters: index 0 to 3 must line up across the text, image and container lists.
     */
    private fun initCourtList() {
        frontCourtList.clear()
        frontCourtList.add(findViewById(R.id.ac_playerManager_frontOne) as TextView)
        frontCourtList.add(findViewById(R.id.ac_playerManager_frontTwo) as TextView)
        frontCourtList.add(findViewById(R.id.ac_playerManager_frontThree) as TextView)
        frontCourtList.add(findViewById(R.id.ac_playerManager_frontFour) as TextView)

        frontCourtIvList.clear()
        frontCourtIvList.add(findViewById(R.id.ac_playerManager_frontOneIv) as ImageView)
        frontCourtIvList.add(findViewById(R.id.ac_playerManager_frontTwoIv) as ImageView)
        frontCourtIvList.add(findViewById(R.id.ac_playerManager_frontThreeIv) as ImageView)
        frontCourtIvList.add(findViewById(R.id.ac_playerManager_frontFourIv) as ImageView)

        frontCourtRlList.clear()
        frontCourtRlList.add(findViewById(R.id.ac_playerManager_frontOneRl) as RelativeLayout)
        frontCourtRlList.add(findViewById(R.id.ac_playerManager_frontTwoRl) as RelativeLayout)
        frontCourtRlList.add(findViewById(R.id.ac_playerManager_frontThreeRl) as RelativeLayout)
        frontCourtRlList.add(findViewById(R.id.ac_playerManager_frontFourRl) as RelativeLayout)

        afterCourtList.clear()
        afterCourtList.add(findViewById(R.id.ac_playerManager_afterOne) as TextView)
        afterCourtList.add(findViewById(R.id.ac_playerManager_afterTwo) as TextView)
        afterCourtList.add(findViewById(R.id.ac_playerManager_afterThree) as TextView)
        afterCourtList.add(findViewById(R.id.ac_playerManager_afterFour) as TextView)

        afterCourtIvList.clear()
        afterCourtIvList.add(findViewById(R.id.ac_playerManager_afterOneIv) as ImageView)
        afterCourtIvList.add(findViewById(R.id.ac_playerManager_afterTwoIv) as ImageView)
        afterCourtIvList.add(findViewById(R.id.ac_playerManager_afterThreeIv) as ImageView)
        afterCourtIvList.add(findViewById(R.id.ac_playerManager_afterFourIv) as ImageView)

        afterCourtRlList.clear()
        afterCourtRlList.add(findViewById(R.id.ac_playerManager_afterOneRl) as RelativeLayout)
        afterCourtRlList.add(findViewById(R.id.ac_playerManager_afterTwoRl) as RelativeLayout)
        afterCourtRlList.add(findViewById(R.id.ac_playerManager_afterThreeRl) as RelativeLayout)
        afterCourtRlList.add(findViewById(R.id.ac_playerManager_afterFourRl) as RelativeLayout)
    }

    /**
     * Fetches the event's score card without a token. On success it fills the course, rules and
     * tee labels and the court slots, then chains to getPlayerData, which is left to dismiss the
     * dialog.
     */
    private fun getScoreCardInfo() {
        val builder = OkHttpUtils.post().url(Api.scoreCardInfoUrl)
        builder.addParams("eventId", "${eventId}").build().execute(object : Callback<NetBaseModel<EventScoreCard>>() {
            override fun onResponse(response: NetBaseModel<EventScoreCard>, id: Int) {
                when (response.statusCode) {
                    0 -> {
                        val scoreCard = response.data
                        courtTv.text = scoreCard.building
                        rulerTv.text = scoreCard.competitionSystem
                        teeTv.text = scoreCard.tee
                        // Walks the four slots. For example, with a courtList of two names, slots
                        // 0 and 1 show both names in both rows and slots 2 and 3 are hidden. A
                        // front cell turns green when its name equals frontCourt, a back cell
                        // turns blue when it equals afterCourt, and all others are gray.
                        for (n in 0..(frontCourtList.size - 1)) {
                            if (n >= scoreCard.courtList.size){
                                frontCourtRlList[n].visibility = View.GONE
                                afterCourtRlList[n].visibility = View.GONE
                            }else{
                                frontCourtRlList[n].visibility = View.VISIBLE
                                afterCourtRlList[n].visibility = View.VISIBLE
                                frontCourtList[n].text = scoreCard.courtList[n]
                                afterCourtList[n].text = scoreCard.courtList[n]

                                if (scoreCard.frontCourt == scoreCard.courtList[n]) {
                                    frontCourtIvList[n].setImageResource(R.drawable.bg_circle_green)
                                } else {
                                    frontCourtIvList[n].setImageResource(R.drawable.bg_circle_gray)
                                }

                                if (scoreCard.afterCourt == scoreCard.courtList[n]) {
                                    afterCourtIvList[n].setImageResource(R.drawable.bg_circle_bule)
                                } else {
                                    afterCourtIvList[n].setImageResource(R.drawable.bg_circle_gray)
                                }
                            }

                        }
                        // Players are loaded only after the card succeeds, so the dialog stays up
                        // across both requests.
                        getPlayerData()
                    }
                    // The failure path must dismiss the dialog here, because getPlayerData will
                    // not be called to do it.
                    1 -> {
                        if (startType == 0){
                            pd.dismiss()
                        }
                        Util.showToast(this@PlayerManagerActivity, response.message)
                    }
                }
            }
            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<EventScoreCard> {
                val str = response?.body()?.string()
                return Gson().fromJson(str, object : TypeToken<NetBaseModel<EventScoreCard>>() {}.type)
            }

            override fun onError(call: Call?, e: Exception?, id: Int) {
                Log.e("Exception", e.toString())
                if (startType == 0){
                    pd.dismiss()
                }
                Util.showToast(this@PlayerManagerActivity, "网络链接异常,请检查您的网络设置")
            }
        })
    }

    /**
     * Fetches the caddy's players for this event and replaces the whole of playList with the
     * result, so earlier local edits are overwritten.
     */
    private fun getPlayerData(){
        val builder = OkHttpUtils.post().url(Api.caddyClientsUrl)
        builder.addParams("eventId","$eventId").addParams("token", Token.getTokenStr()).build().execute(object : Callback<NetBaseModel<LinkedList<PlayerList>>>() {
            override fun onResponse(response: NetBaseModel<LinkedList<PlayerList>>, id: Int) {
                when (response.statusCode) {
                    0 -> {
                        playList.clear()
                        playList.addAll(response.data)
                        adapter.notifyDataSetChanged()
                    }
                    1 -> Util.showToast(this@PlayerManagerActivity, response.message)
                }
            }
            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<PlayerList>> {
                val str = response?.body()?.string()
                // The body is read first, then the thread pauses for one second and the dialog is
                // dismissed before the JSON is parsed and handed to onResponse.
                Thread.sleep(1000)
                if (startType == 0) {
                    pd.dismiss()
                }
                return Gson().fromJson(str, object : TypeToken<NetBaseModel<LinkedList<PlayerList>>>() {}.type)
            }

            // Only the dialog is handled here; the grid keeps whatever playList held before.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Log.e("Exception", e.toString())
                if (startType == 0){
                    pd.dismiss()
                }
            }
        })
    }

    /**
     * The request code is the grid position that was tapped. With two players, tapping cell 0
     * replaces the first player, while tapping cell 2 (the add cell) appends a third. When no
     * "player" extra comes back, for example after cancelling, nothing changes; resultCode is not
     * checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val player = data?.getSerializableExtra("player")
        if (player != null){
            if (requestCode<playList.size){
                playList[requestCode] = (player as PlayerList)
            }else{
                playList.add((player as PlayerList))

            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Shows the shared playList as grid cells and passes taps back to the activity through the two
     * listener interfaces, using the cell's adapter position.
     */
    class PlayerRecyclerAdapter(val playList: LinkedList<PlayerList>, val context: Context, val itemClickListener: ItemClickListener, val deleteClickListener: DeleteClickListener) : RecyclerView.Adapter<PlayerRecyclerAdapter.PlayerRecyclerHolder>(){

        override fun onBindViewHolder(holder: PlayerRecyclerHolder?, position: Int) {
            holder?.bindData(playList, position, itemClickListener, deleteClickListener)
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PlayerRecyclerHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_playermanager,parent,false)
            return PlayerRecyclerHolder(view, context)
        }

        /**
         * Adds one extra "add" cell while there are fewer than four players. For example, 0
         * players give 1 cell and 3 players give 4 cells; with 4 or more players the count stays
         * at 4, with no add cell, and players past index 3 are not shown.
         */
        override fun getItemCount(): Int {
            if (playList.size < 4){
                return playList.size+1
            }
            return 4
        }

        class PlayerRecyclerHolder(view: View, val context: Context) : RecyclerView.ViewHolder(view){
            private var playerTv = view.findViewById(R.id.item_playerManager_player) as TextView
            private var deleteIv = view.findViewById(R.id.item_playerManager_deleteIv) as ImageView
            /**
             * Cells inside the list show the player icon, the player's name and a delete icon; the
             * cell past the end shows the add icon and label with the delete icon hidden.
             */
            fun bindData(playList: LinkedList<PlayerList>, position: Int, itemClickListener: ItemClickListener, deleteClickListener: DeleteClickListener) {
                if (position < playList.size){
                    val drawable = Util.getResDrawable(context, R.drawable.icon_player_circle)
                    // Compound drawables are not drawn unless their bounds are set, so the bounds
                    // are sized to the drawable's own minimum dimensions.
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight); //设置大小
                    playerTv.setCompoundDrawables(null, drawable, null, null)
                    playerTv.compoundDrawablePadding = 8
                    playerTv.text = playList[position].name
                    deleteIv.visibility = View.VISIBLE
                }else{
                    val drawable = Util.getResDrawable(context, R.drawable.icon_add_circle)
                    drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight); //设置大小
                    playerTv.setCompoundDrawables(null, drawable, null, null)
                    playerTv.compoundDrawablePadding = 8
                    playerTv.text = "添加球员"
                    deleteIv.visibility = View.GONE
                }
                // Listeners are attached again on every bind so that they always report the
                // position this holder is showing now, not the one it had when first used.
                playerTv.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        itemClickListener.onItemClick(position)
                    }
                })
                deleteIv.setOnClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        deleteClickListener.onDeleteClick(position)
                    }
                })
            }
        }
        /**
         * Called with the position of a player cell whose delete icon was tapped; that icon is
         * visible only on cells that hold a player.
         */
        interface DeleteClickListener{
            fun onDeleteClick(position:Int)
        }
        /**
         * Called with the tapped cell's position, which can equal playList.size for the add cell.
         */
        interface ItemClickListener{
            fun onItemClick(position: Int)
        }
    }


}
