/*
 * Runs the first step of a password reset: the user enters a phone number, requests an SMS code,
 * types it in and has the server check it before the next step takes over. A code request is two
 * chained POSTs: getHttpCode fetches a uuid into precode, then getCodeForHttp sends the phone with
 * that uuid, and on success Countdown keeps the button disabled for about a minute. Next runs
 * verifyCode, which hands the phone and code to forgetNextListener only when the server answers
 * status 0. Both listeners are lateinit and must be set before they are used, and pd is created
 * before each request and dismissed by its callbacks.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.interfaces.toolBarChangeListener
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback

import okhttp3.Call
import okhttp3.Response

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

class ForgetPasswordVerificationFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with an empty argument Bundle, so it carries no data and its
         * listeners must be set separately.
         */
        fun newInstance(): ForgetPasswordVerificationFragment {
            val args = Bundle()
            val fragment = ForgetPasswordVerificationFragment()
            fragment.arguments = args
            return fragment
        }
        val TAG=ForgetPasswordVerificationFragment::class.java.simpleName.toString()
    }

    /**
     * Implemented by the host to move on to the next reset step; it receives the phone and code as
     * typed, after the server accepted them.
     */
    interface ForgetnextBtnClicklistener{
        fun onForgetNext(phone:String,code:String)
    }
    /**
     * Must be called before onResume, which uses this listener without a check; an unset lateinit
     * throws there.
     */
    fun setToolBarChangeListener(toolBarChangelistener: toolBarChangeListener) {
        this.toolBarChangelistener =toolBarChangelistener
    }

    /**
     * Must be set before a verification succeeds, since verifyCode's onResponse calls it without a
     * check.
     */
    fun setForgetNextListener(forgetNextListener: ForgetnextBtnClicklistener){
        this.forgetNextListener=forgetNextListener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_forgotpasswoedfirst
    }

    /**
     * initView finds views through `view`, so this relies on the fragment's view already existing
     * when afterCreate runs.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * Holds the uuid from getHttpCode and is sent as the uuid parameter of the code request; it
     * starts empty and is overwritten on every request.
     */
    private var precode:String=""
    /**
     * Stores the data of a successful code request.
     */
    private var code :String?=null
    private lateinit var toolBarChangelistener: toolBarChangeListener

    private lateinit var forgetNextListener :ForgetnextBtnClicklistener
    private lateinit var nextBtn:Button
    private lateinit var phoneEt:EditText

    private lateinit var getCodeBtn: Button
    private lateinit var codeEt:EditText
    /**
     * Reassigned before each request by getCode or onNext; the callbacks dismiss whichever dialog
     * is current.
     */
    private lateinit var pd:ProgressDialog
    private fun initView(){
        nextBtn=view?.findViewById(R.id.fm_forgotpasswoedfirst_next_btn) as Button

        nextBtn.setOnClickListener{
            onNext()
        }

        getCodeBtn=view?.findViewById(R.id.fm_forgotpasswoedfirst_getcode_btn) as Button
        getCodeBtn.setOnClickListener {
            getCode()
        }

        phoneEt=view?.findViewById(R.id.fm_forgotpasswoedfirst_phone_et) as EditText
        codeEt=view?.findViewById(R.id.fm_forgotpasswoedfirst_codes_et) as EditText
    }

    private fun getPhone():String=phoneEt.text.toString()

    private fun getCodeText():String=codeEt.text.toString()

    override fun onResume() {
        super.onResume()
        val tooBarTitle=resources.getString(R.string.resetpassword)
        // Sets the shared toolbar each time the fragment resumes, so coming back from a later
        // screen restores this title and color.
        toolBarChangelistener.toolBarChange(R.mipmap.icon_back_white,true,tooBarTitle, Color.parseColor("#00aa4e"),1)

    }
    //获取code
    private fun getCodeForHttp() {
        // Second half of the code request, reached only from getHttpCode after a non-empty uuid;
        // the button stays disabled until a result arrives.
        OkHttpUtils.post()
                .url(Api.bindingMobileCode2)
                .addParams("mobile", getPhone())
                .addParams("type", "2")
                .addParams("sportsType", "2")
                .addParams("uuid", precode)
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    // Reads the body once and parses it into NetBaseModel<String> with Gson; the
                    // dialog closes here, before onResponse runs.
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        pd.dismiss()
                        val s = response?.body()?.string()
                        return Gson().fromJson(s, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        // Status 0 leaves the button disabled and starts the countdown that
                        // re-enables it; 1 shows the server message and re-enables it at once.
                        // Other status codes match no branch and change nothing.
                        when (response.statusCode) {
                            0 -> {
                                code= response.data
                                Countdown()
                            }
                            1->{
                                activity?.let { Util.showToast(it, response.message) }
                                getCodeBtn.isEnabled=true

                            }
                        }
                    }

                    // A network or parse failure closes the dialog and lets the user try again.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.dismiss()
                        getCodeBtn.isEnabled=true

                    }
                })
    }

    //获取code 按钮
    private fun getCode() {
        // Disabled first so taps during validation or pending requests start no second request;
        // each failure path below turns it back on.
        getCodeBtn.isEnabled=false

        // Only length is checked: a 10-digit entry shows a toast and re-enables the button, while
        // any 11-character text goes on.
        if (getPhone().length != 11) {
            Util.showToast(activity, resources.getString(R.string.toast_phone))
            getCodeBtn.isEnabled=true

        } else {
            pd= Util.getPd(activity, resources.getString(R.string.pd_code))
            // Starts the uuid request; the SMS request follows from its callback.
            getHttpCode()
        }
    }

    //获取验证码的倒计时
    private fun Countdown() {
        // Runs on a background thread so the sleeps don't block the UI; each label change is
        // posted back with uiThread.
        async() {
            // Counts 60 to 0 with a one-second sleep before each step, so 61 updates take about 61
            // seconds, the first label reading 60 after one second.
            for (x in 60 downTo 0) {
                Thread.sleep(1000)
                uiThread { it ->
                    getCodeBtn.text = "${x}秒后重发"
                    // At 0 the button is re-enabled and its label reset; the activity check avoids
                    // reading resources once the fragment is detached.
                    if (x == 0) {
                        if (activity != null) {
                            getCodeBtn.isEnabled=true
                            getCodeBtn.text = resources.getString(R.string.getcodes)
                        }
                    }
                }
            }
        }
    }

    //忘记密码 第一个页面点击下一步的事件
    private  fun onNext() {
        // Only an empty field is rejected here; whether the code is right is left to verifyCode.
        if (getCodeText() == "") {
            Util.showToast(activity, resources.getString(R.string.toast_codeError))
        } else {
            //把验证码传过去 进行下一步
            pd= Util.getPd(activity, resources.getString(R.string.pd_next))
            verifyCode()
        }
    }
    //思路：先请求接口验证 code是否正确 case正确跳都下一个页面并且传递code和phone
    //验证验证码是否正确
    private fun verifyCode() {
        OkHttpUtils
                .post()
                .url(Api.verifyCurrentSmsCodeUrl)
                .addParams("mobile", getPhone())
                .addParams("smsCode", getCodeText())
                .addParams("type", "2")
                .addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        // The one-second sleep holds back the result, and with it the dialog's
                        // closing, by at least a second after the response arrives.
                        Thread.sleep(1000)
                        val s = response?.body()?.string()
                        pd.dismiss()
                        return Gson().fromJson(s, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when (response.statusCode) {
                            0 -> {
                                // Passes the field contents read at this moment, not the values
                                // captured when the request was sent.
                                forgetNextListener.onForgetNext(getPhone(),getCodeText())
                            }
                            1->{
                                activity?.let { Util.showToast(it, response.message) }

                            }
                        }
                    }
                    // A failure only closes the dialog and logs; the user can tap Next again.
                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        pd.dismiss()
                        Log.e("Exception", e.toString())
                    }
                })
    }


    //获取uuid
    private fun getHttpCode() {
        // First half of the code request: a POST with no parameters whose data becomes the uuid
        // for getCodeForHttp.
        OkHttpUtils
                .post()
                .url(Api.precode)
                .build()
                .execute(object : Callback<NetBaseModel<String>>() {
                    override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                        val s = response?.body()?.string()
                        return Gson().fromJson(s, object : TypeToken<NetBaseModel<String>>() {}.type)
                    }

                    override fun onResponse(response: NetBaseModel<String>, id: Int) {
                        when (response.statusCode) {
                            0 -> {
                                precode = response.data
                                // The code request is sent only when a non-empty uuid came back;
                                // without one the dialog closes and the button can be tried again.
                                if (precode != "") {
                                    // The 1.5-second delay is posted through the button's handler,
                                    // so getCodeForHttp starts on the UI thread with the dialog
                                    // still open.
                                    getCodeBtn.postDelayed({ getCodeForHttp() }, 1500)
                                } else {
                                    pd.dismiss()
                                    getCodeBtn.isEnabled=true
                                }
                            }
                            else->{
                                // Any non-zero status shows the server message and ends the
                                // request, freeing the button.
                                activity?.let { Util.showToast(it, response.message) }
                                pd.dismiss()
                                getCodeBtn.isEnabled=true
                            }
                        }
                    }

                    override fun onError(call: Call?, e: Exception?, id: Int) {
                        Log.e("Exception", e.toString())
                        pd.dismiss()
                        getCodeBtn.isEnabled=true
                    }
                })
    }

}
