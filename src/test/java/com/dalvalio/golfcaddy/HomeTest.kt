/*
 * Runs HomeActivity under Robolectric against a CaddyServer started for each test: switching among
 * four tab fragments found by tag, the login gate on tabs without a token, the runtime-permission
 * prompt, the double Back exit, the version check with its download and installer hand-off, and
 * the Mine tab's profile and rows. click() performs a click and then idles the main looper so
 * posted fragment work runs before anything is read; started() takes the next started activity
 * from TestSupport, after home() has cleared what creation started. The last two tests drive a
 * standalone header adapter and a BannerView without the activity.
 */
package com.dalvalio.golfcaddy

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.OpenableColumns
import android.provider.Settings
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.AddPlayerActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.LoginActivity
import com.dalvalio.golfcaddy.activitys.PersonInformationActivity
import com.dalvalio.golfcaddy.activitys.ScorecardListActivity
import com.dalvalio.golfcaddy.activitys.SettingActivity
import com.dalvalio.golfcaddy.banner.BannerView
import com.dalvalio.golfcaddy.banner.BannerViewAdapter
import com.dalvalio.golfcaddy.data.Event
import com.dalvalio.golfcaddy.fragments.home.HomeFragment
import com.dalvalio.golfcaddy.fragments.home.NewPointsFragment
import com.dalvalio.golfcaddy.fragments.home.PersonInformationFragment
import com.dalvalio.golfcaddy.fragments.home.PlayerListFragment
import com.dalvalio.golfcaddy.fragments.home.StickyRecyclerViewAdapter
import com.dalvalio.golfcaddy.service.DownloadService
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.LinkedList

/** The home shell (tabs, login gates, permissions, Back), the update check, and the Mine tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTest {
    private lateinit var server: CaddyServer
    private val mobile = "13800000084"
    /**
     * Order matters: the permission request is asserted to carry exactly this array in this order.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @Before
    fun setUp() { server = TestSupport.startServer() }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the token; tests that never call it run without one.
     */
    private fun login(): String = TestSupport.logIn(server, mobile)

    /** HomeActivity as the splash or login starts it, with what it asked to start so far dropped. */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get().also { TestSupport.drainStarted() }

    private fun click(home: HomeActivity, id: Int) {
        home.findViewById<View>(id).performClick()
        // Tab clicks post fragment transactions; idling the main looper runs them before the state
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Throws through !! when nothing with a component was started, so it is used only where an
     * activity is expected.
     */
    private fun started() = TestSupport.nextStarted().component!!.className

    @Test
    fun tabsSwitchFragmentsTitlesAndButtonsAndBackTwiceLeaves() {
        login()
        val home = home()
        val title = home.findViewById<TextView>(R.id.ac_home_title_tv)
        val settings = home.findViewById<View>(R.id.ac_home_set_ib)
        val addPlayer = home.findViewById<View>(R.id.ac_home_addPlayer)
        // A tab counts as showing when its fragment is added and not hidden; each state check
        // expects exactly one such tag.
        fun showing() = listOf(NewPointsFragment.TAG, HomeFragment.TAG, PlayerListFragment.TAG, PersonInformationFragment.TAG)
                .filter { home.fragmentManager.findFragmentByTag(it)?.let { f -> f.isAdded && !f.isHidden } == true }
        fun state() = listOf(showing(), title.text.toString(), settings.visibility, addPlayer.visibility)
        // The points tab is the default after login, with the settings and add-player buttons
        // hidden.
        assertEquals(listOf(listOf(NewPointsFragment.TAG), "球童助手", View.GONE, View.GONE), state())
        click(home, R.id.ac_home_event_rl)
        assertEquals(listOf(listOf(HomeFragment.TAG), "球童助手", View.GONE, View.GONE), state())
        click(home, R.id.ac_home_player_rl)
        // Across the four tabs only the player tab shows the add-player button, and only the Mine
        // tab the settings button.
        assertEquals(listOf(listOf(PlayerListFragment.TAG), "我的球员", View.GONE, View.VISIBLE), state())
        addPlayer.performClick()
        assertEquals(AddPlayerActivity::class.java.name, started())
        click(home, R.id.ac_home_mine_rl)
        assertEquals(listOf(listOf(PersonInformationFragment.TAG), "个人中心", View.VISIBLE, View.GONE), state())
        settings.performClick()
        assertEquals(SettingActivity::class.java.name, started())
        click(home, R.id.ac_home_point_rl)
        assertEquals(listOf(listOf(NewPointsFragment.TAG), "球童助手", View.GONE, View.GONE), state())
        // The server's latest version is the app's own (1.0): no update is offered.
        TestSupport.settle(1000)
        assertNull(ShadowDialog.getLatestDialog())

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first Back only warns with a toast; the second, sent straight after, finishes the
        // activity.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", TestSupport.toast())
        assertFalse(home.isFinishing)
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(home.isFinishing)
    }

    @Test
    fun withoutATokenPointsAndPlayersOpenLogin() {
        val home = home()
        // Without a token the player tab starts login, adds no PlayerListFragment and keeps home
        // open.
        click(home, R.id.ac_home_player_rl)
        assertEquals(LoginActivity::class.java.name, started())
        assertNull(home.fragmentManager.findFragmentByTag(PlayerListFragment.TAG))
        assertFalse(home.isFinishing)
        click(home, R.id.ac_home_point_rl)
        // The points tab, in contrast, starts login and finishes home.
        assertEquals(LoginActivity::class.java.name, started())
        assertTrue(home.isFinishing)
    }

    @Test
    fun missingPermissionsAreAskedForThenPromptedWithExitOrSettings() {
        val app = shadowOf(App.instance())
        // With all four granted, home requests nothing.
        app.grantPermissions(*permissions)
        assertNull(shadowOf(home()).lastRequestedPermission)

        app.denyPermissions(Manifest.permission.CAMERA)
        // A freshly built home sees the camera denied and asks; the other three stay granted.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        /** The system's permission screen answers that the camera is denied; the prompt shows. */
        fun deny(): AlertDialog {
            val request = TestSupport.nextStarted()
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.action)
            // All four permissions are asked for, in declared order, not only the denied one.
            assertArrayEquals(permissions, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
            // Only the first result, the camera, comes back denied.
            shadowOf(home).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_DENIED, 0, 0, 0)))
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(home.getString(R.string.string_help_text), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            return dialog
        }
        deny().getButton(AlertDialog.BUTTON_NEGATIVE).performClick() // 退出 asks again
        deny().getButton(AlertDialog.BUTTON_POSITIVE).performClick() // 设置
        val settings = TestSupport.nextStarted()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent targets this app's own package details.
        assertEquals("package:com.dalvalio.golfcaddy", settings.dataString)
    }

    @Test
    fun aNewerVersionOffersTheUpdateWhichDownloadsAndOpensTheInstaller() {
        server.stop()
        // The seed's version is raised to 1.1, above the app's own, with a description that
        // becomes the dialog message.
        server = TestSupport.startServer(TestSupport.seed { it.getJSONObject("version").put("versionCode", "1.1").put("description", "1. 新增积分卡") })
        val home = home()
        TestSupport.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("发现更新", dialog.findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        assertEquals("1. 新增积分卡", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Accepting starts DownloadService, its url extra pointing the seeded apk path at the
        // server's download endpoint.
        val download = shadowOf(App.instance()).nextStartedService
        assertEquals(DownloadService::class.java.name, download.component!!.className)
        assertEquals("https://www.caddyapi.example:8083/vma/download/img?url=img/app.apk", download.getStringExtra("url"))

        // Running the service's command downloads the file and then starts the installer.
        Robolectric.buildService(DownloadService::class.java, download).create().startCommand(0, 1)
        val install = TestSupport.nextStarted()
        assertEquals("application/vnd.android.package-archive", install.type)
        // The installer gets a content Uri from the app's file provider with read permission
        // granted, not a raw file path.
        assertEquals("content://com.dalvalio.golfcaddy.fileprovider/download/golfcaddy.apk", install.dataString)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // The provider hands out the saved package: its name and size, and the file it maps to.
        val apk = server.file("img/app.apk")
        home.contentResolver.query(install.data!!, null, null, null, null)!!.use {
            it.moveToFirst()
            assertEquals("golfcaddy.apk" to apk.size.toLong(), it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME)) to it.getLong(it.getColumnIndex(OpenableColumns.SIZE)))
        }
        // The saved copy under the external files dir matches the server's bytes exactly.
        assertArrayEquals(apk, File(home.getExternalFilesDir(null), "golfcaddy.apk").readBytes())
    }

    @Test
    fun mineShowsTheRoundAvatarAndNameAndOpensItsScreens() {
        val token = login()
        // Name and avatar are set on the server before home is built, so the Mine tab loads them.
        TestSupport.post("/caddy/modifyName", "token" to token, "name" to "王小明")
        TestSupport.post("/caddy/modifyAvatar", "token" to token, "avatar" to "img/cover1.png")
        val home = home()
        click(home, R.id.ac_home_mine_rl)
        val avatar = home.findViewById<ImageView>(R.id.fm_personinformation_head_iv)
        // Kept so the wait can tell the server's image apart from the one shown first.
        val bundled = avatar.drawable
        TestSupport.waitFor { home.findViewById<TextView>(R.id.fm_personinformation_name_tv).text.toString() == "王小明" && avatar.drawable.let { it is BitmapDrawable && it !== bundled } }
        // The server's image, its centre square cut round.
        val round = (avatar.drawable as BitmapDrawable).bitmap
        val bytes = server.file("img/cover1.png")
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // Worked example: a 300x200 image gives size 200, a 200x200 result and a square cut
        // starting at x 50; the result's (100, 50) is then compared with the image's (150, 50).
        val size = minOf(image.width, image.height)
        assertEquals(listOf(size, size), listOf(round.width, round.height))
        // The corner lies outside the circle, so it is transparent.
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0))
        assertEquals(image.getPixel((image.width - size) / 2 + size / 2, (image.height - size) / 2 + size / 4), round.getPixel(size / 2, size / 4))

        click(home, R.id.fm_personinformation_person_rl)
        assertEquals(PersonInformationActivity::class.java.name, started())
        // The scorecard row opens the list with type "1".
        home.findViewById<View>(R.id.fm_personinformation_scorecard_rl).performClick()
        val scorecards = TestSupport.nextStarted()
        assertEquals(ScorecardListActivity::class.java.name, scorecards.component!!.className)
        assertEquals("1", scorecards.getStringExtra("type"))
        click(home, R.id.fm_personinformation_invite_rl)
        // Invite only shows a toast; nothing is started.
        assertEquals("功能尚未开放,敬请期待.", TestSupport.toast())
        click(home, R.id.fm_personinformation_head_iv)
        // With a token the avatar click starts nothing; without one it opens login, as the next
        // test shows.
        assertNull(shadowOf(App.instance()).nextStartedActivity)
    }

    @Test
    fun mineWithoutATokenShowsNoOneAndOpensLogin() {
        val home = home()
        click(home, R.id.ac_home_mine_rl)
        TestSupport.settle(1000)
        // Without a token no name is filled in.
        assertEquals("", home.findViewById<TextView>(R.id.fm_personinformation_name_tv).text.toString())
        // Each of these three rows and the avatar leads to login without a token.
        for (row in listOf(R.id.fm_personinformation_person_rl, R.id.fm_personinformation_scorecard_rl, R.id.fm_personinformation_attention_rl, R.id.fm_personinformation_head_iv)) {
            click(home, row)
            assertEquals(LoginActivity::class.java.name, started())
        }
    }

    @Test
    fun afterRecreationTheTabsSwitchTheRestoredFragments() {
        login()
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        click(controller.get(), R.id.ac_home_event_rl)
        // After recreate() the activity is a new instance holding restored fragments; the checks
        // below expect exactly one showing tag per tab, so no extra fragment may be shown beside a
        // restored one.
        controller.recreate()
        val home = controller.get()
        fun showing() = listOf(NewPointsFragment.TAG, HomeFragment.TAG, PlayerListFragment.TAG, PersonInformationFragment.TAG)
                .filter { home.fragmentManager.findFragmentByTag(it)?.let { f -> f.isAdded && !f.isHidden } == true }
        click(home, R.id.ac_home_player_rl)
        assertEquals(listOf(PlayerListFragment.TAG), showing())
        click(home, R.id.ac_home_event_rl)
        assertEquals(listOf(HomeFragment.TAG), showing())
        click(home, R.id.ac_home_point_rl)
        assertEquals(listOf(NewPointsFragment.TAG), showing())
        // The banner asked for before the recreation comes after it; its screen is gone.
        TestSupport.settle(1500)
    }

    @Test
    fun eachEventHeaderShowsItsOwnMonth() {
        // Only the sixth argument, the date, matters for the header.
        fun event(date: String) = Event("1", "赛事", "", "上海", "", date, "", "1", "")
        // Two events in different months, so a header showing the wrong row's month is caught.
        val adapter = StickyRecyclerViewAdapter(LinkedList(listOf(event("2026-05-02"), event("2026-06-03"))),
                object : StickyRecyclerViewAdapter.OnItemClickListener { override fun invoke(position: Int) {} }, App.instance())
        // The sticky decoration asks for ids of several rows before it binds a header.
        adapter.getHeaderId(1)
        val header = adapter.onCreateHeaderViewHolder(null)
        // Row 0's yyyy-MM-dd date gives the yyyy-MM prefix in its header, even though row 1's id
        // was asked for last.
        adapter.onBindHeaderViewHolder(header, 0)
        assertEquals("2026-05", header.itemView.findViewById<TextView>(R.id.item_home_head_timeTv).text.toString())
    }

    @Test
    fun aBannerOfOneViewPagesWithoutAddingItTwice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pager = BannerView(activity)
        // A single page is the edge case here: the child count of 1 after layout shows the one
        // view was added once.
        pager.adapter = BannerViewAdapter(LinkedList(listOf(ImageView(activity))))
        activity.setContentView(pager)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, pager.childCount)
    }
}
