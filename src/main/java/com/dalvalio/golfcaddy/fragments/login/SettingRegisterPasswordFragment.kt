/*
 * Completes registration by collecting a password twice plus a course number, checking them
 * locally, and posting them to Api.applyUrl with the phone and SMS code from newInstance. The
 * commit and toolbar listener setters must run before onResume and before any response, because
 * both fields are lateinit. A button click runs verifyPassword, which either shows one toast for
 * the first failed rule or opens a progress dialog and starts the request. The callback parses the
 * body into NetBaseModel<User> and closes the dialog. On status 0 it passes the user through
 * registerSuccess to commitListener.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.app.ProgressDialog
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
class SettingRegisterPasswordFragment : BaseFragment() {

    private lateinit var passwordEt: EditText
    private lateinit var repeatPasswordEt: EditText
    /**
     * Holds the course number, which is sent as courseNo and must be non-empty before submitting.
     */
    private lateinit var courtNumdEt: EditText
    private lateinit var commitBtn: Button
    private lateinit var commitListener: commitBtnClicklistener
    private lateinit var toolBarChangelistener: toolBarChangeListener
    /**
     * Kept as a field so parseNetworkResponse and onError can dismiss the dialog created in
     * verifyPassword. It is assigned before the request starts, so both callbacks find it
     * initialized.
     */
    private lateinit var pd: ProgressDialog

    companion object {
        val TAG = SettingRegisterPasswordFragment::class.java.simpleName.toString()

        /**
         * Uses the same argument keys that verifyPassword later reads back. Creating the fragment
         * without this method leaves arguments null, so the request would fail on arguments!!.
         */
        fun newInstance(phone: String, code: String): SettingRegisterPasswordFragment {
            val args = Bundle()
            val fragment = SettingRegisterPasswordFragment()
            args.putString("phone", phone)
            args.putString("code", code)
            fragment.arguments = args
            return fragment
        }
    }

    fun setCommitListener(commitListener: commitBtnClicklistener) {
        this.commitListener = commitListener
    }

    fun setToolBarChangeListener(toolBarChangelistener: toolBarChangeListener) {
        this.toolBarChangelistener = toolBarChangelistener
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_settingregisterpassword
    }

    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * Called from afterCreate, so all four views are bound before the button can be clicked.
     */
    private fun initView() {
        passwordEt = view?.findViewById(R.id.fm_settingregisterpw_password_et) as EditText
        repeatPasswordEt = view?.findViewById(R.id.fm_settingregisterpw_repeatpw_et) as EditText
        commitBtn = view?.findViewById(R.id.fm_settingregisterpw_complete_btn) as Button
        courtNumdEt = view?.findViewById(R.id.fm_settingregisterpw_courtNum) as EditText

        commitBtn.setOnClickListener {
            verifyPassword()
        }

    }

    /**
     * Runs on every resume, so the shared toolbar shows the registration title again whenever this
     * fragment comes back to the front.
     */
    override fun onResume() {
        super.onResume()
        val title = resources.getString(R.string.completeregistered)
        toolBarChangelistener.toolBarChange(R.mipmap.icon_back_white, true, title, Color.parseColor("#00aa4e"), 1)
    }


    private fun getRepeatPassword(): String {
        return repeatPasswordEt.text.toString()
    }

    private fun getPassword(): String {
        return passwordEt.text.toString()
    }

    private fun getCourtNum(): String {
        return courtNumdEt.text.toString()
    }


    private fun verifyPassword() {
        // Rules are tested in order, and the first one that fails picks the toast. With both
        // passwords and the course number blank, the empty-password toast wins. With "abc123"
        // typed twice but a blank course number, the course-number toast shows. One blank password
        // reaches the mismatch check. Length must be 6 to 20 inclusive.
        when {
            getRepeatPassword().equals("") && getPassword().equals("") -> Util.showToast(activity!!, resources.getString(R.string.toast_passwordNull))
            getCourtNum().equals("") -> Util.showToast(activity!!, resources.getString(R.string.toast_courtNumNull))
            getRepeatPassword() != getPassword() -> Util.showToast(activity!!, resources.getString(R.string.toast_passwordError))
            getRepeatPassword().length < 6 || getRepeatPassword().length > 20 -> Util.showToast(activity!!, resources.getString(R.string.toast_passwordlengthNull))
            else -> {
                // Created before the request so the dialog is already showing while the call runs.
                pd = Util.getPd(activity!!, resources.getString(R.string.pd_register))
                // Uses type "4", unlike the reset screen's "2". The course number is sent exactly
                // as typed, with no trimming.
                OkHttpUtils.post().url(Api.applyUrl)
                        .addParams("mobile", arguments!!.get("phone").toString())
                        .addParams("smsCode", arguments!!.get("code").toString())
                        .addParams("password", getRepeatPassword())
                        .addParams("type", "4")
                        .addParams("sportsType", "2")
                        .addParams("courseNo", getCourtNum())
                        .build().execute(object : Callback<NetBaseModel<User>>() {
                            override fun onResponse(response: NetBaseModel<User>, id: Int) {
                                // Only status codes 0 and 1 are handled, and any other code
                                // produces no visible result.
                                when (response.statusCode) {
                                    0 -> {
                                        registerSuccess(response.data)
                                    }
                                    // The user may have left the screen by now.
                                    1 -> activity?.let { Util.showToast(it, response.message) }
                                }
                            }

                            // Waits one second and reads the body text before dismissing the
                            // dialog. A null response leaves json null.
                            override fun parseNetworkResponse(response: Response?, id: Int): NetBaseModel<User> {
                                var body: ResponseBody? = null
                                Thread.sleep(1000)
                                if (response != null) {
                                    body = response.body()
                                }
                                // The body can be consumed only once, so its text is kept in
                                // json.
                                var json = body?.string()
                                pd.dismiss()
                                // The anonymous subclass keeps the User type argument at runtime,
                                // so Gson parses the data field as a User.
                                var type = object : TypeToken<NetBaseModel<User>>() {

                                }.type
                                return Gson().fromJson<NetBaseModel<User>>(json, type)
                            }

                            // Closes the dialog on failure and shows a fixed network-error toast
                            // only if an activity is still attached.
                            override fun onError(call: Call?, e: Exception?, id: Int) {
                                pd .dismiss()
                                activity?.let { Util.showToast(it, "网络链接异常,请检查您的网络设置") }
                            }
                        })
            }
        }
    }

    /**
     * Forwards the parsed user to the host. It throws if setCommitListener was never called,
     * because commitListener is lateinit.
     */
    private fun registerSuccess(data: User) {
        commitListener.onCommit(data)
    }

    /**
     * Implemented by the host to continue after a successful registration with the returned User.
     */
    interface commitBtnClicklistener {
        fun onCommit(user: User)
    }


}
