/*
 * Drives the caddy's profile screen under Robolectric against a local CaddyServer that is started,
 * and logged into with a fresh caddy, before each test. Tests either set the profile through the
 * same endpoints the app posts to and then check what the screen shows, or drive the screen's
 * rows, popup, dialogs and edit activities and read the server's record back through server.caddy.
 * Network replies arrive on real threads, so every check on the UI goes through
 * TestSupport.waitFor, which idles the main looper until the condition holds.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.app.DatePickerDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.TestSupport.text
import com.dalvalio.golfcaddy.WheelViews.WheelView
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.PersonInformationActivity
import com.dalvalio.golfcaddy.activitys.UpdateNameActivity
import com.dalvalio.golfcaddy.activitys.UpdateSelfintrodectionActivity
import com.dalvalio.golfcaddy.view.ChangeBirthDialog
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream

/** The caddy's profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ProfileTest {
    private lateinit var server: CaddyServer
    /**
     * One number serves to register the caddy, to look up its server record and, in profile(), as
     * the sign that the screen has loaded.
     */
    private val mobile = "13800000213"
    private lateinit var token: String

    @Before fun setUp() {
        server = TestSupport.startServer()
        // logIn also stores the token the way the app does, so every activity built later in a
        // test acts as this caddy.
        token = TestSupport.logIn(server, mobile)
    }

    /**
     * The server is stopped after each test so that the next setUp can start a new one on the same
     * fixed port.
     */
    @After fun tearDown() = server.stop()

    /**
     * Puts this caddy's token first in the form, so callers pass only the fields an endpoint
     * changes; the server's JSON answer is returned.
     */
    private fun post(path: String, vararg p: Pair<String, String>) = TestSupport.post(path, "token" to token, *p)

    /**
     * Opens the profile directly and hands back the controller rather than the activity, so tests
     * can pause and resume it around edits.
     */
    private fun profile(): ActivityController<PersonInformationActivity> {
        val controller = Robolectric.buildActivity(PersonInformationActivity::class.java).setup()
        // The phone row shows the mobile only after the profile has come back from the server, so
        // returning here means the screen is filled.
        TestSupport.waitFor { text(controller.get(), R.id.fm_personcenter_phone_tv) == mobile }
        return controller
    }


    /** The size of the round picture an ImageView shows once Picasso has delivered it. */
    private fun round(view: ImageView): Int? = (view.drawable as? BitmapDrawable)?.bitmap?.takeIf { it.width == it.height }?.width

    @Test
    fun profileShowsTheCaddysDetail() {
        // A 300x400 JPEG; the final wait expects the avatar to be shown as a square 300 pixels
        // wide.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val upload = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray())).build()
        // Uploads without a token and keeps the path the server answers with, which then becomes
        // the avatar.
        val path = OkHttpClient().newCall(Request.Builder().url(Api.uploadImgUrl).post(upload).build()).execute()
                .use { JSONObject(it.body()!!.string()).getString("path") }
        // Each entry pairs an endpoint suffix with its single field, posted in order, so the whole
        // profile is set on the server before any screen opens.
        listOf("modifyAvatar" to ("avatar" to path), "modifyName" to ("name" to "李小红"), "modifyGender" to ("gender" to "1"),
                "modifyBallAge" to ("ballAge" to "3"), "modifyBirthday" to ("birthday" to "1990-2-3"),
                "modifyDescription" to ("description" to "熟悉观澜湖各球场")).forEach { post("/caddy/${it.first}", it.second) }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ac_home_mine_rl).performClick()
        // The person row exists only once the mine tab's content has been added, hence the wait
        // before clicking it.
        TestSupport.waitFor { home.findViewById<View>(R.id.fm_personinformation_person_rl) != null }
        home.findViewById<View>(R.id.fm_personinformation_person_rl).performClick()
        // The click only records a start request; launch builds the activity from that intent.
        val screen = TestSupport.launch<PersonInformationActivity>(TestSupport.nextStarted())
        TestSupport.waitFor { text(screen, R.id.fm_personcenter_name_tv) == "李小红" }
        val shown = listOf(R.id.fm_personcenter_phone_tv, R.id.fm_personcenter_sex_tv, R.id.fm_personcenter_year_tv, R.id.fm_personcenter_birthday_tv,
                R.id.fm_personcenter_selfintroduction_tv, R.id.fm_personcenter_code_tv, R.id.fm_personcenter_bind_tv).map { text(screen, it) }
        val caddy = server.caddy(mobile)
        // Gender 1 and ball age 3 are expected in their displayed forms, while the number and
        // course come from the server's own record because the test never set them.
        assertEquals(listOf(mobile, "男", "3年", "1990-2-3", "熟悉观澜湖各球场", caddy.caddyNo, caddy.courseName), shown)
        TestSupport.waitFor { round(screen.findViewById(R.id.fm_personcenter_headImg)) == 300 }
    }

    @Test
    fun avatarFromTheAlbumIsUploadedAndShownHereAndOnTheMineTab() {
        val screen = profile().get()
        screen.findViewById<View>(R.id.fm_personcenter_headImg_rl).performClick()
        // The head row opens a popup window rather than a dialog, so it is found through the
        // application's shadow.
        val popup = shadowOf(App.instance()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.pop_selectpic_photoAlbumBtn).performClick()
        assertFalse(popup.isShowing)
        // No SD card: the picture is kept in the app's own folder.
        TestSupport.pickFromAlbum(screen, 0xFFCC5500.toInt(), storage = android.os.Environment.MEDIA_UNMOUNTED)
        // Upload and profile update run on real threads, so this allows up to 12 seconds for the
        // record to gain an avatar path.
        TestSupport.waitFor(12000) { server.caddy(mobile).avatar.isNotEmpty() }
        val sent = server.file(server.caddy(mobile).avatar).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // 600 by 800 is exactly half of each side of the picked picture.
        assertEquals(600 to 800, sent.width to sent.height) // 1200x1600 scaled down by ImageUtile
        // Once shown, the avatar is square and 600 pixels wide, matching the width of the stored
        // file.
        TestSupport.waitFor { round(screen.findViewById(R.id.fm_personcenter_headImg)) == 600 }

        // A home screen built only after the change shows the same avatar on its mine tab.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ac_home_mine_rl).performClick()
        TestSupport.waitFor { round(home.findViewById(R.id.fm_personinformation_head_iv)) == 600 }
    }

    @Test
    fun nameAndIntroductionAreEdited() {
        val controller = profile()
        val screen = controller.get()
        screen.findViewById<View>(R.id.fm_personcenter_name_rl).performClick()
        val editName = TestSupport.launch<UpdateNameActivity>(TestSupport.nextStarted())
        val nameEt = editName.findViewById<EditText>(R.id.ac_updatename_editText)
        // The edit screen opens filled with the name the server holds.
        assertEquals(server.caddy(mobile).name, nameEt.text.toString())
        nameEt.setText("王小明")
        // Pausing the profile before the commit and resuming it after the edit screen finishes
        // follows the lifecycle of a real return, so whatever the profile does on resume runs
        // before the name is checked.
        controller.pause()
        editName.findViewById<View>(R.id.ac_updatename_commit).performClick()
        // The edit screen finishing is the sign that the commit was accepted.
        TestSupport.waitFor { editName.isFinishing }
        controller.resume()
        TestSupport.waitFor { text(screen, R.id.fm_personcenter_name_tv) == "王小明" }

        screen.findViewById<View>(R.id.fm_personcenter_selfintroduction_rl).performClick()
        val editIntro = TestSupport.launch<UpdateSelfintrodectionActivity>(TestSupport.nextStarted())
        editIntro.findViewById<EditText>(R.id.ac_updateselfintroduction_editText).setText("十年球童经验")
        controller.pause()
        editIntro.findViewById<View>(R.id.ac_updateselfintroduction_commit).performClick()
        TestSupport.waitFor { editIntro.isFinishing }
        controller.resume()
        TestSupport.waitFor { text(screen, R.id.fm_personcenter_selfintroduction_tv) == "十年球童经验" }
        // Both edits must also be stored on the server, not only shown.
        assertEquals("王小明" to "十年球童经验", server.caddy(mobile).let { it.name to it.desc })
    }

    @Test
    fun sexYearsOfPlayAndBirthdayAreChanged() {
        val screen = profile().get()
        screen.findViewById<View>(R.id.fm_personcenter_sex_rl).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // List position 1 is expected to show as this text and to store gender 1.
        TestSupport.waitFor { text(screen, R.id.fm_personcenter_sex_tv) == "男" }

        screen.findViewById<View>(R.id.fm_personcenter_year_rl).performClick()
        val years = ShadowDialog.getLatestDialog() as ChangeBirthDialog
        // The birthday dialog is reused to pick years of play, with its month wheel hidden.
        assertEquals(View.GONE, years.findViewById<View>(R.id.dialog_changebirth_month_wv).visibility)
        // Index 4 is expected to give 5 years, as the displayed text and the stored ballAge both
        // check.
        years.findViewById<WheelView>(R.id.dialog_changebirth_year_wv).setCurrentItem(4)
        years.findViewById<View>(R.id.dialog_changebirth_sure_btn).performClick()
        TestSupport.waitFor { text(screen, R.id.fm_personcenter_year_tv) == "5年" }

        screen.findViewById<View>(R.id.fm_personcenter_birthday_rl).performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog counts months from zero, so month 5 is June and the screen shows
        // 1995-6-15 without zero padding.
        date.updateDate(1995, 5, 15)
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { text(screen, R.id.fm_personcenter_birthday_tv) == "1995-6-15" }
        assertEquals(listOf("1", "5", "1995-6-15"), server.caddy(mobile).let { listOf(it.gender, it.ballAge, it.birthday) })
    }

    @Test
    fun emptyNameIsRefused() {
        val before = server.caddy(mobile).name
        // Built directly with the current name as its extra, without going through the profile.
        val editName = Robolectric.buildActivity(UpdateNameActivity::class.java,
                android.content.Intent().putExtra("name", before)).setup().get()
        editName.findViewById<EditText>(R.id.ac_updatename_editText).setText("")
        editName.findViewById<View>(R.id.ac_updatename_commit).performClick()
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "姓名不能为空" }
        // Refusal means the screen stays open and the server keeps the old name.
        assertFalse(editName.isFinishing)
        assertEquals(before, server.caddy(mobile).name)
    }

    @Test
    fun albumReturningNothingIsReported() {
        val screen = profile().get()
        screen.findViewById<View>(R.id.fm_personcenter_headImg_rl).performClick()
        shadowOf(App.instance()).latestPopupWindow.contentView.findViewById<View>(R.id.pop_selectpic_photoAlbumBtn).performClick()
        // Answers the album request with a cancelled result and no data.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Read without waiting, so the toast must be raised while the result is being handled.
        assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast())
        // Half a second of real time lets any upload that did start reach the server before the
        // avatar is checked.
        TestSupport.settle(500)
        assertEquals("", server.caddy(mobile).avatar)
    }

    @Test
    fun aCancelledCameraUploadsNothingAndRemovesItsEmptyPicture() {
        val screen = profile().get()
        // Storage is reported as mounted before the camera button is pressed.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        screen.findViewById<View>(R.id.fm_personcenter_headImg_rl).performClick()
        shadowOf(App.instance()).latestPopupWindow.contentView.findViewById<View>(R.id.pop_selectpic_takePhotoBtn).performClick()
        val camera = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null)
        TestSupport.settle(500)
        // Exactly one Uri is deleted, and it is the one the camera was told to write to, so the
        // empty picture made for the camera is removed on cancel.
        assertEquals(listOf(camera.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)), shadowOf(screen.contentResolver).deletedUris)
        assertEquals("", server.caddy(mobile).avatar)
    }
}
