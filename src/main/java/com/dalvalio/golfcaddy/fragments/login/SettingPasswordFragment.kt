/*
 * Collects a new password twice on a reset-password screen, checks it locally, and posts it to
 * Api.resetPasswordUrl together with the phone number and SMS code passed in through newInstance.
 * The host must call setpwCommitBtnClicklistener and setToolBarChangeListener before the fragment
 * resumes, because both fields are lateinit and are read in onResume and in the response callback.
 * A click on the commit button runs verifyPassword. That method either shows a toast or starts the
 * request behind a progress dialog. The callback parses the body into NetBaseModel<User> and, on
 * status 0, hands the user to the commit listener.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.User
import com.dalvalio.golfcaddy.interfaces.toolBarChangeListener
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * A simple [Fragment] subclass.
 */
class SettingPasswordFragment : BaseFragment() {

    private lateinit var passwordEt: EditText
    private lateinit var repeatPasswordEt: EditText
    private lateinit var commitBtn: Button
    /**
     * Receives the User from a successful reset. Because it is lateinit, a status-0 response that
     * arrives before setpwCommitBtnClicklistener is called would throw.
     */
    private lateinit var pwCommitListener: pwCommitBtnClicklistener
    private lateinit var toolBarChangelistener: toolBarChangeListener

    companion object {
        val TAG = SettingPasswordFragment::class.java.simpleName.toString()

        /**
         * Stores phone and code in the argument Bundle, and verifyPassword reads them back under
         * the same keys. A fragment created without this method has null arguments, so the request
         * would fail on arguments!!.
         */
        fun newInstance(phone: String, code: String): SettingPasswordFragment {
            val args = Bundle()
            val fragment = SettingPasswordFragment()
            args.putString("phone", phone)
            args.putString("code", code)
            fragment.arguments = args
            return fragment
        }
    }


    fun setpwCommitBtnClicklistener(commitListener: pwCommitBtnClicklistener) {
        this.pwCommitListener = commitListener
    }

    fun setToolBarChangeListener(toolBarChangelistener: toolBarChangeListener) {
        this.toolBarChangelistener = toolBarChangelistener
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_settingpassword
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * Runs from afterCreate, so the views and the click handler are bound before the button can be
     * pressed.
     */
    private fun initView() {
        passwordEt = view?.findViewById(R.id.fm_settingpw_password_et) as EditText
        repeatPasswordEt = view?.findViewById(R.id.fm_settingpw_repeatpw_et) as EditText
        commitBtn = view?.findViewById(R.id.fm_settingpw_complete_btn) as Button
        commitBtn.setOnClickListener {
            verifyPassword()
        }

    }

    private fun getRepeatPassword(): String {
        return repeatPasswordEt.text.toString()
    }

    private fun getPassword(): String {
        return passwordEt.text.toString()
    }

    override fun onResume() {
        super.onResume()
        val title = resources.getString(R.string.resetpassword)
        // Runs on every resume, so the shared toolbar shows this screen's title and colour again
        // each time the fragment returns to the front.
        toolBarChangelistener.toolBarChange(R.mipmap.icon_back_white, true, title, Color.parseColor("#00aa4e"), 1)
    }

    private fun verifyPassword() {

        // The branches are tested in order, and the first failing rule picks the toast. Both
        // fields empty gives the empty-password toast. Only one empty, as with "abc" and "", falls
        // through to the mismatch toast. Length is checked last and must be 6 to 20 inclusive:
        // "abc12" typed twice gives the length toast, while "abc123" passes.
        when {
            getRepeatPassword().equals("") && getPassword().equals("") -> Util.showToast(activity!!, resources.getString(R.string.toast_passwordNull))
            getRepeatPassword() != getPassword() -> Util.showToast(activity!!, resources.getString(R.string.toast_passwordError))
            getRepeatPassword().length < 6 || getRepeatPassword().length > 20 -> Util.showToast(activity!!, resources.getString(R.string.toast_passwordlengthNull))
            else -> {
                // The dialog is closed either in parseNetworkResponse or in onError.
                var pd = Util.getPd(activity!!, resources.getString(R.string.pd_register))
                // The repeated password is sent, and by this point it equals the first entry. The
                // type and sportsType values are fixed.
                OkHttpUtils.post().url(Api.resetPasswordUrl)
                        .addParams("mobile", arguments!!.get("phone").toString())
                        .addParams("smsCode", arguments!!.get("code").toString())
                        .addParams("password", getRepeatPassword())
                        .addParams("type", "2")
                        .addParams("sportsType", "2")
                        .build().execute(object : Callback<NetBaseModel<User>>() {
                            override fun onResponse(response: NetBaseModel<User>, id: Int) {
                                // Only status codes 0 and 1 are handled. Any other code does
                                // nothing visible, and the dialog has already been dismissed.
                                when (response.statusCode) {
                                    0 -> {
                                        pwCommitListener.onPwCommit(response.data)
                                    }
                                    1 -> {
                                        // The user may have left the screen by now.
                                        activity?.let { Util.showToast(it, response.message) }
                                    }
                                }
                            }

                            // Waits one second, dismisses the dialog, then reads the body. A null
                            // response leaves body and json null.
                            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                                Thread.sleep(1000)
                                pd.dismiss()
                                var body: ResponseBody? = null
                                if (response != null) {
                                    body = response.body()
                                }
                                // A ResponseBody can be consumed only once, so its text is read
                                // into json and parsed from there.
                                var json = body?.string()
                                // The anonymous TypeToken subclass keeps the generic argument User
                                // at runtime, so Gson knows to parse the data field as a User.
                                var type = object : TypeToken<NetBaseModel<User>>() {

                                }.type
                                return Gson().fromJson<NetBaseModel<User>>(json, type)
                            }

                            // A failed request still closes the dialog, and it shows a fixed
                            // network-error toast only if the fragment is still attached to an
                            // activity.
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                pd.dismiss()
                                activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                            }
                        })
            }
        }
    }

    /**
     * Implemented by the host to continue after a successful reset with the returned User.
     */
    interface pwCommitBtnClicklistener {
        fun onPwCommit(user: User)
    }


}
