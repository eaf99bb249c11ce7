/*
 * Sets up a scorecard for one event. It loads the event's venue, rules, tee and up to four course
 * names, marking which are the front and back courses. It also loads up to two players already on
 * the event and lets the user change them before submitting. afterCreate binds the views and then
 * sends two separate POST requests whose callbacks fill them in; the player request and the
 * optional preset picks share the progress dialog pd. idList carries the state from loading to
 * submitting: slots 0-1 hold the players the server returned and slots 2-3 the players now chosen,
 * and addPlayer sends all four.
 */
package com.dalvalio.golfcaddy.fragments.scorecard

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.data.EventScoreCard
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerList
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.interfaces.NewScoreCardToolBarListener
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response
import java.util.LinkedList

class AddScoreCardFragment       : BaseFragment() {

    companion object {
        val TAG = AddScoreCardFragment::class.java.simpleName.toString()

        /**
         * Player and position are put in the bundle only when type is 1. Otherwise the bundle
         * holds just eventId and type. afterCreate casts the stored player list without a null
         * check, so a caller passing type 1 must also pass a list.
         */
        fun newInstance(eventId: String, position: Int = 99, player: LinkedList<PlayerList>? = null, type: Int = 0): AddScoreCardFragment{
            val args = Bundle()
            val fragment = AddScoreCardFragment()
            if (type == 1){
                args.putSerializable("player", player)
                args.putInt("position", position)
            }
            args.putString("eventId", eventId)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_addscorecard
    }

    /**
     * Receives 2 for the first player view and 3 for the second, the same numbers as the idList
     * slots that hold those players' current ids.
     */
    interface OnClickChoicePlayerListener{
        fun onClickChoicPlayer(position: Int)
    }

    private lateinit var eventId: String
    private var position: Int = 0
    private var type: Int = 0
    /**
     * Players from the arguments, used only when type is 1. An entry whose id is -1 leaves its
     * slot as loaded from the server.
     */
    private val player = LinkedList<PlayerList>()

    private lateinit var pd: ProgressDialog

    private lateinit var courtTv: TextView
    private lateinit var rulerTv: TextView
    private lateinit var teeTv: TextView

    private lateinit var newScoreCardToolBarListener: NewScoreCardToolBarListener

    /**
     * The three front lists are index-parallel: entry i of the text, icon and row lists belong to
     * the same course slot, four slots in all, added by initCourtList in layout order.
     */
    private val frontCourtList = LinkedList<TextView>()
    private val frontCourtIvList = LinkedList<ImageView>()
    private val frontCourtRlList = LinkedList<RelativeLayout>()

    /**
     * Same four-slot parallel layout for the back courses. It is driven by the same courtList
     * index as the front rows.
     */
    private val afterCourtList = LinkedList<TextView>()
    private val afterCourtIvList = LinkedList<ImageView>()
    private val afterCourtRlList = LinkedList<RelativeLayout>()

    /**
     * Two player views: index 0 is the first player, index 1 the second.
     */
    private val playerList = LinkedList<TextView>()
    /**
     * Four ids: 0-1 are the players the server returned, 2-3 the current picks. An empty string in
     * slot 2 or 3 means no player is chosen, and addPlayer refuses to submit then.
     */
    private val idList = LinkedList<String>()

    private lateinit var clickChoicePlayerListener: OnClickChoicePlayerListener

    /**
     * Must be set before the user taps a player view, because the lateinit field is read only in
     * those click handlers.
     */
    fun setOnClickChoicePlayerListener(clickChoicePlayerListener: OnClickChoicePlayerListener){
        this.clickChoicePlayerListener = clickChoicePlayerListener
    }

    /**
     * Must be set before onResume runs, which reads this lateinit field every time the fragment
     * resumes.
     */
    fun setNewScoreCardToolBarListener(newScoreCardToolBarListener: NewScoreCardToolBarListener){
        this.newScoreCardToolBarListener = newScoreCardToolBarListener
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        eventId = arguments.getString("eventId")
        type = arguments.getInt("type")
        if (type == 1){
            player.clear()
            player.addAll(arguments.getSerializable("player") as LinkedList<PlayerList>)
            position = arguments.getInt("position")
        }
        // Sizes idList to four slots before any request starts. The player callback and
        // setChoicePlayer write by index, which needs the slots to exist.
        idList.add("")
        idList.add("")
        idList.add("")
        idList.add("")
        initView()
        // pd is created before the requests because the player-loading callbacks cancel it.
        // getScoreCardInfo never touches it.
        pd = Util.getPd(activity,"正在加载...")
        getScoreCardInfo()
        getPlayersData()
    }

    private fun initView(){
        courtTv = view?.findViewById(R.id.fm_addscorecard_courtTv) as TextView
        rulerTv = view?.findViewById(R.id.fm_addscorecard_rulerTv) as TextView
        val playerOne = view?.findViewById(R.id.fm_addscorecard_playerOne) as TextView
        playerOne.setOnClickListener {
            clickChoicePlayerListener.onClickChoicPlayer(2)
        }
        val playerTwo = view?.findViewById(R.id.fm_addscorecard_playerTwo) as TextView
        playerTwo.setOnClickListener {
            clickChoicePlayerListener.onClickChoicPlayer(3)
        }

        // Clearing first keeps the list at exactly two views. getPlayersData loops over its size.
        playerList.clear()
        playerList.add(playerOne)
        playerList.add(playerTwo)

        teeTv = view?.findViewById(R.id.fm_addscorecard_teeTv) as TextView
        initCourtList()

        val startButton = view?.findViewById(R.id.fm_addscorecard_start) as Button
        startButton.setOnClickListener {
            addPlayer()
        }
    }

    /**
     * Each list is cleared before filling, so a repeat call still leaves exactly four entries per
     * list.
     */
    private fun initCourtList(){
        frontCourtList.clear()
        frontCourtList.add(view?.findViewById(R.id.fm_addscorecard_frontOne) as TextView)
        frontCourtList.add(view?.findViewById(R.id.fm_addscorecard_frontTwo) as TextView)
        frontCourtList.add(view?.findViewById(R.id.fm_addscorecard_frontThree) as TextView)
        frontCourtList.add(view?.findViewById(R.id.fm_addscorecard_frontFour) as TextView)

        frontCourtIvList.clear()
        frontCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_frontOneIv) as ImageView)
        frontCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_frontTwoIv) as ImageView)
        frontCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_frontThreeIv) as ImageView)
        frontCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_frontFourIv) as ImageView)

        frontCourtRlList.clear()
        frontCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_frontOneRl) as RelativeLayout)
        frontCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_frontTwoRl) as RelativeLayout)
        frontCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_frontThreeRl) as RelativeLayout)
        frontCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_frontFourRl) as RelativeLayout)

        afterCourtList.clear()
        afterCourtList.add(view?.findViewById(R.id.fm_addscorecard_afterOne) as TextView)
        afterCourtList.add(view?.findViewById(R.id.fm_addscorecard_afterTwo) as TextView)
        afterCourtList.add(view?.findViewById(R.id.fm_addscorecard_afterThree) as TextView)
        afterCourtList.add(view?.findViewById(R.id.fm_addscorecard_afterFour) as TextView)

        afterCourtIvList.clear()
        afterCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_afterOneIv) as ImageView)
        afterCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_afterTwoIv) as ImageView)
        afterCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_afterThreeIv) as ImageView)
        afterCourtIvList.add(view?.findViewById(R.id.fm_addscorecard_afterFourIv) as ImageView)

        afterCourtRlList.clear()
        afterCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_afterOneRl) as RelativeLayout)
        afterCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_afterTwoRl) as RelativeLayout)
        afterCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_afterThreeRl) as RelativeLayout)
        afterCourtRlList.add(view?.findViewById(R.id.fm_addscorecard_afterFourRl) as RelativeLayout)
    }

    private fun getScoreCardInfo(){
        val builder = OkHttpUtils.post().url(Api.scoreCardInfoUrl)
        // Only statusCode 0 and 1 are handled; any other code leaves the views unchanged.
        builder.addParams("eventId", eventId).build().execute(object : Callback<NetBaseModel<EventScoreCard>>(){
            override fun onResponse(response: NetBaseModel<EventScoreCard>, id: Int) {
                when(response.statusCode){
                    0 -> {
                        val eventScoreCard = response.data
                        courtTv.text = eventScoreCard.building
                        rulerTv.text = eventScoreCard.competitionSystem
                        teeTv.text = eventScoreCard.tee

                        // Example: a courtList of three names shows slots 0-2 with those names and
                        // hides both rows of slot 3. A slot's front icon is green when its name
                        // equals frontCourt, and its back icon is blue when it equals afterCourt.
                        // Otherwise the icon is gray, so one name can be green in the front row
                        // and blue in the back row.
                        for (i in 0..frontCourtList.size-1){
                            if (i >=  eventScoreCard.courtList.size){
                                frontCourtRlList[i].visibility = View.GONE
                                afterCourtRlList[i].visibility = View.GONE
                            }
                            else{
                                frontCourtRlList[i].visibility = View.VISIBLE
                                afterCourtRlList[i].visibility = View.VISIBLE

                                frontCourtList[i].text = eventScoreCard.courtList[i]
                                afterCourtList[i].text = eventScoreCard.courtList[i]

                                if (eventScoreCard.frontCourt == eventScoreCard.courtList[i]){
                                    frontCourtIvList[i].setImageResource(R.drawable.bg_circle_green)
                                }else{
                                    frontCourtIvList[i].setImageResource(R.drawable.bg_circle_gray)
                                }
                                if (eventScoreCard.afterCourt == eventScoreCard.courtList[i]){
                                    afterCourtIvList[i].setImageResource(R.drawable.bg_circle_bule)
                                }else{
                                    afterCourtIvList[i].setImageResource(R.drawable.bg_circle_gray)
                                }
                            }
                        }
                    }
                    1 ->{
                        Util.showToast(activity, response.message)
                    }
                }
            }

            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<EventScoreCard> {
                val data = response?.body()?.string()
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // NetBaseModel with EventScoreCard inside rather than a raw map.
                val type = object : TypeToken<NetBaseModel<EventScoreCard>>(){}.type
                return Gson().fromJson(data, type)
            }

            // Failures are only logged, so the course views keep their layout defaults.
            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                Log.e("Exception", e.toString())
            }

        })
    }

    override fun onResume() {
        super.onResume()
        // On every resume, asks the host to set its toolbar with a click handler that finishes the
        // activity, passing 0 as the second argument.
        newScoreCardToolBarListener.onInitToolBar(View.OnClickListener {
            activity.finish()
        }, 0)
    }

    private fun getPlayersData(){
        // Sends the stored token with the eventId, unlike the scorecard request, which sends only
        // the eventId.
        val builder = OkHttpUtils.post().url(Api.caddyClientsUrl).addParams("token", Token.getTokenStr())
        builder.addParams("eventId", eventId).build().execute(object : Callback<NetBaseModel<LinkedList<Members>>>(){
            override fun onResponse(response: NetBaseModel<LinkedList<Members>>, id: Int) {
                when(response.statusCode){
                    0 ->{
                        // Example: with one member returned, slot 0 shows that name and the player
                        // icon, and the member's id goes into idList[0] and idList[2]. Slot 1 gets
                        // the add icon and label, and idList[1] and idList[3] stay empty. With two
                        // members, both slots are filled.
                        for (i in 0..playerList.size-1){
                            if (i >= response.data.size){
                                val drawable = Util.getResDrawable(activity, R.drawable.icon_add_circle)
                                // setCompoundDrawables draws with the drawable's own bounds, so
                                // they are set to its minimum size first; without bounds the icon
                                // would not appear.
                                drawable.setBounds(0,0, drawable.minimumWidth, drawable.minimumHeight)
                                playerList[i].setCompoundDrawables(null, drawable, null, null)
                                playerList[i].compoundDrawablePadding = 8
                                playerList[i].text = "添加球员"
                            }
                            else{
                                val drawable = Util.getResDrawable(activity, R.drawable.icon_player_circle)
                                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                                playerList[i].setCompoundDrawables(null, drawable, null, null)
                                playerList[i].compoundDrawablePadding = 8
                                playerList[i].text = response.data[i].name
                                idList[i] = response.data[i].id          //用于保存该场活动出现出现的所有类型的选手Id
                                idList[i+2] = response.data[i].id        //用于保存选择的两位选手
                            }
                        }
                        // With type 1, the preset picks are applied after the server data so they
                        // override it. That path cancels pd itself.
                        if (type == 1){
                            setChoicePlayer()
                        }
                        else{
                            pd.cancel()
                        }
                    }
                    1 ->{
                        Util.showToast(activity, response.message)
                        pd.cancel()
                    }
                }
            }


            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<Members>> {
                // Waits one second before reading the body, so results arrive no sooner than that.
                Thread.sleep(1000)
                val data = response?.body()?.string()
                val type = object : TypeToken<NetBaseModel<LinkedList<Members>>>(){}.type
                // pd is cancelled here as well as in onResponse, setChoicePlayer and onError, so
                // each path ends with it closed.
                pd.cancel()
                return Gson().fromJson(data, type)
            }

            override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                Log.e("Exception", e.toString())
                pd.cancel()
            }

        })

    }

    /**
     * Writes only the current-pick slots (i+2), leaving slots 0-1 as the server returned them.
     * addPlayer can then send both the earlier and the new pair. Example: player = [id -1, id "7"]
     * keeps slot 0 as loaded, shows player 7 in slot 1 and sets idList[3] to "7". Every id must be
     * numeric text, because toInt runs before the -1 check.
     */
    private fun setChoicePlayer(){
        for (i in 0..player.size-1){
            if (player[i].id.toInt() == -1){
                continue
            }
            idList[i+2] = player[i].id
            playerList[i].text = player[i].name
            val drawable = Util.getResDrawable(activity, R.drawable.icon_player_circle)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            playerList[i].setCompoundDrawables(null, drawable, null, null)
            playerList[i].compoundDrawablePadding = 8
        }
        pd.cancel()
    }

    private fun addPlayer(){
        // Both current slots must hold an id. The earlier slots 0-1 may still be empty and are
        // sent as they are.
        if (idList[2] == "" || idList[3] == "" ){
            Util.showToast(activity, "必须存在两个参赛球员")
        }
        else{
            // This local pd shadows the field, so the submit dialog is separate from the loading
            // one.
            val pd = Util.getPd(activity, "正在提交")
            val builder = OkHttpUtils.post().url(Api.addClientUrl).addParams("token", Token.getTokenStr())
            // sportsType is fixed at "2". preClient fields carry the server-returned ids and
            // curClient fields the chosen ones. If nothing was changed, both pairs are equal.
            builder.addParams("eventId", eventId).addParams("sportsType", "2")
                .addParams("preClient1", idList[0])
                .addParams("preClient2", idList[1])
                .addParams("curClient1", idList[2])
                .addParams("curClient2", idList[3])
                .build().execute(object : Callback<NetBaseModel<LinkedList<Members>>>(){

                    override fun onResponse(response: NetBaseModel<LinkedList<Members>>, id: Int) {
                        when(response.statusCode){
                            0 ->{
                                // On success, opens ScoreCardActivity for the same event with the
                                // SCORECARD_AGWC type. It then finishes the host activity, so
                                // going back does not return to this form.
                                val intent = Intent(activity, ScoreCardActivity::class.java)
                                intent.putExtra("eventId", eventId)
                                intent.putExtra("type", ScoreCardActivity.SCORECARD_AGWC)
                                startActivity(intent)
                                activity.finish()
                            }
                            1 ->{
                                Util.showToast(activity, response.message)
                            }
                        }
                    }

                    // The body is parsed as a member list, but onResponse reads only statusCode
                    // and message.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<LinkedList<Members>> {
                        Thread.sleep(1000)
                        val data = response?.body()?.string()
                        val type = object : TypeToken<NetBaseModel<LinkedList<Members>>>() {}.type
                        pd.cancel()
                        return Gson().fromJson(data, type)
                    }

                    // On failure, only logs and closes the dialog. The form stays filled in, so
                    // the user can press start again.
                    override fun onError(call: Call?, e: java.lang.Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.cancel()
                    }
                })
        }
    }

}
