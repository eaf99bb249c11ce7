/*
 * Hosts the sign-in, registration and password-reset screens as fragments swapped into one
 * container, and drives a shared toolbar for them. The login fragment goes in first without a
 * back-stack entry. Registration and reset each push two further steps and pass the phone and code
 * forward. Every step is wired to call back into this activity for navigation and for toolbar
 * changes. After registration or a password reset, the returned token and mobile are stored before
 * the home screen opens; a plain login opens it directly, and every exit finishes this activity.
 */
package com.dalvalio.golfcaddy.activitys

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.dalvalio.golfcaddy.BaseActivity
import com.dalvalio.golfcaddy.R
import com.dalvalio.golfcaddy.data.Token
import com.dalvalio.golfcaddy.data.User
import com.dalvalio.golfcaddy.fragments.login.ForgetPasswordVerificationFragment
import com.dalvalio.golfcaddy.fragments.login.LoginFragment
import com.dalvalio.golfcaddy.fragments.login.RegisteredFragment
import com.dalvalio.golfcaddy.fragments.login.SettingPasswordFragment
import com.dalvalio.golfcaddy.fragments.login.SettingRegisterPasswordFragment
import com.dalvalio.golfcaddy.interfaces.toolBarChangeListener
import com.umeng.analytics.MobclickAgent

class LoginActivity : BaseActivity(), LoginFragment.registeredBtnClicklistener, toolBarChangeListener, LoginFragment.loginBtnClicklistener, LoginFragment.forgetBtnClicklistener, RegisteredFragment.nextBtnClicklistener, SettingRegisterPasswordFragment.commitBtnClicklistener, ForgetPasswordVerificationFragment.ForgetnextBtnClicklistener, SettingPasswordFragment.pwCommitBtnClicklistener {
    override fun getLayoutId(): Int = R.layout.activity_login

    /**
     * initView must run first because the toolbar fields are lateinit; a fragment calling
     * toolBarChange before they are assigned would throw UninitializedPropertyAccessException.
     */
    override fun afterCreate(savedInstanceState: Bundle?) {
        initView()
        setDefaultFragment()
    }

    /**
     * The login step is not added to the back stack, so every popBackStack in the flow ends at
     * this screen and cannot remove it.
     */
    private fun setDefaultFragment() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        val loginFragment = LoginFragment.newInstance()
        loginFragment.setRegisteredListener(this)
        loginFragment.setToolBarChangeListener(this)
        loginFragment.setLoginBtnClicklistener(this)
        loginFragment.setForgetBtnClicklistener(this)
        transaction.replace(R.id.ac_login_flayout, loginFragment)
        transaction.commit()
    }

    /**
     * Listeners are attached after replace but before commit; commit is applied later, so they are
     * in place before the fragment runs and can call back.
     */
    override fun onRegistered() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        val registeredFragment = RegisteredFragment.newInstance()
        transaction.replace(R.id.ac_login_flayout, registeredFragment)
        transaction.addToBackStack(null)
        registeredFragment.setToolBarChangeListener(this)
        registeredFragment.setNextListener(this)
        transaction.commit()
    }

    /**
     * Receives the phone and code gathered by the registration step and hands both to the password
     * step, which reports back through onCommit.
     */
    override fun onNext(phone: String, code: String) {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        val settingRegisterPasswordFragment = SettingRegisterPasswordFragment.newInstance(phone, code)
        transaction.replace(R.id.ac_login_flayout, settingRegisterPasswordFragment)
        transaction.addToBackStack(null)
        settingRegisterPasswordFragment.setCommitListener(this)
        settingRegisterPasswordFragment.setToolBarChangeListener(this)
        transaction.commit()
    }

    /**
     * Unlike onCommit and onPwCommit, no token is saved here.
     */
    override fun onLogin() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    private lateinit var toolbar: Toolbar
    private lateinit var titleTv: TextView
    private lateinit var titleIb: ImageButton
    private fun initView() {
        toolbar = findViewById(R.id.ac_login_toolbar) as Toolbar
        titleTv = findViewById(R.id.ac_login_toolbar_title_tv) as TextView
        titleIb = findViewById(R.id.ac_login_toolbar_icon_iv) as ImageButton
    }

    /**
     * flag shows or hides the title, and resid and color restyle the icon and the bar. type sets
     * the icon's role: 0 closes the activity, 1 shows the icon and pops one fragment step, 2 hides
     * it. Type 0 leaves visibility as the previous call set it, and any other type keeps the
     * previous click handler.
     */
    override fun toolBarChange(resid: Int, flag: Boolean, title: String, color: Int, type: Int) {
        if (flag) {
            titleTv.visibility = View.VISIBLE
        } else {
            titleTv.visibility = View.GONE
        }
        titleTv.text = title
        titleIb.setBackgroundResource(resid)
        toolbar.setBackgroundColor(color)
        if (type == 0) {
            titleIb.setOnClickListener({ finish() })
        }
        if (type == 1) {
            titleIb.visibility = View.VISIBLE
            titleIb.setOnClickListener { fragmentManager.popBackStack() }
        }
        if (type == 2) {
            titleIb.visibility = View.GONE
        }

    }

    /**
     * Saves the token with the mobile number before starting the home screen and closing the login
     * flow.
     */
    override fun onCommit(user: User) {
        val intent = Intent(this, HomeActivity::class.java)
        Token.setToken(user.token, user.mobile)
        startActivity(intent)
        finish()
    }

    override fun onForget() {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        val forgetPasswordVerificationFragment = ForgetPasswordVerificationFragment.newInstance()
        transaction.replace(R.id.ac_login_flayout, forgetPasswordVerificationFragment)
        transaction.addToBackStack(null)
        forgetPasswordVerificationFragment.setForgetNextListener(this)
        forgetPasswordVerificationFragment.setToolBarChangeListener(this)
        transaction.commit()
    }

    override fun onForgetNext(phone: String, code: String) {
        val fm = fragmentManager
        val transaction = fm.beginTransaction()
        val settingPasswordFragment = SettingPasswordFragment.newInstance(phone, code)
        transaction.replace(R.id.ac_login_flayout, settingPasswordFragment)
        transaction.addToBackStack(null)
        settingPasswordFragment.setpwCommitBtnClicklistener(this)
        settingPasswordFragment.setToolBarChangeListener(this)
        transaction.commit()
    }

    /**
     * Same ending as onCommit, reached from the password-reset step instead of registration.
     */
    override fun onPwCommit(user: User) {
        val intent = Intent(this, HomeActivity::class.java)
        Token.setToken(user.token, user.mobile)
        startActivity(intent)
        finish()
    }

    /**
     * Umeng session tracking: each onResume is paired with the onPause below.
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
