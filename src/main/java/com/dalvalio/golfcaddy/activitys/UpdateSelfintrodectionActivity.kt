/*
 * Lets the user edit a description, prefilled from the "name" intent extra, and posts it with the
 * stored token to the description endpoint. afterCreate reads the extra, then initView binds the
 * views. The commit button calls commitName, which sends the current field text through
 * OkHttpUtils. The reply is parsed into a NetBaseModel of User, and the screen either closes or
 * shows the server message. Resume and pause are also reported to MobclickAgent.
 */
package com.dalvalio.golfcaddy.activitys

import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.data.User
import com.dalvalio.golfcaddy.util.Util
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response

class UpdateSelfintrodectionActivity : BaseActivity() {
    private lateinit var nameTv: EditText
    private var name: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_updateselfintrodection
    }

    /**
     * name must be read before initView, because initView copies it into the edit field.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        name = intent.getStringExtra("name")
        initView()
    }

    private fun initView() {
        val commitTv = findViewById<TextView>(R.id.ac_updateselfintroduction_commit)
        nameTv = findViewById<EditText>(R.id.ac_updateselfintroduction_editText)
        nameTv.setText(name)
        commitTv.setOnClickListener {
            commitName()
        }

        val backIbn = findViewById<ImageButton>(R.id.ac_updateselfintroduction_back_ibn)
        backIbn.setOnClickListener {
            finish()
        }
    }

    /**
     * Reads the field when it is called, so the request carries whatever the user has typed, not
     * the original extra.
     */
    private fun getName(): String {
        return nameTv.text.toString()
    }

    /**
     * The callback runs parseNetworkResponse first to turn the raw body into a model, then
     * onResponse or onError decides what happens to the screen.
     */
    private fun commitName() {
        OkHttpUtils
                .post()
                .url(Api.modifyDescriptionUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("description", getName())
                .build()
                .execute(object : Callback<NetBaseModel<User>>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                        val str = response?.body()?.string()
                        // The TypeToken carries the full generic type NetBaseModel<User>, so Gson
                        // can build the nested User and not just the outer model.
                        val model = Gson().fromJson<NetBaseModel<User>>(str, object : TypeToken<NetBaseModel<User>>() {}.type)
                        return model
                    }

                    // A failed request is only logged, and the screen stays open with the user's
                    // text intact.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                    }

                    override fun onResponse(response: NetBaseModel<User>, id: Int) {
                        // Status 0 closes the screen and status 1 toasts the server message. Any
                        // other code leaves the screen open with no feedback.
                        when (response.statusCode) {
                            0 -> {
                                finish()
                            }
                            1 -> {
                                Util.showToast(applicationContext, response.message)
                            }
                        }
                    }
                })
    }

    /**
     * MobclickAgent.onResume here and onPause below are called as a pair on every resume and
     * pause.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
