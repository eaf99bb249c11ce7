/*
 * Shows one player's details from the server and opens an edit screen for that player. afterCreate
 * reads the "playerId" intent extra and binds the views in initView. Each onResume posts the token
 * and that id to the player detail endpoint. Gson parses the body into NetBaseModel<PlayerList>.
 * onResponse then fills the text views and rebinds the edit click, or shows the server message.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.google.gson.Gson
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.PlayerList
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import okhttp3.Call
import okhttp3.Response

class PlayerDetailsActivity : BaseActivity() {
    private lateinit var nameTv: TextView
    private lateinit var phoneTv: TextView
    private lateinit var sexTv: TextView
    private lateinit var vipTv: TextView
    /**
     * Empty until afterCreate reads the intent extra; sent as the "id" parameter of every detail
     * request.
     */
    private var playerId = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_playerdetails
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        playerId = intent.getStringExtra("playerId")
        initView()
    }

    private fun initView() {
        nameTv = findViewById(R.id.ac_playerdetails_nameTv)
        phoneTv = findViewById(R.id.ac_playerdetails_phoneTv)
        sexTv = findViewById(R.id.ac_playerdetails_sexTv)
        vipTv = findViewById(R.id.ac_playerdetails_vipTv)
        val backIbn = findViewById<ImageButton>(R.id.ac_playerdetails_backIbn)
        backIbn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in afterCreate reloads the details each time the activity
        // returns to the foreground, for example after the edit screen finishes.
        getPlayerData()
    }

    private fun getPlayerData(){
        OkHttpUtils
            .post()
            .url(Api.playerDetailUrl)
            .addParams("token", Token.getTokenStr())
            .addParams("id",playerId)
            .build()
            .execute(object : Callback<NetBaseModel<PlayerList>>() {
                override fun parseNetworkResponse(
                    response: Response?,
                    id: Int
                ): NetBaseModel<PlayerList> {
                    Log.e("response", response.toString())
                    val s = response?.body()?.string()
                    val gson = Gson()
                    // Gson needs the full generic type to build the PlayerList inside
                    // NetBaseModel; the TypeToken subclass keeps the type argument that a plain
                    // class literal would lose to erasure.
                    return gson.fromJson<NetBaseModel<PlayerList>>(s,
                        PlayerListTypeToken().type
                    )
                }

                // Failures are only logged, so the views keep whatever they showed before.
                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())

                }

                override fun onResponse(response: NetBaseModel<PlayerList>, id: Int) {
                    // Status 0 fills the views and 1 shows the server message as a toast; any
                    // other code is ignored without feedback.
                    when (response.statusCode) {
                        0 -> {
                            // The edit click is rebound on every successful load, so the edit
                            // screen always receives the player from the latest response.
                            setEditClick(response.data)
                            val player = response.data
                            nameTv.text = player.name
                            // Otherwise the phone view keeps its layout text, as the sex and vip
                            // views do when their fields are null.
                            if (player.mobile!=null&&player.mobile!=""){
                                phoneTv.text = player.mobile
                            }
                            // gender 0 is female, anything else male
                            if (player.gender!=null){
                                sexTv.text = if (player.gender.toInt() == 0) "女" else "男"
                            }
                            // vip 0 is non-member, anything else member
                            if (player.vip!=null){
                                vipTv.text = if (player.vip.toInt() == 0) "非会员" else "会员"
                            }

                            return
                        }
                        1 -> {
                            Util.showToast(this@PlayerDetailsActivity, response.message)
                            return
                        }
                        else -> return
                    }
                }


            })
    }
    private fun setEditClick(player: PlayerList){
        val editTv = findViewById<TextView>(R.id.ac_home_addPlayer)
        editTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(this@PlayerDetailsActivity, UpdatePlayerInfoActicity::class.java)
                // putExtra only accepts this object if PlayerList is Serializable or Parcelable;
                // the edit screen reads it under the "player" key.
                intent.putExtra("player",player)
                startActivity(intent)
            }
        })
    }

}
