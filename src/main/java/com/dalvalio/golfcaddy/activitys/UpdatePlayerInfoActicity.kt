/*
 * Edits an existing player passed in the intent extra "player". afterCreate reads that PlayerList
 * before initView copies its name, mobile, gender and vip into the views. The sex and membership
 * dialogs write the picked index, as a string, straight into player and update the label. Name and
 * phone stay in their EditTexts until submit. setPlayerData posts all of these with the token and
 * player id, shows a progress dialog meanwhile, and finishes on status 0.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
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

/**
 * 编辑球员信息
 */
class UpdatePlayerInfoActicity : BaseActivity() {


    private lateinit var nameEt: EditText
    private lateinit var phoneEt: EditText
    private lateinit var sexTv: TextView
    private lateinit var vipTv: TextView
    private lateinit var sexRl: RelativeLayout
    private lateinit var vipRl: RelativeLayout
    /**
     * Must be set before initView, whose apply block reads it.
     */
    private lateinit var player: PlayerList
    /**
     * The array index is the stored code: picking index 1 stores "1". initView maps a value of 0
     * back to the first entry, so labels and codes stay consistent.
     */
    val sexList = arrayOf("女", "男")
    val vipList = arrayOf("非会员", "会员")

    override fun getLayoutId(): Int = R.layout.activity_updateplayerinfo
    override fun afterCreate(savedInstanceState: Bundle?) {
        // The caller must supply a PlayerList under "player"; if the extra is missing, this
        // non-null cast throws.
        player = intent.getSerializableExtra("player") as PlayerList
        initView()
    }

    private fun initView() {
        nameEt = findViewById(R.id.ac_editPlayer_nameEt)
        phoneEt = findViewById(R.id.ac_editPlayer_phoneEt)
        sexTv = findViewById(R.id.ac_editPlayer_sexTv)
        vipTv = findViewById(R.id.ac_editPlayer_vipTv)
        sexRl = findViewById(R.id.ac_editPlayer_sexLayout)
        sexRl.setOnClickListener {
            showSexAlertDialog(this)
        }
        // Both the label and its surrounding row open the same membership dialog.
        vipTv.setOnClickListener { showVipAlertDialog(this) }
        vipRl = findViewById(R.id.ac_editPlayer_vipLayout)
        vipRl.setOnClickListener { showVipAlertDialog(this) }
        player.apply {
            nameEt.setText(name)
            // A null or blank mobile leaves the field empty, so submitting then sends "".
            if (mobile != null && mobile != "") phoneEt.setText(mobile)
            // Any numeric value other than 0 shows the second label; for example "1" and "2" both
            // display the second entry.
            if (gender != null) sexTv.text = if (gender!!.toInt() == 0) "女" else "男"
            if (vip != null) vipTv.text = if (player.vip!!.toInt() == 0) "非会员" else "会员"
        }
        val commitBtn = findViewById<Button>(R.id.ac_editPlayer_commitBtn)
        commitBtn.setOnClickListener {
            setPlayerData()
        }
        val backIbn = findViewById<ImageButton>(R.id.ac_editPlayer_backIbn)
        backIbn.setOnClickListener {
            finish()
        }
    }

    private fun showSexAlertDialog(context: Context) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.getString(R.string.dialog_choiceSex))
                .setItems(sexList) { _, which ->
                    player.gender = which.toString()
                    sexTv.text = sexList[which]
                }
                .setPositiveButton(R.string.sure) { dialog, _ ->
                    dialog.cancel()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
    }

    private fun showVipAlertDialog(context: Context) {
        val alertDialogBuilder = AlertDialog.Builder(context)
        alertDialogBuilder.setTitle(context.getString(R.string.dialog_choiceVip))
                .setItems(vipList) { _, which ->
                    player.vip = which.toString()
                    vipTv.text = vipList[which]
                }
                .setPositiveButton(R.string.sure) { dialog, _ ->
                    dialog.cancel()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
                .show()
    }

    /**
     * Sends the current form state. gender and vip come from player, which the dialogs may have
     * changed, while name and mobile come from the EditTexts. A null gender or vip is sent as "".
     */
    private fun setPlayerData() {

        // The progress dialog is closed in parseNetworkResponse on success, or in onError on
        // failure.
        val pd = Util.getPd(this, "正在提交...")
        OkHttpUtils.post()
                .url(Api.updatePlayerUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("id", player.id)
                .addParams("name", nameEt.text.toString())
                .addParams("mobile", phoneEt.text.toString())
                .addParams("gender", player.gender ?: "")
                .addParams("vip", player.vip ?: "")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {


                    // Waits one second, reads the body once, closes the progress dialog, then maps
                    // the JSON with Gson before onResponse runs.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        Thread.sleep(1000)
                        Log.e("response",response.toString())
                        val responseStr = response?.body()?.string()
                        pd.cancel()
                        return Gson().fromJson<NetBaseModel<String>>(responseStr, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.cancel()
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 closes the screen without a message; status 1 shows the server
                        // message and keeps the form open for another try.
                        when (response.statusCode) {
                            0 -> finish()
                            1 -> Util.showToast(this@UpdatePlayerInfoActicity, response.message)
                        }

                    }
                })

    }
}
