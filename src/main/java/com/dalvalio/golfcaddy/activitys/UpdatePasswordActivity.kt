/*
 * Lets a signed-in user change their password. The complete button validates the three fields
 * locally. Only when checkPassword returns an empty string does it post the old and new passwords,
 * with the stored token, to the password-change endpoint. The reply is parsed with Gson into a
 * NetBaseModel and handled by statusCode; on status 0 the screen closes.
 */
package com.dalvalio.golfcaddy.activitys

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.util.Util
import com.umeng.analytics.MobclickAgent
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import okhttp3.Call
import okhttp3.Response

class UpdatePasswordActivity : BaseActivity() {


    /**
     * All four views are lateinit and assigned in initView, so reading them before afterCreate has
     * run throws.
     */
    private lateinit var oldPasswordEt: EditText
    private lateinit var newPasswordEt: EditText
    private lateinit var repeatwordEt: EditText
    private lateinit var completeBtn: Button

    override fun getLayoutId(): Int = R.layout.activity_updatepassword
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        oldPasswordEt = findViewById(R.id.ac_updatepassword_old_et)
        newPasswordEt=findViewById(R.id.ac_updatepassword_new_et);
        repeatwordEt=findViewById(R.id.ac_updatepassword_repeatpw_et)
        completeBtn=findViewById(R.id.ac_updatepassword_complete_btn)
        completeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // checkPassword signals success with an empty string; any other value is a message
                // shown as a toast instead of submitting.
                val str = checkPassword()
                if (str == "") {
                    commit()
                } else {
                    Util.showToast(this@UpdatePasswordActivity, str)
                }
            }

        })
        val backIbn = findViewById<ImageButton>(R.id.ac_updatepassword_backIbn)
        backIbn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                finish()
            }

        })
    }

    /**
     * Returns an error message, or "" when valid. The empty checks run first, so old="", new="a",
     * repeat="b" gets the empty-field message, not the mismatch one. The old password is only
     * checked for being non-empty here.
     */
    private fun checkPassword():String {
        if (getOldPassword() == "" || getNewPassword() == "" || getRepeatPassword() == "") {
            return "输入的密码不能为空"
        }
        if (getNewPassword() == getRepeatPassword()) {
            return ""
        } else {
           return "两次输入的密码不对"
        }

    }

    /**
     * Each getter reads the current field text on every call, so commit sends exactly what was
     * validated at click time.
     */
    private fun getOldPassword() = oldPasswordEt.text.toString()
    private fun getNewPassword() = newPasswordEt.text.toString()
    private fun getRepeatPassword() = repeatwordEt.text.toString()

    /**
     * Queues an asynchronous form POST and returns at once; the result arrives through the
     * callback below.
     */
    private fun commit() {
        OkHttpUtils.post()
                .url(Api.modifyPasswordUrl)
                .addParams("token", Token.getTokenStr())
                .addParams("oldPassword", getOldPassword())
                .addParams("newPassword", getNewPassword())
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 shows the server message and finishes; status 1 shows it and
                        // stays open so the user can retry. Other codes give no feedback.
                        when (response.statusCode) {
                            0 -> {
                                Util.showToast(this@UpdatePasswordActivity, response.message)
                                finish()
                            }
                            1 -> Util.showToast(this@UpdatePasswordActivity, response.message)
                        }
                    }

                    // Runs before onResponse. It reads the body once and maps the JSON through a
                    // TypeToken, because the generic NetBaseModel<String> type is erased at
                    // runtime.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        val responseStr = response?.body()?.string()
                        return Gson().fromJson<NetBaseModel<String>>(responseStr, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    // Network and parse failures are only logged; the user sees nothing.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                    }

                })
    }
    override fun onResume() {
        super.onResume()
        // Umeng session tracking needs onResume and onPause called in pairs.
        MobclickAgent.onResume(this)
    }
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
