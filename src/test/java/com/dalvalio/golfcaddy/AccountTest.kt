/*
 * Drives the account screens under Robolectric against a local CaddyServer that is started before
 * each test and stopped after it. The helpers set text directly, click, and drain the main looper,
 * while TestSupport polls for asynchronous replies and reads toasts and started intents. Each test
 * checks both what the user sees (toasts, finishing screens, the next activity) and what the
 * server holds (tokens, accounts, which password logs in). Refusals shown without a wait are
 * client-side checks, and those awaited with waitFor come from the server.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.AboutActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.LoginActivity
import com.dalvalio.golfcaddy.activitys.SettingActivity
import com.dalvalio.golfcaddy.activitys.UpdatePasswordActivity
import com.dalvalio.golfcaddy.data.Token
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Log in, register, reset a forgotten password, and the settings (log out, about, change password). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AccountTest {
    /**
     * A fresh server for each test, so no account or SMS code carries over between tests.
     */
    private lateinit var server: CaddyServer

    @Before
    fun setUp() {
        server = TestSupport.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling the main looper runs posted work, such as fragment changes, before the test
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * setup() takes the activity through create, start and resume.
     */
    private fun loginScreen(): LoginActivity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun canLogIn(mobile: String, password: String) =
            TestSupport.post("/caddy/login", "mobile" to mobile, "password" to password).getInt("statusCode") == 0

    /** Asks for an SMS code on the code page and waits for the button's countdown. */
    private fun getCode(activity: Activity, phoneId: Int, buttonId: Int, mobile: String): Button {
        type(activity, phoneId, mobile)
        val button = activity.findViewById<Button>(buttonId)
        // The countdown label only appears after the server accepts the request, so waiting for it
        // also proves the code was sent; the button stays disabled while it counts.
        button.performClick()
        TestSupport.waitFor { button.text.contains("秒后重发") }
        assertFalse(button.isEnabled)
        return button
    }

    private fun opensHome(from: Activity, mobile: String) {
        // Checks that home was started, the login screen closed, and the stored token and mobile
        // match the server's account.
        assertEquals(HomeActivity::class.java.name, TestSupport.nextStarted().component!!.className)
        assertTrue(from.isFinishing)
        assertEquals(server.caddy(mobile).token, Token.getTokenStr())
        assertEquals(mobile, Token.getMobileStr())
    }

    @Test
    fun loginStoresTheTokenAndOpensHome() {
        TestSupport.registerCaddy(server, "13800000711", "secret1")
        val login = loginScreen()
        type(login, R.id.fm_login_account_et, "13800000711")
        type(login, R.id.fm_login_password_et, "secret1")
        click(login, R.id.fm_login_login_btn)
        opensHome(login, "13800000711")
    }

    @Test
    fun loginRefusesEmptyFieldsAndAWrongPassword() {
        TestSupport.registerCaddy(server, "13800000712", "secret1")
        val login = loginScreen()
        type(login, R.id.fm_login_account_et, "13800000712")
        // With only the mobile filled in, the refusal is immediate, so the check happens before
        // any request is sent.
        click(login, R.id.fm_login_login_btn)
        assertEquals("手机号和密码不能为空", TestSupport.toast())
        type(login, R.id.fm_login_password_et, "secret2")
        click(login, R.id.fm_login_login_btn)
        // A wrong password is only refused by the server, so the test waits; afterwards no token
        // is stored and no screen is started.
        TestSupport.waitFor { TestSupport.toast() == "手机号或密码错误" }
        assertEquals("", Token.getTokenStr())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun registerWithAnSmsCodeLogsInAndOpensHome() {
        val mobile = "13800000713"
        val login = loginScreen()
        // The registration pages open inside the same LoginActivity, so every later field is
        // looked up on the login screen.
        click(login, R.id.fm_login_registered_btn)
        getCode(login, R.id.fm_registered_phone_et, R.id.fm_registered_getcode_btn, mobile)
        // The code is read from the last SMS the test server sent to this mobile.
        type(login, R.id.fm_registered_codes_et, server.lastSms(mobile))
        click(login, R.id.fm_registered_next_btn)
        TestSupport.waitFor { login.findViewById<View>(R.id.fm_settingregisterpw_password_et) != null }

        // The toolbar back steps back to the code page, which keeps what was typed.
        click(login, R.id.ac_login_toolbar_icon_iv)
        assertNull(login.findViewById(R.id.fm_settingregisterpw_password_et))
        assertEquals(mobile, login.findViewById<EditText>(R.id.fm_registered_phone_et).text.toString())
        click(login, R.id.fm_registered_next_btn)
        TestSupport.waitFor { login.findViewById<View>(R.id.fm_settingregisterpw_password_et) != null }

        type(login, R.id.fm_settingregisterpw_password_et, "secret1")
        type(login, R.id.fm_settingregisterpw_repeatpw_et, "secret1")
        type(login, R.id.fm_settingregisterpw_courtNum, "GC002")
        click(login, R.id.fm_settingregisterpw_complete_btn)
        opensHome(login, mobile)
        assertEquals("GC002", server.caddy(mobile).courseNo)
        assertTrue(canLogIn(mobile, "secret1"))
    }

    @Test
    fun registerRefusesAShortMobileAWrongCodeAndBadPasswords() {
        val mobile = "13800000714"
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        click(login, R.id.fm_login_registered_btn)
        // A 10-digit mobile is refused locally, and the button stays enabled because no countdown
        // starts.
        type(login, R.id.fm_registered_phone_et, "1380000071")
        click(login, R.id.fm_registered_getcode_btn)
        assertEquals("请输入正确的手机号", TestSupport.toast())
        assertTrue(login.findViewById<View>(R.id.fm_registered_getcode_btn).isEnabled)

        getCode(login, R.id.fm_registered_phone_et, R.id.fm_registered_getcode_btn, mobile)
        // Putting an extra digit in front makes the code wrong, and the server refuses it.
        type(login, R.id.fm_registered_codes_et, "9" + server.lastSms(mobile))
        click(login, R.id.fm_registered_next_btn)
        TestSupport.waitFor { TestSupport.toast() == "验证码错误" }
        type(login, R.id.fm_registered_codes_et, server.lastSms(mobile))
        click(login, R.id.fm_registered_next_btn)
        TestSupport.waitFor { login.findViewById<View>(R.id.fm_settingregisterpw_password_et) != null }

        type(login, R.id.fm_settingregisterpw_courtNum, "GC999")
        // Empty, mismatched, and too short (5 characters) are each refused at once, in that order.
        for ((password, repeat, refusal) in listOf(Triple("", "", "密码不能为空"), Triple("secret1", "secret2", "两次输入的密码不一致"),
                Triple("12345", "12345", "密码长度应为6到20位"))) {
            type(login, R.id.fm_settingregisterpw_password_et, password)
            type(login, R.id.fm_settingregisterpw_repeatpw_et, repeat)
            click(login, R.id.fm_settingregisterpw_complete_btn)
            assertEquals(refusal, TestSupport.toast())
        }
        type(login, R.id.fm_settingregisterpw_password_et, "secret1")
        type(login, R.id.fm_settingregisterpw_repeatpw_et, "secret1")
        click(login, R.id.fm_settingregisterpw_complete_btn)
        // Valid passwords with an unknown course number are refused by the server: no account is
        // created and the screen stays open.
        TestSupport.waitFor { TestSupport.toast() == "球场编号不存在" }
        assertNull(server.caddy(mobile))
        assertFalse(login.isFinishing)
        // A refusal that comes after the screen is gone is dropped.
        login.findViewById<View>(R.id.fm_settingregisterpw_complete_btn).performClick()
        // Destroying the screen before the reply arrives means the late refusal is handled with no
        // UI left; the two-second settle lets it arrive, and the account must still be absent.
        controller.pause().stop().destroy()
        TestSupport.settle(2000)
        assertNull(server.caddy(mobile))
    }

    @Test
    fun forgottenPasswordIsResetWithAnSmsCodeAndLogsIn() {
        val mobile = "13800000715"
        TestSupport.registerCaddy(server, mobile, "oldpass1")
        val login = loginScreen()
        click(login, R.id.fm_login_forgepassword_tv)
        getCode(login, R.id.fm_forgotpasswoedfirst_phone_et, R.id.fm_forgotpasswoedfirst_getcode_btn, mobile)
        type(login, R.id.fm_forgotpasswoedfirst_codes_et, server.lastSms(mobile))
        click(login, R.id.fm_forgotpasswoedfirst_next_btn)
        TestSupport.waitFor { login.findViewById<View>(R.id.fm_settingpw_password_et) != null }
        type(login, R.id.fm_settingpw_password_et, "newpass1")
        type(login, R.id.fm_settingpw_repeatpw_et, "newpass1")
        click(login, R.id.fm_settingpw_complete_btn)
        opensHome(login, mobile)
        // The reset replaces the password: the new one logs in and the old one no longer does.
        assertTrue(canLogIn(mobile, "newpass1"))
        assertFalse(canLogIn(mobile, "oldpass1"))
    }

    @Test
    fun aResetRefusedAfterLeavingTheScreenIsDropped() {
        val mobile = "13800000720"
        TestSupport.registerCaddy(server, mobile, "oldpass1")
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        click(login, R.id.fm_login_forgepassword_tv)
        getCode(login, R.id.fm_forgotpasswoedfirst_phone_et, R.id.fm_forgotpasswoedfirst_getcode_btn, mobile)
        type(login, R.id.fm_forgotpasswoedfirst_codes_et, server.lastSms(mobile))
        click(login, R.id.fm_forgotpasswoedfirst_next_btn)
        TestSupport.waitFor { login.findViewById<View>(R.id.fm_settingpw_password_et) != null }
        // A newer code is sent meanwhile, so the server refuses the one typed.
        TestSupport.post("/caddy/bindingMobileCode2", "mobile" to mobile, "type" to "2", "uuid" to TestSupport.post("/vgo/precode").getString("data"))
        type(login, R.id.fm_settingpw_password_et, "newpass1")
        type(login, R.id.fm_settingpw_repeatpw_et, "newpass1")
        // Clicked without idling, so the server's reply arrives only after the screen is
        // destroyed.
        login.findViewById<View>(R.id.fm_settingpw_complete_btn).performClick()
        controller.pause().stop().destroy()
        TestSupport.settle(2000)
        // The old password still works, which shows the reset was refused.
        assertTrue(canLogIn(mobile, "oldpass1"))
    }

    @Test
    fun forgottenPasswordOfAnUnknownMobileIsRefused() {
        val login = loginScreen()
        click(login, R.id.fm_login_forgepassword_tv)
        type(login, R.id.fm_forgotpasswoedfirst_phone_et, "13900000716")
        click(login, R.id.fm_forgotpasswoedfirst_getcode_btn)
        TestSupport.waitFor { TestSupport.toast() == "该手机号未注册" }
        // An unknown mobile is refused by the server: the button is enabled again and no SMS is
        // recorded.
        assertTrue(login.findViewById<View>(R.id.fm_forgotpasswoedfirst_getcode_btn).isEnabled)
        assertNull(server.lastSms("13900000716"))
    }

    @Test
    fun settingsShowAboutAndLogOutBackToHome() {
        val mobile = "13800000717"
        TestSupport.logIn(server, mobile)
        val homeController = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = homeController.get()
        click(home, R.id.ac_home_mine_rl)
        val name = home.findViewById<TextView>(R.id.fm_personinformation_name_tv)
        // The profile tab shows the name the server holds for this account.
        TestSupport.waitFor { name.text.toString() == server.caddy(mobile).name }
        click(home, R.id.ac_home_set_ib)
        val settings = TestSupport.launch<SettingActivity>(TestSupport.nextStarted())
        // Home is paused and stopped as if the settings screen covered it.
        homeController.pause().stop()

        click(settings, R.id.ac_setting_about)
        val about = TestSupport.launch<AboutActivity>(TestSupport.nextStarted())
        click(about, R.id.ac_about_back_ibn)
        assertTrue(about.isFinishing)

        click(settings, R.id.ac_setting_logout_btn)
        assertTrue(settings.isFinishing)
        assertEquals("", Token.getTokenStr())
        // Bringing home back after logging out clears the name, and with no token its settings
        // button now leads to the login screen.
        homeController.restart().resume()
        TestSupport.waitFor { name.text.isEmpty() }
        click(home, R.id.ac_home_set_ib)
        assertEquals(LoginActivity::class.java.name, TestSupport.nextStarted().component!!.className)
    }

    private fun updatePasswordScreen(mobile: String): UpdatePasswordActivity {
        // Logs in with oldpass1 and opens the change-password screen from settings.
        TestSupport.logIn(server, mobile, "oldpass1")
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(settings, R.id.ac_setting_changePassword)
        return TestSupport.launch(TestSupport.nextStarted())
    }

    private fun changePassword(update: Activity, old: String, new: String, repeat: String) {
        type(update, R.id.ac_updatepassword_old_et, old)
        type(update, R.id.ac_updatepassword_new_et, new)
        type(update, R.id.ac_updatepassword_repeatpw_et, repeat)
        click(update, R.id.ac_updatepassword_complete_btn)
    }

    @Test
    fun changedPasswordLogsInAfterwards() {
        val update = updatePasswordScreen("13800000718")
        changePassword(update, "oldpass1", "newpass1", "newpass1")
        // On success the screen closes and shows a toast, and the new password logs in.
        TestSupport.waitFor { update.isFinishing }
        assertEquals("密码修改成功", TestSupport.toast())
        assertTrue(canLogIn("13800000718", "newpass1"))
    }

    @Test
    fun changePasswordRefusesEmptyOrUnequalFieldsAndAWrongOldPassword() {
        val update = updatePasswordScreen("13800000719")
        // Empty and mismatched new passwords are refused at once, and a wrong old password is
        // refused by the server; the screen stays open and the old password still logs in.
        changePassword(update, "oldpass1", "", "")
        assertEquals("输入的密码不能为空", TestSupport.toast())
        changePassword(update, "oldpass1", "newpass1", "newpass2")
        assertEquals("两次输入的密码不对", TestSupport.toast())
        changePassword(update, "wrongpass", "newpass1", "newpass1")
        TestSupport.waitFor { TestSupport.toast() == "原密码错误" }
        assertFalse(update.isFinishing)
        assertTrue(canLogIn("13800000719", "oldpass1"))
    }
}
