/*
 * Runs a two-step phone registration screen: the user requests an SMS code for their number and
 * then submits it for checking. Requesting a code chains two POSTs: getHttpCode fetches a uuid
 * into precode, and after a pause getCodeForHttp sends it with the phone number, starting a button
 * countdown on success. Submitting calls verifyCode, which hands the phone and code to
 * nextListener only when the server accepts them. Both setter listeners must be set before
 * onResume and a successful verification, and the single pd field holds whichever progress dialog
 * the latest request opened.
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

import org.jetbrains.anko.async
import org.jetbrains.anko.uiThread

import okhttp3.Call
import okhttp3.Response

class RegisteredFragment : BaseFragment() {


    /**
     * Read in onResume, so it must be set before the fragment resumes or the lateinit access
     * throws.
     */
    private lateinit var toolBarChangelistener: toolBarChangeListener

    public fun setToolBarChangeListener(toolBarChangelistener: toolBarChangeListener) {
        this.toolBarChangelistener = toolBarChangelistener
    }

    /**
     * Only read after a successful verification, so it has to be set before then.
     */
    private lateinit var nextListener: nextBtnClicklistener

    public fun setNextListener(nextListener: nextBtnClicklistener) {
        this.nextListener = nextListener
    }

    /**
     * Receives the phone and code exactly as typed in the two fields, not trimmed.
     */
    interface nextBtnClicklistener {
        fun onNext(phone: String, code: String)
    }

    private lateinit var nextBtn: Button
    private lateinit var getCodeBtn: Button
    private var code: String? = null
    private lateinit var phoneEt: EditText
    private lateinit var codeEt: EditText
    /**
     * Replaced on each request; the callbacks dismiss whichever dialog was assigned last.
     */
    private lateinit var pd: ProgressDialog
    /**
     * Starts empty and is overwritten by each successful uuid fetch; getCodeForHttp sends its
     * current value.
     */
    private var precode:String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_registered
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // The casts need the fragment's view to exist when afterCreate runs; a null view makes
        // them throw.
        nextBtn = view?.findViewById(R.id.fm_registered_next_btn) as Button
        nextBtn.setOnClickListener {
            onNext()
        }
        getCodeBtn = view?.findViewById(R.id.fm_registered_getcode_btn) as Button
        getCodeBtn.setOnClickListener {
            getCode()
        }
        phoneEt = view?.findViewById(R.id.fm_registered_phone_et) as EditText
        codeEt = view?.findViewById(R.id.fm_registered_codes_et) as EditText
    }

    override fun onResume() {
        super.onResume()
        toolBarChangelistener.toolBarChange(
            R.mipmap.icon_back_white,
            true,
            resources.getString(R.string.registered),
            Color.parseColor("#00aa4e"),
            1
        )
    }

    private fun getCode() {
        // Disabled first so repeated taps cannot start parallel requests; every failure path below
        // turns it back on.
        getCodeBtn.isEnabled = false
        // Counts characters, not digits, so any 11-character input passes this check.
        if (getPhone().length != 11) {
            Util.showToast(activity, resources.getString(R.string.toast_phone))
            getCodeBtn.isEnabled = true
        } else {
            // This dialog stays open across both chained requests and is closed by whichever
            // callback ends the chain.
            pd = Util.getPd(activity, resources.getString(R.string.pd_code))
            getHttpCode()
        }

    }

    // Counts the get-code button down from 60 seconds, then re-enables it.
    private fun Countdown() {
        async {
            // 61 passes, each after a one-second sleep, so the label shows 60 after about one
            // second and 0 after about 61, when the button resets.
            for (i in 60 downTo 0) {
                Thread.sleep(1000)
                uiThread {
                    getCodeBtn.text = "$i 秒后重发"
                    // The label is updated on every pass, but the reset waits for i == 0 and an
                    // attached activity.
                    if (i == 0 && activity != null) {
                        getCodeBtn.isEnabled = true
                        getCodeBtn.text = resources.getString(R.string.getcodes)
                    }
                }
            }
        }
    }

    private fun getPhone(): String {
        return phoneEt.text.toString()
    }

    private fun getCodeText(): String {
        return codeEt.text.toString()
    }

    private fun getCodeForHttp() {
        // Carries the uuid from getHttpCode, so it must run only after precode has been filled.
        OkHttpUtils.post()
            .url(Api.bindingMobileCode2)
            .addParams("mobile", getPhone())
            .addParams("type", "4")
            .addParams("sportsType", "2")
            .addParams("uuid",precode)
            .build().execute(object : Callback<NetBaseModel<String>>() {
                override fun onResponse(response: NetBaseModel<String>, id: Int) {
                    // Status 0 stores the returned data and starts the countdown, which keeps the
                    // button disabled; status 1 shows the server message and re-enables it at
                    // once.
                    when (response.statusCode) {
                        0 -> {
                            code = response.data
                            Countdown()
                        }
                        1 -> {
                            activity?.let { Util.showToast(it, response.message) }
                            getCodeBtn.isEnabled = true
                        }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                    // Delays parsing by one second and dismisses the dialog before the result
                    // reaches onResponse.
                    Thread.sleep(1000)
                    val data = response?.body()?.string()
                    pd.dismiss()
                    val res = Gson().fromJson<NetBaseModel<String>>(
                        data,
                        object : TypeToken<NetBaseModel<String>>() {}.type
                    )
                    return res
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                    pd.dismiss()
                    getCodeBtn.isEnabled = true
                }

            })
    }

    private fun onNext() {
        // Only an empty field is rejected here; the phone number is not re-checked before it is
        // sent.
        if (getCodeText() == "") {
            Util.showToast(activity, resources.getString(R.string.toast_codeError))
        } else {
            // Uses the same dialog text as the code request, and parseNetworkResponse or onError
            // closes it.
            pd = Util.getPd(activity, resources.getString(R.string.pd_code))
            verifyCode()
        }
    }

    private fun verifyCode() {
        OkHttpUtils.post()
            .url(Api.verifyCurrentSmsCodeUrl)
            .addParams("mobile", getPhone())
            .addParams("smsCode", getCodeText())
            .addParams("type", "4")
            .addParams("sportsType", "2")
            .build().execute(object : Callback<NetBaseModel<String>>() {

                override fun onResponse(response: NetBaseModel<String>, id: Int) {
                    // Only status 0 moves on to the next step; status 1 shows the server message
                    // and the user stays on this screen.
                    when (response.statusCode) {
                        0 -> {
                            nextListener.onNext(getPhone(), getCodeText())
                        }
                        1 -> {
                            activity?.let { Util.showToast(it, response.message) }
                        }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                    Thread.sleep(1000)
                    val data = response?.body()?.string()
                    pd.dismiss()
                    val res = Gson().fromJson<NetBaseModel<String>>(
                        data,
                        object : TypeToken<NetBaseModel<String>>() {}.type
                    )
                    return res
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    pd.dismiss()
                    // Unlike the code request, a failure here is reported to the user as well as
                    // closing the dialog.
                    activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                }
            })
    }

    // Fetches the uuid that the SMS code request has to carry, then requests the code.
    private fun getHttpCode() {
        OkHttpUtils.post()
            .url(Api.precode)
            .build().execute(object : Callback<NetBaseModel<String>>() {
                override fun onResponse(response: NetBaseModel<String>, id: Int) {
                    when (response.statusCode) {
                        0 -> {
                            precode = response.data
                            // An empty uuid ends the chain silently: the dialog closes and the
                            // button is re-enabled without a toast.
                            if (precode != ""){
                                // Waits 1500 ms before the code request, posted through the button
                                // so it runs on the UI thread; the dialog stays open in the
                                // meantime.
                                getCodeBtn.postDelayed({ getCodeForHttp() }, 1500)
                            } else {
                                pd.dismiss()
                                getCodeBtn.isEnabled = true
                            }
                        }
                        else -> {
                            activity?.let { Util.showToast(it, response.message) }
                            pd.dismiss()
                            getCodeBtn.isEnabled = true
                        }
                    }
                }

                override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<String> {
                    // No delay or dismissal here, since the dialog must stay open until
                    // getCodeForHttp finishes.
                    val data = response?.body()?.string()
                    val res = Gson().fromJson<NetBaseModel<String>>(
                        data,
                        object : TypeToken<NetBaseModel<String>>() {}.type
                    )
                    return res
                }

                override fun onError(call: Call?, e: Exception?, id: Int) {
                    Log.e("Exception", e.toString())
                    pd.dismiss()
                    getCodeBtn.isEnabled = true
                }

            })
    }

    companion object {
        val TAG = RegisteredFragment::class.java.simpleName.toString()
        /**
         * Arguments are an empty Bundle; nothing here reads them back.
         */
        fun newInstance(): RegisteredFragment {
            val args = Bundle()
            val fragment = RegisteredFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
