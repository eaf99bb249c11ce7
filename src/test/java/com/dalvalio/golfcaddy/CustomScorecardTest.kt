/*
 * Drives the custom scorecard of event 2 through Robolectric against a CaddyServer started for
 * each test, with one logged-in caddy who adds three clients in setUp. Each test first puts state
 * on the server with HTTP posts: join adds players to the event and stroke records one player's
 * strokes on one hole. It then opens ScoreCardActivity, acts on its views, and checks the result
 * on screen and through server.card(mobile, "2"). HoleScoreInfo is the local table the card fills
 * as it loads, and several tests read it to see what was saved. Started activities are read back
 * as intents, except where a test builds the next activity itself.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.TestSupport.text
import com.dalvalio.golfcaddy.TestSupport.row
import com.dalvalio.golfcaddy.activitys.CustomScoreCardDetailsActivity
import com.dalvalio.golfcaddy.activitys.PlayerManagerActivity
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.activitys.ScorecardCommitActivity
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.Token
import com.zhy.http.okhttp.OkHttpUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The custom scorecard (one to four players): the card, entering a hole, commit, give up, change players, ranking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CustomScorecardTest {
    /**
     * Replaced in every setUp and stopped in tearDown; a test may stop it early so that calls fail
     * to connect.
     */
    private lateinit var server: CaddyServer
    /**
     * The caddy's phone number; logIn takes it, and server.card looks the card up by it together
     * with the event id.
     */
    private val mobile = "13900000012"
    private lateinit var token: String
    /**
     * Client ids the server returned for 张三, 李四 and 王五, in that order; tests pass them as clientId
     * and, converted to numbers, to the server's stroke lookup.
     */
    private lateinit var ids: List<String>

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        token = TestSupport.logIn(server, mobile)
        ids = listOf("张三", "李四", "王五").map {
            // Each id is read from the response's data field, so an add the server rejects breaks
            // setUp here rather than inside a test.
            TestSupport.post("/client/add", "token" to token, "name" to it, "mobile" to "", "gender" to "1", "vip" to "0").getString("data")
        }
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Players join in the order given, and that order is the card's column order, as the name
     * headers in the first test assert.
     */
    private fun join(vararg players: String) = players.forEach { TestSupport.post("/caddy/addCli", "token" to token, "eventId" to "2", "client" to it) }

    /**
     * Hole numbers map to the event's hole ids by adding 200, so hole 1 is "201" and hole 18 is
     * "218".
     */
    private fun stroke(player: String, hole: Int, stroke: Int) = TestSupport.post("/scoreCardSecond/insertScoreCardInfo",
            "token" to token, "eventId" to "2", "clientId" to player, "holeId" to "${200 + hole}", "stroke" to "$stroke")



    /**
     * Finds a view by id in the row at adapter position pos of the card's list.
     */
    private fun cell(a: Activity, pos: Int, id: Int) = row(a.findViewById(R.id.fm_customScorecard_recycler), pos).findViewById<TextView>(id)

    /**
     * Returns only once all 18 hole rows are in HoleScoreInfo and the list has an adapter, so no
     * test asserts on a half-loaded card.
     */
    private fun openCard(): ActivityController<ScoreCardActivity> {
        val intent = Intent().putExtra("eventId", "2").putExtra("type", ScoreCardActivity.SCORECARD_CUSTOM)
        val card = Robolectric.buildActivity(ScoreCardActivity::class.java, intent).setup()
        TestSupport.waitFor { HoleScoreInfo.getHoleScoreAllList().size == 18 && card.get().findViewById<RecyclerView>(R.id.fm_customScorecard_recycler).adapter != null }
        // Reads row 0 before returning, so every caller starts from a list whose first row can be
        // found.
        cell(card.get(), 0, R.id.item_customScorecard_holeTv)
        return card
    }

    /**
     * The newest dialog is taken to be an AlertDialog; message reads its body text for comparison.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun cardShowsOneColumnPerPlayerAndTheirTotals() {
        // Three players fill three of the four columns.
        join(ids[0], ids[1], ids[2])
        // Hole 1 has par 4, so 张三's 5 totals +1, and 李四's 3+4=7 shows -1 against the par of the
        // two holes played; 王五 has no strokes and shows 0(-).
        stroke(ids[0], 1, 5); stroke(ids[1], 1, 3); stroke(ids[1], 2, 4)
        val card = openCard().get()
        assertEquals(listOf("张三", "李四", "王五"), listOf(R.id.fm_customScorecard_nameOneTv, R.id.fm_customScorecard_nameTwoTv,
                R.id.fm_customScorecard_nameThreeTv).map { text(card, it) })
        // With three players the fourth column is hidden in the header and in each row, while the
        // third stays visible.
        assertEquals(View.GONE, card.findViewById<View>(R.id.fm_customScorecard_nameFourTv).visibility)
        assertEquals(View.GONE, cell(card, 0, R.id.item_customScorecard_fourPoleTv).visibility)
        assertEquals(View.VISIBLE, cell(card, 0, R.id.item_customScorecard_threePoleTv).visibility)
        assertEquals((1..18).map { "$it" }, HoleScoreInfo.getHoleScoreAllList().map { it.hole })
        // Row 0 reads hole 1, par 4, then each player's strokes; a player with no stroke on the
        // hole gets an empty cell, not 0.
        assertEquals(listOf("1", "4", "5", "3", ""), listOf(R.id.item_customScorecard_holeTv, R.id.item_customScorecard_parTv, R.id.item_customScorecard_onePoleTv,
                R.id.item_customScorecard_twoPoleTv, R.id.item_customScorecard_threePoleTv).map { cell(card, 0, it).text.toString() })
        assertEquals(listOf("5(+1)", "7(-1)", "0(-)"), listOf(R.id.fm_customScorecard_poleOneNumTv, R.id.fm_customScorecard_poleTwoNumTv,
                R.id.fm_customScorecard_poleThreeNumTv).map { text(card, it) })
    }

    @Test
    fun aCardWithoutPlayersLeadsToThePlayerManager() {
        // Nobody joined, so the card loads without players and asks for them.
        val card = Robolectric.buildActivity(ScoreCardActivity::class.java,
                Intent().putExtra("eventId", "2").putExtra("type", ScoreCardActivity.SCORECARD_CUSTOM)).setup().get()
        TestSupport.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("您还没有添加球员哦~", message())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(PlayerManagerActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("eventId"))
        // The card opens the player manager with type 1; the points tab opens it with type 0, as
        // EventsTest asserts.
        assertEquals(1, next.getIntExtra("type", 0))
        assertTrue(card.isFinishing)
    }

    @Test
    fun enteringAHoleGoesThroughThePlayersStillToEnterIt() {
        join(ids[0], ids[1], ids[2])
        // 李四 already has 3 on hole 1, so entering that hole visits 张三 and then 王五 only.
        stroke(ids[1], 1, 3)
        val card = openCard()
        cell(card.get(), 0, R.id.item_customScorecard_onePoleTv).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(CustomScoreCardDetailsActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(0, 1), listOf(next.getIntExtra("position", -1), next.getIntExtra("type", -1)))
        // The card is paused, as when the details screen covers it; the later resume is what
        // brings the new strokes onto the card.
        card.pause()
        val det = Robolectric.buildActivity(CustomScoreCardDetailsActivity::class.java, next).setup().get()
        // Par appears only after the details have loaded, so the test waits for it before reading
        // the other texts.
        TestSupport.waitFor { text(det, R.id.fm_scorecarddetails_par_tv) == "标准杆  4" }
        assertEquals("码数  385", text(det, R.id.fm_scorecarddetails_code))
        // Each player button shows a name and that player's strokes on the hole, with 0 where none
        // are entered.
        assertEquals(listOf("张三\n0", "李四\n3", "王五\n0"), listOf(R.id.ac_scorecarddetails_playerOneTv, R.id.ac_scorecarddetails_playerTwoTv,
                R.id.ac_scorecarddetails_playerThreeTv).map { text(det, it) })
        assertEquals(View.GONE, det.findViewById<View>(R.id.ac_scorecarddetails_playerFourTv).visibility)

        // Picking 12 and confirming saves 张三's strokes on the server and moves on.
        det.findViewById<View>(R.id.fm_scorecarddetails_twelve_tv).performClick()
        det.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        TestSupport.waitFor { text(det, R.id.ac_scorecarddetails_playerOneTv) == "张三\n12" }
        assertEquals(12, server.card(mobile, "2").stroke("201", ids[0].toInt()))
        // This confirm is for 王五, because 李四 is skipped as already entered.
        det.findViewById<View>(R.id.fm_scorecarddetails_five_tv).performClick()
        det.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        // Confirming for the last player still to enter closes the screen.
        TestSupport.waitFor { det.isFinishing }
        assertEquals(5, server.card(mobile, "2").stroke("201", ids[2].toInt()))
        // The details screen also wrote the hole into HoleScoreInfo, with 李四's earlier 3 kept
        // beside the new values.
        val hole = HoleScoreInfo.getHoleScore("201")
        assertEquals(listOf("12", "3", "5"), listOf(hole.playerOnePole, hole.playerTwoPole, hole.playerThreePole))

        card.resume()
        TestSupport.waitFor { cell(card.get(), 0, R.id.item_customScorecard_threePoleTv).text.toString() == "5" }
        assertEquals("12", cell(card.get(), 0, R.id.item_customScorecard_onePoleTv).text.toString())
        // Totals after the resume: 12 against par 4 is +8, 3 is -1, and 5 is +1.
        assertEquals(listOf("12(+8)", "3(-1)", "5(+1)"), listOf(R.id.fm_customScorecard_poleOneNumTv, R.id.fm_customScorecard_poleTwoNumTv,
                R.id.fm_customScorecard_poleThreeNumTv).map { text(card.get(), it) })
    }

    @Test
    fun committingEveryPlayersHolesOpensThePhotoUpload() {
        join(ids[0], ids[1])
        // Both players have every hole scored, which is what lets the commit go ahead.
        for (h in 1..18) { stroke(ids[0], h, 4); stroke(ids[1], h, 5) }
        val card = openCard().get()
        card.findViewById<View>(R.id.fm_customScorecard_commitScore).performClick()
        assertEquals("您确认提交成绩吗?提交后不能再修改!", message())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(ScorecardCommitActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("eventId"))
        assertEquals(0, next.getIntExtra("type", -1))
        assertTrue(card.isFinishing)
        // On the server the card's status is "1" once committed; it stays "0" when the commit is
        // refused and becomes "2" after giving up.
        assertEquals("1", server.card(mobile, "2").status)
    }

    @Test
    fun commitNeedsEveryPlayerOnEveryHole() {
        join(ids[0], ids[1])
        // Only the first player has strokes, so the second player's empty holes stop the commit
        // before any confirm dialog is shown.
        for (h in 1..18) stroke(ids[0], h, 4)
        val card = openCard().get()
        card.findViewById<View>(R.id.fm_customScorecard_commitScore).performClick()
        assertEquals("您还有未记分的球洞", TestSupport.toast())
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
        assertEquals("0", server.card(mobile, "2").status)
    }

    @Test
    fun givingUpClosesTheCardAndLeavesTheRanking() {
        join(ids[0])
        stroke(ids[0], 1, 4)
        val card = openCard().get()
        // Give up sits behind the more icon, which must be clicked first.
        card.findViewById<View>(R.id.ac_scorecard_moreIv).performClick()
        card.findViewById<View>(R.id.ac_scorecard_giveUp).performClick()
        assertEquals("您确认放弃比赛吗?放弃后该场成绩将不计入排名!", message())
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitFor { card.isFinishing }
        assertEquals("2", server.card(mobile, "2").status)
        // Once the only card is given up, the event's ranking has no rows.
        assertEquals(0, TestSupport.post("/score/clientScorePage", "eventId" to "2").getJSONArray("result").length())
    }

    @Test
    fun changingPlayersOpensThePlayerManager() {
        join(ids[0])
        val card = openCard().get()
        card.findViewById<View>(R.id.ac_scorecard_moreIv).performClick()
        card.findViewById<View>(R.id.ac_scorecard_updatePlayerTv).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(PlayerManagerActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getStringExtra("eventId"))
        assertEquals(1, next.getIntExtra("type", 0))
        assertTrue(card.isFinishing)
    }

    @Test
    fun liveRankingListsThePlayersWithTheirDifferenceToPar() {
        join(ids[0], ids[1])
        stroke(ids[0], 1, 5); stroke(ids[0], 2, 5); stroke(ids[1], 1, 3)
        val card = openCard().get()
        // The live ranking opens inside the card with one row per player.
        card.findViewById<View>(R.id.ac_scorecard_realScoreTv).performClick()
        TestSupport.waitFor { card.findViewById<RecyclerView>(R.id.fm_realscores_recycler)?.adapter?.itemCount == 2 }
        val list = card.findViewById<RecyclerView>(R.id.fm_realscores_recycler)
        assertEquals("球员", text(card, R.id.fm_realscores_playerTv))
        assertEquals(View.GONE, card.findViewById<View>(R.id.fm_realscores_scoreTv).visibility)
        // Shadows the class's ids; from here on it holds the row's view ids.
        val ids = listOf(R.id.item_gradesranking_ranking, R.id.item_gradesranking_name, R.id.item_gradesranking_pole,
                R.id.item_gradesranking_net, R.id.item_gradesranking_handicap)
        // 李四's 3 on hole 1 is listed above 张三's 5+5=10 on holes 1 and 2, whose combined par of 8
        // gives +2.
        assertEquals(listOf("1", "李四", "3(-1)", "1", "1"), ids.map { row(list, 0).findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("2", "张三", "10(+2)", "2", "2"), ids.map { row(list, 1).findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, row(list, 0).findViewById<View>(R.id.item_gradesranking_score).visibility)
    }

    /**
     * Unlike openCard, this returns at once without waiting for the card to load.
     */
    private fun loadCard() = Robolectric.buildActivity(ScoreCardActivity::class.java,
            Intent().putExtra("eventId", "2").putExtra("type", ScoreCardActivity.SCORECARD_CUSTOM)).setup()

    @Test
    fun aFailedPlayerListClosesTheLoadingDialog() {
        join(ids[0])
        // An unknown token makes the server reject the player list call; the loading dialog has to
        // close on that failure as well as on the connection failure below.
        Token.setToken("expired", mobile)
        loadCard()
        TestSupport.waitFor(3000) { TestSupport.toast() == "登录已过期,请重新登录" && !ShadowDialog.getLatestDialog().isShowing }

        Token.setToken(token, mobile)
        // With the server stopped, the same load fails to connect instead.
        server.stop()
        loadCard()
        TestSupport.waitFor(3000) { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun leavingWhileTheCardLoadsKeepsTheApp() {
        join(ids[0])
        val card = loadCard()
        val calls = OkHttpUtils.CLIENT.dispatcher()
        // Waits until the card's score request is in flight, so the destroy below happens while it
        // runs.
        TestSupport.waitFor { calls.runningCalls().any { it.request().url().encodedPath().endsWith("/scoreCardSecond/getScoreCardInfo") } }
        // The card is torn down mid-request; its late response must not end up in HoleScoreInfo.
        card.pause().stop().destroy()
        TestSupport.waitFor { calls.runningCallsCount() == 0 }
        // Gives any late callback time to run before the table is checked for emptiness.
        TestSupport.settle(300)
        assertTrue(HoleScoreInfo.getHoleScoreAllList().isEmpty())
    }
}
