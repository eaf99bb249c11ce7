/*
 * Shows a login screen that reads a phone number and password, posts them to the login endpoint
 * and reports the result through callbacks supplied by the host. Before the view is created and
 * resumed, the host must call the three click-listener setters and setToolBarChangeListener. All
 * four fields are lateinit, so a click or onResume without them throws
 * UninitializedPropertyAccessException. On submit, empty input shows a toast. Otherwise a progress
 * dialog opens, the request is sent, the JSON reply becomes a NetBaseModel<User>, and its status
 * code decides whether to store the token or show a message.
 */
package com.dalvalio.golfcaddy.fragments.login

import android.app.ProgressDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvalio.golfcaddy.Api
import com.dalvalio.golfcaddy.BaseFragment
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.NetBaseModel
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.data.User
import com.dalvalio.golfcaddy.interfaces.toolBarChangeListener
import com.dalvalio.golfcaddy.util.Util
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.Callback
import okhttp3.Call
import okhttp3.Response

class LoginFragment : BaseFragment() {

    /**
     * Set only through the public setters below; each is used only from a click handler.
     */
    private lateinit var registeredListener: registeredBtnClicklistener
    private lateinit var loginListener: loginBtnClicklistener
    private lateinit var forgetListener: forgetBtnClicklistener

    fun setForgetBtnClicklistener(forgetListener: forgetBtnClicklistener) {
        this.forgetListener = forgetListener
    }

    fun setRegisteredListener(registeredListener: registeredBtnClicklistener) {
        this.registeredListener = registeredListener
    }

    fun setLoginBtnClicklistener(loginListener: loginBtnClicklistener) {
        this.loginListener = loginListener
    }

    interface loginBtnClicklistener {
        fun onLogin()
    }
    interface registeredBtnClicklistener {
        fun onRegistered()
    }

    interface forgetBtnClicklistener {
        fun onForget()
    }

    companion object {
        val TAG = LoginFragment::class.java.simpleName.toString()

        /**
         * The arguments bundle is empty; nothing in this fragment reads it.
         */
        fun newInstance(): LoginFragment {
            val args = Bundle()
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    private lateinit var phoneEt: EditText
    private lateinit var passwordEt: EditText
    private lateinit var forgetTv: TextView

    private lateinit var pd: ProgressDialog

    override fun afterCreate(savedInstanceState: Bundle?) {
      // initView needs the inflated layout: view?.findViewById yields null when there is no view,
      // and the non-null cast then throws.
      initView()
    }

    private fun initView() {
        val btn = view?.findViewById(R.id.fm_login_registered_btn) as Button
        btn.setOnClickListener {
            registeredListener.onRegistered()
        }

        val loginBtn = view?.findViewById(R.id.fm_login_login_btn) as Button
        loginBtn.setOnClickListener {
            onCommitLogin()
        }

        phoneEt = view?.findViewById(R.id.fm_login_account_et) as EditText
        passwordEt = view?.findViewById(R.id.fm_login_password_et) as EditText

        forgetTv = view?.findViewById(R.id.fm_login_forgepassword_tv) as TextView

        forgetTv.setOnClickListener {
            forgetListener.onForget()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the toolbar is reset whenever this screen returns to the front.
        toolBarChangelistener.toolBarChange(R.mipmap.icon_back_gray,false,"", Color.parseColor("#ffffff"),2)
    }
     private lateinit var toolBarChangelistener: toolBarChangeListener

    fun setToolBarChangeListener(toolBarChangelistener: toolBarChangeListener){
        this.toolBarChangelistener= toolBarChangelistener
    }

    //登录
    private fun onCommitLogin() {
        // Only an exactly empty string is rejected; input of a single space passes and is sent as
        // is.
        if (getPhoneText() == "" || getPasswordText() == "") {
            Util.showToast(activity,resources.getString(R.string.toast_phonePasswordNull))

        } else {
            // The dialog is stored in pd so that both the parsing step and onError can dismiss it.
            pd = Util.getPd(activity, resources.getString(R.string.pd_login))
            // Sends the form fields mobile, password and a fixed sportsType of "2".
            OkHttpUtils.post().url(Api.loginUrl).addParams("mobile", getPhoneText())
                .addParams("password", getPasswordText()).addParams("sportsType", "2")
                .build()
                .execute(object : Callback<NetBaseModel<User>>() {
                    override fun parseNetworkResponse(
                        response: Response?,
                        id: Int
                    ): NetBaseModel<User> {
                        Thread.sleep(1000)
                        pd.dismiss()
                        // The body is read as one string, which is then handed to Gson.
                        val string = response?.body()?.string()
                        val type =
                            object : TypeToken<NetBaseModel<User>>() {}.type
                        return Gson().fromJson(string, type)
                    }

                    override fun onError(
                        call: Call?,
                        e: java.lang.Exception?,
                        id: Int
                    ) {
                        Log.e("Exception", e.toString())
                        pd.dismiss()
                    }

                    override fun onResponse(
                        response: NetBaseModel<User>,
                        id: Int
                    ) {
                        // Status 0 means success and 1 shows the server's message; any other code
                        // is ignored with no feedback.
                        when (response.statusCode) {
                            0 -> loginSuccess(response.data)
                            1 -> Util.showToast(activity,response.message)
                            else -> {
                            }
                        }
                    }
                })
        }
    }

    private fun getPhoneText(): String {
        return phoneEt.text.toString()
    }

    private fun getPasswordText(): String {
        return passwordEt.text.toString()
    }

    private fun loginSuccess(data: User) {
        // The token is stored before onLogin fires, so the listener already finds it saved.
        Token.setToken(data.token,data.mobile)

        loginListener.onLogin()
    }

}
