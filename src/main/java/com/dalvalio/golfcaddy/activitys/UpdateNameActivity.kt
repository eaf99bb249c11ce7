/*
 * Lets the user edit their name and send it to the server. The field is prefilled from the "name"
 * extra. Clicking commit posts the token and the current field text to Api.modifyNameUrl. Gson
 * parses the reply into NetBaseModel<User>, and statusCode decides the outcome: 0 closes the
 * screen, 1 shows the server message as a toast, and any other code is ignored. A network error is
 * only logged, so the screen stays open for another try.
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

class UpdateNameActivity : BaseActivity() {

    private var name = ""
    private lateinit var nameTv: EditText


    override fun getLayoutId(): Int {
        return R.layout.activity_updatename
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        // The caller is expected to pass the "name" extra; its value is shown in the field for
        // editing.
        name = intent.getStringExtra("name")
        initView()
    }

    private fun initView() {
        val commitTv = findViewById<TextView>(R.id.ac_updatename_commit)
        nameTv = findViewById<EditText>(R.id.ac_updatename_editText)
        nameTv.setText(name)
        commitTv.setOnClickListener { commitName() }

        val backIbn = findViewById<ImageButton>(R.id.ac_updatename_toolbar_icon_iv)
        backIbn.setOnClickListener { finish() }
    }

    /**
     * The text is read when commit is clicked, so the name sent is whatever the field holds at
     * that moment, including an empty string.
     */
    private fun getName():String{
        return nameTv.text.toString()
    }
    /**
     * 跟新姓名
     */
    private fun commitName() {
        // The token identifies the user, so this request only succeeds if a token was saved at
        // login.
        OkHttpUtils.post().url(Api.modifyNameUrl).addParams("token", Token
                .getTokenStr()).addParams("name", getName()).build().execute(object :
            Callback<NetBaseModel<User>>() {
            override fun onResponse(response: NetBaseModel<User>, id: Int) {
                // Only 0 ends the screen. For 1 the server's message explains the refusal, and
                // other codes leave the screen open with no feedback.
                when (response.statusCode) {
                    0 ->{
                        finish()
                    }
                    1 ->{
                        Util.showToast(applicationContext, response.message)
                    }
                    else ->{

                    }
                }
            }

            // The body is read once as a string, and the TypeToken keeps the generic User type so
            // Gson can fill NetBaseModel<User> correctly.
            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                var body = response?.body()
                var string = if (response != null && body != null) body.string() else
                    null
                return Gson().fromJson<NetBaseModel<User>>(string, object : TypeToken<NetBaseModel<User>>() {

                }.type)
            }

            // Failures reach only the log. The user sees no message and can press commit again.
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Log.e("Exception", e.toString())
            }

        })
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this) //统计时长
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this) //统计时长
    }

}
