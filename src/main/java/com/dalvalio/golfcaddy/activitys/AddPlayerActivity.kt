/*
 * Collects a new player's name, phone, gender and member status, and posts them with the session
 * token to the add-player endpoint. The two choice dialogs store the index of the tapped item as a
 * string in gender or vip and show its label. Commit checks the name, opens a progress dialog and
 * sends the request. The callback parses the JSON reply into NetBaseModel and closes the progress
 * dialog there. onResponse then closes the screen on status 0, or shows the server's message on
 * status 1.
 */
package com.dalvalio.golfcaddy.activitys

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.util.Log
import android.view.View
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
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import okhttp3.Call
import okhttp3.Response

class AddPlayerActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_addplayer
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private lateinit var nameEt:EditText
    private lateinit var phoneEt:EditText
    private lateinit var sexTv:TextView
    private lateinit var vipTv:TextView

    /**
     * Both stay empty strings until an item is tapped, and they are posted as they are, so a field
     * left unpicked is sent as an empty value.
     */
    private var gender:String =""
    private var vip:String =""
    /**
     * The array position, not the label, is what gets posted, so reordering either array changes
     * the values sent for the same label.
     */
    val sexList = arrayOf("女","男")
    val vipList = arrayOf("非会员","会员")

    /**
     * Must run before any dialog, getter or addPlayer call, because the lateinit views throw if
     * they are read before this assigns them.
     */
    private fun initView(){
        nameEt = findViewById(R.id.ac_addplayer_nameEt)
        phoneEt = findViewById(R.id.ac_addplayer_phoneEt)
        sexTv = findViewById(R.id.ac_addplayer_sexTv)
        vipTv = findViewById(R.id.ac_addplayer_vipTv)
        val sexLayout:RelativeLayout = findViewById(R.id.ac_addplayer_sexLayout)
        val vipLayout:RelativeLayout = findViewById(R.id.ac_addplayer_vipLayout)
        sexLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // this@AddPlayerActivity is needed because a plain this here would be the listener
                // object, not a Context.
                showSexAlertDialog(this@AddPlayerActivity)
            }

        })
        vipLayout.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                showVipAlertDialog(this@AddPlayerActivity)
            }

        })
        val commitBtn:Button = findViewById(R.id.ac_addplayer_commitBtn)
        commitBtn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                addPlayer()
            }

        })
        val backIbn:ImageButton = findViewById(R.id.ac_addplayer_backIbn)
        backIbn.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    /**
     * Tapping an item records its index, for example tapping the second item sets gender to "1"
     * and shows sexList[1]. Both buttons only cancel the dialog and never change the stored
     * choice.
     */
    private fun showSexAlertDialog(context: Context){
        val alertDialogBuilder = AlertDialog.Builder(context)
        // ===== Setting the title =====
        alertDialogBuilder
                .setTitle(context.getString(R.string.dialog_choiceSex))
                .setItems(sexList,
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            gender = "$i"
                            sexTv.text = sexList[i]
                        })
                .setPositiveButton(R.string.sure,
                        DialogInterface.OnClickListener{ dialog, which ->
                            dialog.cancel()
                        })
                .setNegativeButton(R.string.cancel,
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

        alertDialogBuilder.show()
    }

    /**
     * Works the same way as the sex dialog but writes vip, so tapping the first item sets vip to
     * "0".
     */
    private fun showVipAlertDialog(context: Context){
        val alertDialogBuilder = AlertDialog.Builder(context)
        // ===== Setting the title =====
        alertDialogBuilder
                .setTitle(context.getString(R.string.dialog_choiceVip))
                .setItems(vipList,
                        DialogInterface.OnClickListener { dialogInterface, i ->
                            vip = "$i"
                            vipTv.text = vipList[i]
                        })
                .setPositiveButton(R.string.sure,
                        DialogInterface.OnClickListener{ dialog, which ->
                            dialog.cancel()
                        })
                .setNegativeButton(R.string.cancel,
                        DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

        alertDialogBuilder.show()
    }


    /**
     * Reads the field when called, so addPlayer checks and posts whatever text is there at that
     * moment.
     */
    private fun getName():String{
        return nameEt.text.toString()
    }
    private fun getPhone():String{
        return phoneEt.text.toString()
    }

    /**
     * Only an empty name is blocked. A name made of spaces passes because nothing is trimmed, and
     * phone, gender and vip are not checked at all.
     */
    private fun addPlayer(){
        if(getName()==""){
            Util.showToast(this,"客户姓名不能为空")
        }else{
            // This dialog is never dismissed in this method. It is closed inside
            // parseNetworkResponse once the reply arrives, or in onError when none does.
            val pd:ProgressDialog = Util.getPd(this,resources.getString(R.string.pd_load))
            // Sent as form parameters named token, name, mobile, gender and vip.
            OkHttpUtils
                    .post()
                    .url(Api.addPlayerUrl)
                    .addParams("token", Token.getTokenStr())
                    .addParams("name", getName())
                    .addParams("mobile", getPhone())
                    .addParams("gender", gender)
                    .addParams("vip",vip)
                    .build()
                    .execute(object :Callback<NetBaseModel<String>>(){
                        override fun onError(call: Call?, e: Exception?, id: Int) {
                            pd.dismiss()
                            Util.showToast(this@AddPlayerActivity, "网络链接异常,请检查您的网络设置")
                        }

                        override fun onResponse(response:NetBaseModel<String>, id: Int) {
                            // Status codes other than 0 and 1 fall through with no feedback, and
                            // the screen stays open.
                            when(response.statusCode){
                                0 -> {
                                    finish()
                                }
                                1 -> {
                                    Util.showToast(this@AddPlayerActivity,response.message)
                                }
                            }
                        }

                        override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                            // Delays the reply by one second before the progress dialog closes and
                            // parsing starts.
                            Thread.sleep(1000)
                            pd.dismiss()
                            Log.e("response", response.toString())
                            // A null response gives a null string instead of a read.
                            val string:String?= response?.body()?.string()
                            // The anonymous TypeToken keeps the generic String argument, so Gson
                            // builds a NetBaseModel<String> rather than a raw model.
                            val netBaseModel: NetBaseModel<String> = Gson().fromJson(string,object : TypeToken<NetBaseModel<String>>(){}.type)
                            return netBaseModel
                        }
                    })
        }
    }
}
