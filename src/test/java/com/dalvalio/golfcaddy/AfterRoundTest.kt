/*
 * Drives the after-round screens of the caddy app (photos of the paper card, the list of my
 * scorecards, the read-only card) against a CaddyServer that setUp starts and logs a caddy into
 * before each test. The play helper seeds that server through the same HTTP endpoints the live
 * scorecard uses, so each screen loads real players, strokes and commit states. Each test builds a
 * screen with Robolectric, clicks through it, and checks both the views and what the server
 * stored, via server.card and server.file. The helpers choose, confirm, sending and host wrap the
 * popup, dialog and fragment steps that several tests repeat.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.activitys.ScorecardCommitActivity
import com.dalvalio.golfcaddy.activitys.ScorecardListActivity
import com.dalvalio.golfcaddy.activitys.ScorecardPhotoShowActivity
import com.dalvalio.golfcaddy.activitys.ScorecardShowActicity
import com.dalvalio.golfcaddy.fragments.scorecard.ScorecardCommitFragment
import com.dalvalio.golfcaddy.fragments.scorecard.ScorecardPhotoShowFragment
import com.dalvalio.golfcaddy.interfaces.ScoredCardToolBarListner
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream

/** After the round: photos of the paper card, my scorecards, a read-only card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AfterRoundTest {
    /**
     * Started in setUp and stopped in tearDown, so each test runs against the server its own setUp
     * started; tests also read stored cards and uploaded files from it directly.
     */
    private lateinit var server: CaddyServer
    /**
     * The logged-in caddy's number; server.card is looked up by it, so the cards checked are the
     * ones this caddy's token created.
     */
    private val mobile = "13800000212"
    /**
     * Set in setUp before any test body runs; post reads it on every call, so post cannot be used
     * before setUp.
     */
    private lateinit var token: String

    @Before fun setUp() {
        // The server must be up before logIn, because logging in is itself a request to it.
        server = TestSupport.startServer()
        token = TestSupport.logIn(server, mobile)
    }

    @After fun tearDown() = server.stop()

    /**
     * The token pair is always sent first, followed by the caller's pairs in order; callers read
     * the result as JSON with data and statusCode fields.
     */
    private fun post(path: String, vararg p: Pair<String, String>) = TestSupport.post(path, "token" to token, *p)

    /** Plays a card through the server as the live scorecard does: players, each hole's strokes (if [end]), then (if [commit]) commit. */
    private fun play(eventId: String, custom: Boolean, names: List<String>, end: Boolean = true, commit: Boolean = true) {
        // Each name becomes a new client, and the data field of the answer is its id; every client
        // gets the same mobile number.
        val ids = names.map { post("/client/add", "name" to it, "mobile" to "13900000000").getString("data") }
        // A custom card takes any number of players one by one, while an AGWC card takes exactly
        // one pair, so only the first two ids are used there and fewer than two names would fail
        // on ids[1].
        if (custom) ids.forEach { post("/caddy/addCli", "eventId" to eventId, "client" to it) }
        else post("/caddy/addClient", "eventId" to eventId, "curClient1" to ids[0], "curClient2" to ids[1])
        // With end = false the card keeps its players but has no strokes, which the list shows as
        // unfinished or, after giveUpGame, as given up.
        if (!end) return
        // Custom cards use the /scoreCardSecond endpoints and AGWC cards use /scoreCard; both
        // share the same request shapes.
        val base = if (custom) "/scoreCardSecond" else "/scoreCard"
        // The hole list supplies clubId, par and holeId for each hole, and these are echoed back
        // with each stroke.
        val holes = post("$base/getScoreCardInfo", "eventId" to eventId).getJSONArray("data")
        for (i in 0 until holes.length()) {
            val h = holes.getJSONObject(i)
            // Player k scores 4 + k on every hole, so the first player scores 4, the second 5 and
            // a third 6; over 18 holes that gives the 72 and 90 totals checked later.
            ids.forEachIndexed { k, id ->
                post("$base/insertScoreCardInfo", "eventId" to eventId, "clubId" to h.getString("clubId"), "par" to h.getString("par"),
                        "clientId" to id, "stroke" to "${4 + k}", "holeId" to h.getString("holeId"))
            }
        }
        // A commit must answer statusCode 0; commit = false leaves a fully scored but uncommitted
        // card for the commit-screen tests.
        if (commit) assertEquals(0, post("$base/insertTotalScoreCardInfo", "eventId" to eventId).getInt("statusCode"))
    }

    /** Every TextView text under [view]. */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicking confirm only opens an AlertDialog, and pressing its positive button is what starts
     * sending; the cast fails if no dialog opened, for example when no photo was chosen.
     */
    private fun confirm(screen: Activity) {
        screen.findViewById<View>(R.id.fm_scorecardcommit_confirm_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /** Confirms on [screen] and returns the progress dialog shown while the card or photos are sent. */
    private fun sending(screen: Activity): Dialog {
        // The progress dialog appears only after sending starts, so the helper polls until the
        // latest dialog is one and returns it, letting callers check that it closes.
        confirm(screen)
        TestSupport.waitFor { ShadowDialog.getLatestDialog() is ProgressDialog }
        return ShadowDialog.getLatestDialog()
    }

    /** Taps [slot] on [screen], then the camera or the album in the popup; returns the request it started. */
    private fun choose(screen: Activity, slot: Int, camera: Boolean): Intent {
        // Mounted storage, a strict bitmap decoder that yields no bitmap for a missing file, and
        // the fake media provider are all set before the tap, so the result the test later hands
        // back is read as it would be on a device.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: no file, no bitmap
        Robolectric.setupContentProvider(AlbumProvider::class.java, "media")
        // Tapping the slot opens the choice popup, and the button in its content view picks the
        // source.
        screen.findViewById<View>(slot).performClick()
        shadowOf(App.instance()).latestPopupWindow.contentView
                .findViewById<View>(if (camera) R.id.pop_selectpic_takePhotoBtn else R.id.pop_selectpic_photoAlbumBtn).performClick()
        // The intent the screen started for a result is returned so the test can answer it with
        // receiveResult or callOnActivityResult.
        return shadowOf(screen).nextStartedActivityForResult.intent
    }

    /** A media row that has no file behind it (DATA is null), as a picked cloud image has. */
    private val noFile = Intent().setData(Uri.parse("content://media/external/images/media/cloud"))

    /** [fragment] shown alone in a plain screen, as its host would show it. */
    private fun host(fragment: android.app.Fragment): Activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
        // commitNow adds the fragment synchronously, so its views are in the activity's tree as
        // soon as host returns and tests can find them at once.
        it.fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /**
     * The middle argument is an empty string; the toolbar callback is stubbed with Unit because
     * the plain host activity has no app toolbar to set up.
     */
    private fun commitFragment(eventId: String, type: Int) = ScorecardCommitFragment.newInstance(eventId, "", type).apply {
        setScoredCardToolBarListner(object : ScoredCardToolBarListner { override fun onInitToolBar(onBackClick: View.OnClickListener, type: Int) = Unit })
    }

    /** Sends a 300x400 photo of the paper card of [eventId], as the app's upload does. */
    private fun sendPhoto(eventId: String) {
        // A 300x400 JPEG at quality 90; the read-only test later waits for a bitmap of exactly
        // that width and height.
        val jpeg = File.createTempFile("card", ".jpg").apply {
            outputStream().use { android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        }
        // A multipart form with the token, the eventId and one image part named image1, the same
        // fields the tests expect the app's upload to send.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token).addFormDataPart("eventId", eventId)
                .addFormDataPart("image1", "image1.jpg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg)).build()
        // The response is closed without any status check; whether the photo landed is shown only
        // by the later screen assertions.
        OkHttpClient().newCall(Request.Builder().url(Api.addImageUrl).post(body).build()).execute().close()
    }

    @Test
    fun photoOfThePaperCardIsSentFromThePointsCard() {
        // Event 1 becomes an AGWC pair card that is fully scored and committed, which is what
        // makes the add-photo button appear.
        play("1", false, listOf("张三", "李四"))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val cards = home.findViewById<RecyclerView>(R.id.fm_points_recyclerView)
        // The list loads asynchronously, so the test waits until some row shows the add-photo
        // button and then taps the first row that shows one.
        TestSupport.waitFor { (0 until cards.childCount).any { cards.getChildAt(it).findViewById<View>(R.id.item_newPoint_addPhotoIbn).isShown } }
        (0 until cards.childCount).map { cards.getChildAt(it).findViewById<View>(R.id.item_newPoint_addPhotoIbn) }.first { it.isShown }.performClick()
        // The button starts ScorecardCommitActivity, and that started intent is what gets launched
        // here.
        val screen = TestSupport.launch<ScorecardCommitActivity>(TestSupport.nextStarted())

        screen.findViewById<View>(R.id.fm_scorecardcommit_iv1).performClick()
        val popup = shadowOf(App.instance()).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.pop_selectpic_photoAlbumBtn).performClick()
        // The album answer is a solid-colour picture; the screen scales it and saves the result to
        // imgPath1 off the main flow, hence the wait on the next line.
        TestSupport.pickFromAlbum(screen, 0xFF3366AA.toInt())
        TestSupport.waitFor { screen.imgPath1 != "" }
        val saved = BitmapFactory.decodeFile(screen.imgPath1)
        // Each side of the saved picture is halved, from 1200x1600 to 600x800.
        assertEquals(600 to 800, saved.width to saved.height) // 1200x1600 scaled by ImageUtile
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.fm_scorecardcommit_delete1).visibility)
        // The slot previews the saved, scaled bitmap rather than the original.
        assertEquals(600, (screen.findViewById<ImageView>(R.id.fm_scorecardcommit_iv1).drawable as BitmapDrawable).bitmap.width)

        // Once a slot holds a picture, tapping it opens a full-size dialog instead of the choice
        // popup.
        screen.findViewById<View>(R.id.fm_scorecardcommit_iv1).performClick()
        val full = ShadowDialog.getLatestDialog() as Dialog
        assertEquals(600, (full.findViewById<ImageView>(R.id.ac_bigimg_iv).drawable as BitmapDrawable).bitmap.width)
        full.findViewById<View>(R.id.ac_bigimg_backIbn).performClick()
        assertFalse(full.isShowing)

        // A successful commit shows a toast, sends the caddy to HomeActivity and finishes the
        // screen.
        confirm(screen)
        TestSupport.waitFor { screen.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The server holds exactly one image for the card, byte-for-byte equal to the saved file,
        // so the scaled file is uploaded unchanged.
        val images = server.card(mobile, "1").images
        assertEquals(1, images.size)
        assertTrue(server.file(images[0]).contentEquals(File(screen.imgPath1).readBytes()))
        // After the upload, the commitStatus of event 1 in /event/current must read "3".
        assertEquals("3", post("/event/current").getJSONArray("data").let { a ->
            (0 until a.length()).map { a.getJSONObject(it) }.first { it.getString("id") == "1" }.getString("commitStatus") })
    }

    @Test
    fun myScorecardsShowEachStateAndOpenTheirScreens() {
        // This sets up three cards: event 1 is an AGWC card that is committed, event 2 is a custom
        // card with three players and no strokes, and event 3 is an AGWC card with no strokes that
        // is given up on the next line.
        play("1", false, listOf("张三", "李四"))
        play("2", true, listOf("王五", "赵六", "钱七"), end = false)
        play("3", false, listOf("孙八", "周九"), end = false)
        post("/scoreCard/giveUpGame", "eventId" to "3")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The mine tab holds the scorecard entry, which exists only after that tab's view is
        // built, hence the wait.
        home.findViewById<View>(R.id.ac_home_mine_rl).performClick()
        TestSupport.waitFor { home.findViewById<View>(R.id.fm_personinformation_scorecard_rl) != null }
        home.findViewById<View>(R.id.fm_personinformation_scorecard_rl).performClick()
        val list = TestSupport.launch<ScorecardListActivity>(TestSupport.nextStarted())
        val rv = list.findViewById<RecyclerView>(R.id.fm_scorecardlist_recyclerview)
        // One row for each of the three cards.
        TestSupport.waitFor { rv.childCount == 3 }

        // Rows are fetched by adapter position, not by child index, so the order asserted is the
        // adapter's order.
        fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
        fun text(i: Int, id: Int) = row(i).findViewById<TextView>(id).text.toString()
        // Newest race first: the given-up Beijing pair, the committed Shenzhen pair, the open custom card.
        assertEquals(listOf("已放弃", "已完成", "未完成"), (0..2).map { text(it, R.id.item_scorecarddetails_status_tv) })
        assertEquals("2026 AGWC 球童配对赛·深圳站", text(1, R.id.item_scorecarddetails_head_tv))
        assertEquals("赛制: 两人最好球积分赛", text(1, R.id.item_scorecarddetails_rulers_tv))
        assertEquals("球员名单: 张三/李四", text(1, R.id.item_scorecarddetails_player_tv))
        assertEquals("比赛成绩: 72杆/36分", text(1, R.id.item_scorecarddetails_score_tv))
        assertEquals("球员名单: 王五/赵六/钱七", text(2, R.id.item_scorecarddetails_player_tv))
        // The open custom card reports a best result of 0 strokes over 0 holes, since play sent no
        // strokes for it.
        assertEquals("最优成绩: 0杆/0洞", text(2, R.id.item_scorecarddetails_score_tv))
        // The add-photo button shows only on the committed card.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map { row(it).findViewById<View>(R.id.item_scorecarddetails_btn).visibility })

        // Each tap records the target class, eventId, type and eventType; a -1 means that extra
        // was not set.
        val opened = (0..2).map {
            row(it).findViewById<View>(R.id.item_scorecarddetails_cv).performClick()
            shadowOf(list).nextStartedActivity.let { i -> listOf(i.component!!.shortClassName, i.getStringExtra("eventId"), i.getIntExtra("type", -1), i.getIntExtra("eventType", -1)) }
        }
        // Finished or given-up AGWC cards open the read-only screen with type 0, while the open
        // custom card reopens the live scorecard with type SCORECARD_CUSTOM and no eventType.
        assertEquals(listOf(
                listOf(".activitys.ScorecardShowActicity", "3", 0, ScoreCardActivity.SCORECARD_AGWC),
                listOf(".activitys.ScorecardShowActicity", "1", 0, ScoreCardActivity.SCORECARD_AGWC),
                listOf(".activitys.ScoreCardActivity", "2", ScoreCardActivity.SCORECARD_CUSTOM, -1)), opened)

        // The button on the committed row opens the photo screen for event 1 with type 0.
        row(1).findViewById<View>(R.id.item_scorecarddetails_btn).performClick()
        val add = shadowOf(list).nextStartedActivity
        assertEquals(ScorecardCommitActivity::class.java.name, add.component!!.className)
        assertEquals("1" to 0, add.getStringExtra("eventId") to add.getIntExtra("type", -1))
    }

    @Test
    fun readOnlyCardShowsRankingAndPhotos() {
        // Event 1 (AGWC) and event 2 (custom) are both scored and committed, and only event 1 gets
        // a photo.
        play("1", false, listOf("张三", "李四"))
        play("2", true, listOf("王五", "赵六"))
        sendPhoto("1")

        val show = Robolectric.buildActivity(ScorecardShowActicity::class.java, Intent().putExtra("eventId", "1").putExtra("type", 1)
                .putExtra("eventType", ScoreCardActivity.SCORECARD_AGWC)).setup().get()
        val frame = show.findViewById<View>(R.id.ac_scorecard_fl)
        // The card loads from the server, so the test waits for the first player's total of 72
        // before checking the rest.
        TestSupport.waitFor { texts(frame).contains("72(-)") }
        assertTrue(texts(frame).containsAll(listOf("张三", "李四", "90(+18)", "36")))
        // In the read-only card the commit and give-up bar stays hidden.
        assertFalse(show.findViewById<View>(R.id.fm_scorecard_commit).isShown) // no commit or give-up
        show.findViewById<RecyclerView>(R.id.fm_scorecard_recycler).getChildAt(0).performClick()
        // Tapping a hole row starts no activity.
        assertEquals(null, shadowOf(show).nextStartedActivity) // holes are not editable

        show.findViewById<View>(R.id.ac_scorecard_realScoreTv).performClick()
        // The ranking tab lists one row for the single pair, ranked 1, with its 72 strokes and 36
        // points.
        TestSupport.waitFor { show.findViewById<RecyclerView>(R.id.fm_realscores_recycler)?.childCount == 1 }
        assertTrue(texts(show.findViewById(R.id.fm_realscores_recycler)).containsAll(listOf("1", "张三/李四", "72", "36")))
        show.findViewById<View>(R.id.ac_scorecard_cardTv).performClick()
        // Switching back to the card tab must show the card again and hide the ranking.
        TestSupport.waitFor { show.findViewById<View>(R.id.fm_scorecard_recycler).isShown && !show.findViewById<View>(R.id.fm_realscores_recycler).isShown }

        show.findViewById<View>(R.id.ac_scorecard_showphotoIbn).performClick()
        val photos = TestSupport.launch<ScorecardPhotoShowActivity>(TestSupport.nextStarted())
        val iv1 = photos.findViewById<ImageView>(R.id.fm_scorecardcommit_iv1)
        // The photo is loaded from the server, so the test waits until the slot holds the 300-wide
        // picture that sendPhoto uploaded.
        TestSupport.waitFor { (iv1.drawable as? BitmapDrawable)?.bitmap?.width == 300 }
        // The photo screen opened from a read-only card has no confirm button.
        assertFalse(photos.findViewById<View>(R.id.fm_scorecardcommit_confirm_btn).isShown)
        iv1.performClick()
        val full = ShadowDialog.getLatestDialog().findViewById<ImageView>(R.id.ac_bigimg_iv)
        // The full-size dialog loads the same 300x400 picture.
        TestSupport.waitFor { (full.drawable as? BitmapDrawable)?.bitmap?.height == 400 }

        val custom = Robolectric.buildActivity(ScorecardShowActicity::class.java, Intent().putExtra("eventId", "2").putExtra("type", 0)
                .putExtra("eventType", ScoreCardActivity.SCORECARD_CUSTOM)).setup().get()
        // A custom card shows the same totals through its own layout.
        TestSupport.waitFor { texts(custom.findViewById(R.id.ac_scorecard_fl)).containsAll(listOf("王五", "赵六", "72(-)", "90(+18)")) }
        assertFalse(custom.findViewById<View>(R.id.fm_customScorecard_commit).isShown)
        // Custom cards offer no paper-card photos, so the photo button is gone, not merely hidden.
        assertEquals(View.GONE, custom.findViewById<View>(R.id.ac_scorecard_showphotoIbn).visibility)
    }

    @Test
    fun confirmNeedsAPictureAndDeleteClearsTheSlot() {
        play("1", false, listOf("张三", "李四"))
        val screen = Robolectric.buildActivity(ScorecardCommitActivity::class.java, Intent().putExtra("eventId", "1").putExtra("type", 0)).setup().get()
        // With both slots empty, confirm raises a toast and opens no dialog.
        screen.findViewById<View>(R.id.fm_scorecardcommit_confirm_btn).performClick()
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())

        // Only slot 2 is filled, and slot 1 stays empty.
        screen.findViewById<View>(R.id.fm_scorecardcommit_iv2).performClick()
        shadowOf(App.instance()).latestPopupWindow.contentView.findViewById<View>(R.id.pop_selectpic_photoAlbumBtn).performClick()
        TestSupport.pickFromAlbum(screen, 0xFF888888.toInt())
        TestSupport.waitFor { screen.imgPath2 != "" }
        val saved = File(screen.imgPath2)
        assertEquals("", screen.imgPath1)
        // Deleting clears the slot's path and removes the saved file, and its delete button turns
        // invisible while still keeping its space.
        screen.findViewById<View>(R.id.fm_scorecardcommit_delete2).performClick()
        assertEquals("", screen.imgPath2)
        assertFalse(saved.exists())
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.fm_scorecardcommit_delete2).visibility)
        // Once the slot is empty again, tapping it reopens the choice popup instead of the
        // full-size view.
        screen.findViewById<View>(R.id.fm_scorecardcommit_iv2).performClick() // an empty slot opens the choice again
        assertTrue(shadowOf(App.instance()).latestPopupWindow.isShowing)
        // The toast count is taken first so the check proves that a new toast was raised and that
        // the old one is not just still the latest.
        val toasts = ShadowToast.shownToastCount()
        screen.findViewById<View>(R.id.fm_scorecardcommit_confirm_btn).performClick()
        assertEquals(toasts + 1, ShadowToast.shownToastCount())
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast())
        assertEquals(null, ShadowDialog.getLatestDialog())
        // Nothing reached the server.
        assertTrue(server.card(mobile, "1").images.isEmpty())
    }

    @Test
    fun refusedUploadIsShown() {
        // No card of this caddy in event 2: the server refuses the photos.
        val screen = Robolectric.buildActivity(ScorecardCommitActivity::class.java, Intent().putExtra("eventId", "2").putExtra("type", 0)).setup().get()
        // Slot 1 is filled so that confirm goes past the empty-photo check and actually uploads.
        screen.findViewById<View>(R.id.fm_scorecardcommit_iv1).performClick()
        shadowOf(App.instance()).latestPopupWindow.contentView.findViewById<View>(R.id.pop_selectpic_photoAlbumBtn).performClick()
        TestSupport.pickFromAlbum(screen, 0xFF888888.toInt())
        TestSupport.waitFor { screen.imgPath1 != "" }
        // On refusal the screen shows a failure toast and stays open.
        confirm(screen)
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "上传图片失败" }
        assertFalse(screen.isFinishing)
        // generateSequence drains every started activity until none is left, and none of them may
        // be HomeActivity.
        assertFalse(generateSequence { shadowOf(screen).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name })
    }

    @Test
    fun myScorecardsShowTheServersRefusal() {
        post("/caddy/login", "mobile" to mobile, "password" to "123456") // a login elsewhere ends this token
        // This list screen is built directly with a string type extra.
        Robolectric.buildActivity(ScorecardListActivity::class.java, Intent().putExtra("type", "1")).setup()
        // The list's first request uses the ended token, and the screen shows the server's expiry
        // message as a toast.
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "登录已过期,请重新登录" }
    }

    @Test
    fun cancelledOrUnreadablePhotosLeaveTheSlotAndTheCameraOutlivesARecreate() {
        // The controller is kept so the same screen can be recreated later.
        val controller = Robolectric.buildActivity(ScorecardCommitActivity::class.java, Intent().putExtra("eventId", "1")).setup()
        var screen = controller.get()
        // A cancelled camera sends RESULT_CANCELED with null data.
        shadowOf(screen).receiveResult(choose(screen, R.id.fm_scorecardcommit_iv1, camera = true), Activity.RESULT_CANCELED, null)
        TestSupport.settle(500)
        // The pause lets any late toast appear before the check that none did.
        assertEquals(null, TestSupport.toast()) // a cancelled camera is no error
        // An album pick that points at a media row with no file behind it makes the screen toast
        // an error and leave slot 1 empty.
        shadowOf(screen).receiveResult(choose(screen, R.id.fm_scorecardcommit_iv1, camera = false), Activity.RESULT_OK, noFile)
        TestSupport.waitFor { TestSupport.toast() == "选择图片文件出错" }
        assertEquals("", screen.imgPath1)

        // The screen is recreated (rotated) while the camera is in front; the photo still fills the slot tapped.
        val photo = choose(screen, R.id.fm_scorecardcommit_iv2, camera = true).getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test writes the camera's photo itself, at filesDir plus the last path segment of
        // EXTRA_OUTPUT plus ".jpg", which is where the screen reads a camera result from.
        FileOutputStream(File(screen.filesDir, photo.lastPathSegment + ".jpg")).use {
            Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // After recreate the old instance is gone; the result for request code 1 with null data
        // reaches the new one, and slot 2, the one tapped before, is filled.
        screen = controller.recreate().get()
        shadowOf(screen).callOnActivityResult(1, Activity.RESULT_OK, null)
        TestSupport.waitFor { screen.imgPath2 != "" }
        // The 300-wide camera picture is kept at its size.
        assertEquals(300, BitmapFactory.decodeFile(screen.imgPath2).width)
        assertEquals("", screen.imgPath1)
    }

    @Test
    fun committingTheCardClosesItsProgressDialog() {
        // Event 3 has players but no strokes, while event 1 is fully scored but not yet committed.
        play("3", false, listOf("孙八", "周九"), end = false)
        play("1", false, listOf("张三", "李四"), commit = false)
        // Committing event 3 with type 1 is refused for unscored holes, and the progress dialog
        // must still close.
        val refused = Robolectric.buildActivity(ScorecardCommitActivity::class.java, Intent().putExtra("eventId", "3").putExtra("type", 1)).setup().get()
        val pd = sending(refused)
        TestSupport.waitFor { TestSupport.toast() == "您还有未记分的球洞" }
        assertFalse(pd.isShowing)

        // Committing event 1 finishes the screen, closes its dialog, returns to HomeActivity and
        // leaves the card with status "1".
        val done = Robolectric.buildActivity(ScorecardCommitActivity::class.java, Intent().putExtra("eventId", "1").putExtra("type", 1)).setup().get()
        val sent = sending(done)
        TestSupport.waitFor { done.isFinishing }
        assertFalse(sent.isShowing)
        assertEquals(HomeActivity::class.java.name, shadowOf(done).nextStartedActivity.component!!.className)
        assertEquals("1", server.card(mobile, "1").status)
    }

    @Test
    fun commitFragmentSkipsCancelledPhotosAndClosesItsProgressDialog() {
        play("3", false, listOf("孙八", "周九"), end = false)
        play("1", false, listOf("张三", "李四"), commit = false)
        // The same flow runs through the fragment inside a plain host; results go to the host
        // activity, which passes them on to the fragment.
        val refused = host(commitFragment("3", 1))
        shadowOf(refused).receiveResult(choose(refused, R.id.fm_scorecardcommit_iv1, camera = true), Activity.RESULT_CANCELED, null)
        TestSupport.settle(500)
        assertEquals(null, TestSupport.toast())
        shadowOf(refused).receiveResult(choose(refused, R.id.fm_scorecardcommit_iv1, camera = false), Activity.RESULT_OK, noFile)
        TestSupport.waitFor { TestSupport.toast() == "选择图片文件出错" }
        val pd = sending(refused)
        TestSupport.waitFor { TestSupport.toast() == "您还有未记分的球洞" }
        assertFalse(pd.isShowing)

        // On success the fragment finishes its host activity.
        val done = host(commitFragment("1", 1))
        val sent = sending(done)
        TestSupport.waitFor { done.isFinishing }
        assertFalse(sent.isShowing)
    }

    @Test
    fun fragmentsLeftBeforeTheAnswerIgnoreIt() {
        play("1", false, listOf("张三", "李四"))
        sendPhoto("1")
        // The photo fragment's load is still pending when it is swapped for the commit fragment.
        val photos = ScorecardPhotoShowFragment.newInstance("1")
        val commit = commitFragment("1", 0)
        val screen = host(photos)
        screen.fragmentManager.beginTransaction().remove(photos).add(android.R.id.content, commit).commitNow()
        // The commit fragment starts sending and is then removed before the answer arrives.
        sending(screen)
        screen.fragmentManager.beginTransaction().remove(commit).commitNow()
        TestSupport.settle(2500) // both answers come after the app's one-second wait
        // Neither late answer may act on the host, so it is still open.
        assertFalse(screen.isFinishing)
    }

    /**
     * Native graphics give real pixels for the screenshot taken below.
     */
    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun readOnlyCardKeepsOneCardWhenRecreated() {
        play("1", false, listOf("张三", "李四"))
        val controller = Robolectric.buildActivity(ScorecardShowActicity::class.java, Intent().putExtra("eventId", "1").putExtra("type", 1)
                .putExtra("eventType", ScoreCardActivity.SCORECARD_AGWC)).setup()
        // The first instance has to load the card before it is recreated.
        TestSupport.waitFor { texts(controller.get().findViewById(R.id.ac_scorecard_fl)).contains("72(-)") }
        val show = controller.recreate().get()
        val frame = show.findViewById<ViewGroup>(R.id.ac_scorecard_fl)
        TestSupport.waitFor { texts(frame).contains("72(-)") }
        fun shown() = (0 until frame.childCount).filter { frame.getChildAt(it).visibility == View.VISIBLE }
        // After recreate only child 0 of the frame is visible, so the card is shown once and not
        // twice.
        assertEquals(listOf(0), shown())
        TestSupport.shot(show, "scorecardshow-recreated")
        show.findViewById<View>(R.id.ac_scorecard_realScoreTv).performClick()
        TestSupport.waitFor { show.findViewById<RecyclerView>(R.id.fm_realscores_recycler)?.childCount == 1 }
        // The ranking tab shows child 1 only, and the card tab switches back to child 0.
        assertEquals(listOf(1), shown())
        show.findViewById<View>(R.id.ac_scorecard_cardTv).performClick()
        TestSupport.waitFor { shown() == listOf(0) }
    }
}
