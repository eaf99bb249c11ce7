/*
 * Drives the event player screens under Robolectric against a CaddyServer that setUp starts and
 * logs into, so every request carries that session's token. Tests seed players and event entries
 * by posting to the server through TestSupport, then open PlayerManagerActivity,
 * PlayerListActivity or AttentionPlayerActivity and read the rows their RecyclerViews have laid
 * out. Loading is asynchronous, so each step waits with TestSupport.waitFor on rows, text or a
 * toast before the next click. Intents a screen starts are only recorded, so the choose helper
 * launches the list screen itself and replays the list's result into the manager.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.TestSupport.text
import com.dalvalio.golfcaddy.activitys.AddPlayerActivity
import com.dalvalio.golfcaddy.activitys.AttentionPlayerActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.PlayerListActivity
import com.dalvalio.golfcaddy.activitys.PlayerManagerActivity
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The players of a custom event (PlayerManagerActivity with PlayerListActivity) and the followed teams. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlayerManagerTest {
    /**
     * Replaced for every test by setUp, and stopped by tearDown.
     */
    private lateinit var server: CaddyServer
    /**
     * The account that token, server.card and server.favourites refer to; the followed-teams test
     * registers a second caddy under another number.
     */
    private val mobile = "13800000092"
    private lateinit var token: String

    /**
     * The order matters: logIn needs the running server, and the token it returns is what add and
     * every post send.
     */
    @Before
    fun setUp() {
        server = TestSupport.startServer()
        token = TestSupport.logIn(server, mobile)
    }

    /**
     * Runs after every test, so no server outlives the test that started it.
     */
    @After
    fun tearDown() = server.stop()

    /**
     * Creates a player owned by the caddy whose token is tk and returns the response's data field,
     * the new player's id as a string. Tests compare it with card players after toInt, so it must
     * be numeric. The followed-teams test passes the other caddy's token.
     */
    private fun add(name: String, tk: String = token) =
            TestSupport.post("/client/add", "token" to tk, "name" to name, "mobile" to "", "gender" to "1", "vip" to "0").getString("data")

    /**
     * Returns only the children the RecyclerView has laid out, in display order; rows that are not
     * laid out are not included.
     */
    private fun children(activity: Activity, list: Int) = activity.findViewById<RecyclerView>(list).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }

    /**
     * Reads each grid slot's label. The last slot is the add-player placeholder, which is why
     * every expected grid ends in "添加球员".
     */
    private fun grid(manager: Activity) = children(manager, R.id.ac_playerManager_playerRecyclerView)
            .map { it.findViewById<TextView>(R.id.item_playerManager_player).text.toString() }


    /** Taps a grid slot, chooses [name] in the player list it opens, and hands the choice back to the grid. */
    private fun choose(manager: Activity, slot: Int, name: String, clientId: String) {
        // On a one-player grid, slot 1 is the placeholder and the request carries an empty
        // clientId. An occupied slot sends that player's id, as choose(manager, 0, "Cara", alice)
        // shows.
        children(manager, R.id.ac_playerManager_playerRecyclerView)[slot].findViewById<View>(R.id.item_playerManager_player).performClick()
        val request = TestSupport.nextStarted()
        assertEquals(listOf(PlayerListActivity::class.java.name, "2", clientId),
                listOf(request.component!!.className, request.getStringExtra("eventId"), request.getStringExtra("clientId")))
        // The recorded request is launched by hand as a separate activity, because Robolectric
        // does not start it.
        val list = TestSupport.launch<PlayerListActivity>(request)
        // A lambda rather than a value, so each call finds the row again after the list rebinds
        // its views on load.
        val row = { children(list, R.id.ac_playerList_recyclerView).firstOrNull { it.findViewById<TextView>(R.id.item_playerList_nameTv).text == name } }
        TestSupport.waitFor { row() != null }
        TestSupport.settle(500) // the list takes no tap in its first 400 ms
        row()!!.findViewById<View>(R.id.item_playerList_Rl).performClick()
        // The list finishes itself after a pick, so finishing shows that its result has been set.
        TestSupport.waitFor { list.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        // Delivers the list's result to the manager with the original request, as the system would
        // on return. Without this, the grid never changes.
        shadowOf(manager).receiveResult(request, Activity.RESULT_OK, shadowOf(list).resultIntent)
    }

    @Test
    fun managerShowsTheEventThenAddsReplacesDeletesAPlayerAndStarts() {
        // Only Alice is entered in event 2 beforehand, so the grid opens as Alice plus the
        // placeholder.
        val alice = add("Alice"); val bob = add("Bob"); val cara = add("Cara")
        TestSupport.post("/caddy/addCli", "token" to token, "eventId" to "2", "client" to alice)
        // Opened from the points tab's custom card.
        val manager = Robolectric.buildActivity(PlayerManagerActivity::class.java, Intent().putExtra("eventId", "2").putExtra("type", 0)).setup().get()
        TestSupport.waitFor { grid(manager) == listOf("Alice", "添加球员") }
        // Course, rule, tee and three front-nine names must all come from event 2's data, with the
        // fourth front row hidden.
        assertEquals(listOf("深圳观澜湖高尔夫球会", "比杆赛", "白T", "A场", "B场", "C场"), listOf(R.id.ac_playerManager_courtTv, R.id.ac_playerManager_rulerTv,
                R.id.ac_playerManager_teeTv, R.id.ac_playerManager_frontOne, R.id.ac_playerManager_frontTwo, R.id.ac_playerManager_frontThree).map { text(manager, it) })
        assertEquals(View.GONE, manager.findViewById<View>(R.id.ac_playerManager_frontFourRl).visibility)

        // Picking on the placeholder appends Bob and keeps the placeholder last.
        choose(manager, 1, "Bob", "")
        TestSupport.waitFor { grid(manager) == listOf("Alice", "Bob", "添加球员") }
        // Picking on Alice's slot replaces her in place instead of appending.
        choose(manager, 0, "Cara", alice)
        TestSupport.waitFor { grid(manager) == listOf("Cara", "Bob", "添加球员") }
        // The server card must list the players in grid order as integers: [cara, bob].
        assertEquals(listOf(cara, bob).map { it.toInt() }, server.card(mobile, "2").players)

        // Deleting goes through a confirmation AlertDialog. Only its positive button removes Bob,
        // both from the grid and from the server card.
        children(manager, R.id.ac_playerManager_playerRecyclerView)[1].findViewById<View>(R.id.item_playerManager_deleteIv).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { grid(manager) == listOf("Cara", "添加球员") }
        assertEquals(listOf(cara.toInt()), server.card(mobile, "2").players)

        // Start must open the scorecard for this event in custom mode and finish the manager.
        manager.findViewById<View>(R.id.ac_playerManager_start).performClick()
        val scorecard = TestSupport.nextStarted()
        assertEquals(ScoreCardActivity::class.java.name, scorecard.component!!.className)
        assertEquals("2" to ScoreCardActivity.SCORECARD_CUSTOM, scorecard.getStringExtra("eventId") to scorecard.getIntExtra("type", -1))
        assertTrue(manager.isFinishing)
    }

    @Test
    fun startWithoutPlayersIsRefused() {
        // Opened from the custom scorecard's "no players" dialog.
        val manager = Robolectric.buildActivity(PlayerManagerActivity::class.java, Intent().putExtra("eventId", "2").putExtra("type", 1)).setup().get()
        TestSupport.waitFor { text(manager, R.id.ac_playerManager_courtTv) == "深圳观澜湖高尔夫球会" }
        // Gives the screen time to finish loading before start is tapped.
        TestSupport.settle(1500)
        manager.findViewById<View>(R.id.ac_playerManager_start).performClick()
        // With no players, start only shows a toast. It opens nothing and leaves the screen open.
        assertEquals("请添加球员", TestSupport.toast())
        assertNull(shadowOf(manager).nextStartedActivity)
        assertFalse(manager.isFinishing)
    }

    @Test
    fun aRefusedOrFailedLoadClosesTheLoadingDialog() {
        // Right after setup, the latest dialog is the loading dialog the screen shows while it
        // fetches.
        fun loading() = ShadowDialog.getLatestDialog() as ProgressDialog
        // The server answers for event 99 with a refusal message, and the loading dialog must
        // close on that path as well.
        Robolectric.buildActivity(PlayerManagerActivity::class.java, Intent().putExtra("eventId", "99").putExtra("type", 0)).setup()
        val unknownEvent = loading()
        TestSupport.waitFor { TestSupport.toast() == "赛事不存在" }
        assertFalse(unknownEvent.isShowing)

        // With the server stopped, the next loads fail at the network level, which covers the
        // failure path for both screens.
        server.stop()
        Robolectric.buildActivity(PlayerManagerActivity::class.java, Intent().putExtra("eventId", "2").putExtra("type", 0)).setup()
        val manager = loading()
        TestSupport.waitFor { !manager.isShowing }
        assertEquals("网络链接异常,请检查您的网络设置", TestSupport.toast())
        // Clears the manager's toast so the followed-list check cannot pass on the earlier
        // message.
        ShadowToast.reset()
        Robolectric.buildActivity(AttentionPlayerActivity::class.java).setup()
        val followed = loading()
        TestSupport.waitFor { !followed.isShowing }
        assertEquals("网络链接异常,请检查您的网络设置", TestSupport.toast())
    }

    @Test
    fun aReloadWithNoPlayersLeftShowsNoStaleRows() {
        // Alice is not in event 2, so she is the single row the list should show.
        add("Alice")
        val controller = Robolectric.buildActivity(PlayerListActivity::class.java, Intent().putExtra("eventId", "2").putExtra("clientId", "")).setup()
        val list = controller.get()
        TestSupport.waitFor { children(list, R.id.ac_playerList_recyclerView).size == 1 }
        // The player is removed on the back end (the stand-in has no endpoint for that); the list reloads on return.
        server.client(mobile, "Alice").caddyId = 0
        // Pausing and resuming reloads the list. The empty-state text must then appear, and no
        // earlier row may stay visible.
        controller.pause().resume()
        TestSupport.waitFor { list.findViewById<View>(R.id.ac_playerList_tv).isShown }
        assertTrue(children(list, R.id.ac_playerList_recyclerView).none { it.isShown })
    }

    @Test
    fun choosingAPlayerAlreadyInTheEventShowsTheRefusal() {
        // Alice is already entered in event 2 and Bob is not, so the list has two rows.
        val alice = add("Alice"); add("Bob")
        TestSupport.post("/caddy/addCli", "token" to token, "eventId" to "2", "client" to alice)
        val list = Robolectric.buildActivity(PlayerListActivity::class.java, Intent().putExtra("eventId", "2").putExtra("clientId", "")).setup().get()
        list.findViewById<View>(R.id.ac_playerList_addPlayerTv).performClick()
        // The add link opens AddPlayerActivity; taking that intent here leaves nothing queued for
        // later checks.
        assertEquals(AddPlayerActivity::class.java.name, TestSupport.nextStarted().component!!.className)
        TestSupport.waitFor { children(list, R.id.ac_playerList_recyclerView).size == 2 }
        // The same tap guard after loading that choose waits out.
        TestSupport.settle(500)
        // Row 0 is expected to be Alice. The refusal must leave the list open and the card
        // unchanged.
        children(list, R.id.ac_playerList_recyclerView)[0].findViewById<View>(R.id.item_playerList_Rl).performClick()
        TestSupport.waitFor { TestSupport.toast() == "该球员已在参赛名单中" }
        assertFalse(list.isFinishing)
        assertEquals(listOf(alice.toInt()), server.card(mobile, "2").players)
    }

    @Test
    fun followedTeamsShowTheirScorecardAndUnfollowReloadsTheList() {
        // Another caddy's AGWC pair, scored on two holes, that this caddy follows.
        val other = TestSupport.registerCaddy(server, "13800000093")
        // Both players belong to the other caddy and are entered as the current pair in event 1,
        // with no previous pair.
        val x = add("Xavier", other); val y = add("Yvonne", other)
        TestSupport.post("/caddy/addClient", "token" to other, "eventId" to "1", "preClient1" to "", "preClient2" to "", "curClient1" to x, "curClient2" to y)
        // Each triple is hole id, player and strokes. Both players play holes 101 and 102 at par
        // 4.
        listOf(Triple("101", x, "4"), Triple("101", y, "5"), Triple("102", x, "6"), Triple("102", y, "3")).forEach { (hole, who, stroke) ->
            TestSupport.post("/scoreCard/insertScoreCardInfo", "token" to other, "eventId" to "1", "clubId" to "A", "par" to "4", "clientId" to who, "stroke" to stroke, "holeId" to hole)
        }
        // The team to follow is identified by the other caddy's card id for event 1.
        val team = server.card("13800000093", "1").id
        // Sent with this caddy's token, so the team joins this account's followed list.
        TestSupport.post("/favorite/favoriteTeam", "token" to token, "teamId" to "$team", "action" to "1")

        // Reached as a user does: the Mine tab's 我的关注 row.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Clears intents HomeActivity started during setup, so the next nextStarted is the
        // attention screen's.
        TestSupport.drainStarted()
        home.findViewById<View>(R.id.ac_home_mine_rl).performClick()
        // The Mine tab's row exists only once its fragment is shown, so the test waits for it.
        TestSupport.waitFor { home.findViewById<View>(R.id.fm_personinformation_attention_rl) != null }
        home.findViewById<View>(R.id.fm_personinformation_attention_rl).performClick()
        val opened = TestSupport.nextStarted()
        assertEquals(AttentionPlayerActivity::class.java.name, opened.component!!.className)
        val screen = TestSupport.launch<AttentionPlayerActivity>(opened)
        val rows = { children(screen, R.id.fm_attentionplayer_recyclerview) }
        TestSupport.waitFor { rows().size == 1 }
        assertEquals("Xavier" to "Yvonne", text(screen, R.id.item_attentionplayer_tv_name_one) to text(screen, R.id.item_attentionplayer_tv_name_two))

        rows()[0].findViewById<View>(R.id.item_attentionplayer_viewscore_btn).performClick()
        // The team total takes the better score on each hole: hole 1 min(4,5)=4 and hole 2
        // min(6,3)=3, which makes 7 strokes. The points are 2 at par plus 3 at one under, which
        // makes 5.
        TestSupport.waitFor { text(screen, R.id.fm_attentionscorecard_polenum_tv) == "7杆" }
        assertEquals(listOf("Xavier/Yvonne", "5分"), listOf(text(screen, R.id.fm_attentionscorecard_name_Tv), text(screen, R.id.fm_attentionscorecard_score_tv)))
        val holes = children(screen, R.id.fm_attentionscorecard_recycler).take(3).map { row ->
            listOf(R.id.item_attentionscorecard_hole_tv, R.id.item_attentionscorecard_par_tv, R.id.item_attentionscorecard_pole_tv, R.id.item_attentionscorecard_score_tv)
                    .joinToString(" ") { row.findViewById<TextView>(it).text }
        }
        // Each row reads hole, par, best strokes with whose they were, and points. Hole 3 is
        // unplayed, so its strokes and points are blank.
        assertEquals(listOf("1 4 4(Xavier) 2", "2 4 3(Yvonne) 3", "3 3  "), holes)

        // Back first leaves the scorecard view and returns to the followed list; it does not close
        // the screen.
        screen.findViewById<View>(R.id.ac_attentionplayer_back_ibn).performClick()
        TestSupport.waitFor { rows().size == 1 }
        // Unfollowing must clear the server's list and reload the rows to empty while the screen
        // stays open; only the next back finishes it.
        rows()[0].findViewById<View>(R.id.item_attentionplayer_cancle_btn).performClick()
        TestSupport.waitFor { server.favourites(mobile).isEmpty() && rows().isEmpty() }
        assertFalse(screen.isFinishing)
        screen.findViewById<View>(R.id.ac_attentionplayer_back_ibn).performClick()
        assertTrue(screen.isFinishing)
    }
}
