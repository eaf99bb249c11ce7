/*
 * Drives the AGWC pair scorecard under Robolectric against a CaddyServer that setUp starts, logs a
 * caddy into, and seeds with two clients. Helpers post straight to the server to pair clients and
 * record strokes, so a test sets up a card's state before any screen opens, then reads the stored
 * card back through server.card to check what the screens sent. openCard builds ScoreCardActivity
 * for an event and waits until its hole rows are in HoleScoreInfo; pick chooses a row in the
 * player list the new-scorecard screen opens. Later tests cover the older ScorecardDetailsFragment
 * and NewScoreCardDetailsFragment entry screens, leaving screens while replies are pending, and
 * recreation.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.TestSupport.text
import com.dalvalio.golfcaddy.TestSupport.row
import com.dalvalio.golfcaddy.activitys.AddPlayerActivity
import com.dalvalio.golfcaddy.activitys.NewScoreCardDetailsActivity
import com.dalvalio.golfcaddy.activitys.NewScorecardActicity
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.activitys.ScorecardCommitActivity
import com.dalvalio.golfcaddy.data.HoleScore
import com.dalvalio.golfcaddy.data.HoleScoreInfo
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.fragments.login.ScorecardDetailsFragment
import com.dalvalio.golfcaddy.fragments.scorecard.NewScoreCardDetailsFragment
import com.dalvalio.golfcaddy.fragments.scorecard.NewScoreCardFragment
import com.dalvalio.golfcaddy.fragments.scorecard.RealScoresFragment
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
import java.util.LinkedList

/** The pair (AGWC) scorecard: choosing the pair, the card, entering holes, commit, give up, ranking. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PairScorecardTest {
    private lateinit var server: CaddyServer
    private val mobile = "13900000010"
    /**
     * Caddy token from logIn; the helpers below default to it.
     */
    private lateinit var token: String
    /**
     * Client ids returned by /client/add, created in this order so the player list shows them at
     * positions 0 and 1.
     */
    private lateinit var zhang: String
    private lateinit var li: String

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        token = TestSupport.logIn(server, mobile)
        zhang = client("张三")
        li = client("李四")
        // The flag is read through the class, not an instance, so it could carry over between
        // tests; it is set false before each one.
        NewScoreCardFragment.flag = false
    }

    @After
    fun tearDown() = server.stop()

    /**
     * Returns the new client's id from the reply's data field.
     */
    private fun client(name: String, t: String = token) =
            TestSupport.post("/client/add", "token" to t, "name" to name, "mobile" to "", "gender" to "1", "vip" to "0").getString("data")

    /**
     * Pairs two clients as player one and player two of the caller's card for the event, event 1
     * unless given.
     */
    private fun pair(a: String, b: String, event: String = "1", t: String = token) =
            TestSupport.post("/caddy/addClient", "token" to t, "eventId" to event, "curClient1" to a, "curClient2" to b)

    /**
     * Always event 1; the hole id is 100 plus the hole number, so hole 2 is "102".
     */
    private fun stroke(player: String, hole: Int, stroke: Int, t: String = token) = TestSupport.post("/scoreCard/insertScoreCardInfo",
            "token" to t, "eventId" to "1", "clientId" to player, "holeId" to "${100 + hole}", "stroke" to "$stroke")



    /**
     * Row [pos] of the card's hole list, then the cell [id] within it.
     */
    private fun cell(a: Activity, pos: Int, id: Int) = row(a.findViewById(R.id.fm_scorecard_recycler), pos).findViewById<TextView>(id)

    private fun openCard(event: String = "1"): ActivityController<ScoreCardActivity> {
        val intent = Intent().putExtra("eventId", event).putExtra("type", ScoreCardActivity.SCORECARD_AGWC)
        val card = Robolectric.buildActivity(ScoreCardActivity::class.java, intent).setup()
        // The card is ready once all 18 hole rows are loaded into HoleScoreInfo; tests read those
        // rows directly.
        TestSupport.waitFor { HoleScoreInfo.getHoleScoreAllList().size == 18 }
        cell(card.get(), 0, R.id.item_scorecard_holeTv)
        return card
    }

    /** Picks the player at [pos] in the player list that a box opened (it takes a tap a second after it opened). */
    private fun pick(a: Activity, pos: Int) {
        TestSupport.waitFor { text(a, R.id.ac_scorecard_title_tv) == "客户列表" }
        val item = row(a.findViewById(R.id.fm_playerList_recyclerView), pos)
        // 1100 ms clears the one-second guard before the tap.
        TestSupport.settle(1100)
        item.findViewById<View>(R.id.item_playerList_Rl).performClick()
        // The pick closes the list; the title switching back marks the card screen as returned
        // before the chosen name is read.
        TestSupport.waitFor { text(a, R.id.ac_scorecard_title_tv) == "记分" }
    }

    private fun clickDialog(which: Int) {
        // Assumes the last shown dialog is an AlertDialog; the cast throws otherwise.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(which).performClick()
    }

    @Test
    fun newScorecardChoosesTwoPlayersAndOpensTheCard() {
        val a = Robolectric.buildActivity(NewScorecardActicity::class.java, Intent().putExtra("eventId", "1")).setup().get()
        // The event's course, rule, tee and three front rows come from the server; the fourth
        // front row stays hidden.
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_courtTv) == "深圳观澜湖高尔夫球会" }
        assertEquals("两人最好球积分赛", text(a, R.id.fm_addscorecard_rulerTv))
        assertEquals("蓝T", text(a, R.id.fm_addscorecard_teeTv))
        assertEquals(listOf("A场", "B场", "C场"), listOf(R.id.fm_addscorecard_frontOne, R.id.fm_addscorecard_frontTwo, R.id.fm_addscorecard_frontThree).map { text(a, it) })
        assertEquals(View.GONE, a.findViewById<View>(R.id.fm_addscorecard_frontFourRl).visibility)
        // Both player slots start with the placeholder label.
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_playerOne) == "添加球员" }

        a.findViewById<View>(R.id.fm_addscorecard_playerOne).performClick()
        TestSupport.waitFor { text(a, R.id.ac_scorecard_title_tv) == "客户列表" }
        // The list's add button opens AddPlayerActivity while the list stays open, so pick can
        // still choose from it.
        a.findViewById<View>(R.id.ac_scorecard_addPlayer).performClick()
        assertEquals(AddPlayerActivity::class.java.name, TestSupport.nextStarted().component!!.className)
        pick(a, 0)
        a.findViewById<View>(R.id.fm_addscorecard_playerTwo).performClick()
        pick(a, 1)
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_playerTwo) == "李四" }
        assertEquals("张三", text(a, R.id.fm_addscorecard_playerOne))

        // Start opens the card for the same event and type and closes this screen.
        a.findViewById<View>(R.id.fm_addscorecard_start).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(ScoreCardActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("eventId"))
        assertEquals(ScoreCardActivity.SCORECARD_AGWC, next.getIntExtra("type", 0))
        assertTrue(a.isFinishing)
        // The server stores the pair in slot order, as client ids.
        assertEquals(listOf(zhang.toInt(), li.toInt()), server.card(mobile, "1").players)
    }

    @Test
    fun startNeedsTwoDifferentPlayers() {
        val a = Robolectric.buildActivity(NewScorecardActicity::class.java, Intent().putExtra("eventId", "1")).setup().get()
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_playerOne) == "添加球员" }
        // With no players, start only toasts.
        a.findViewById<View>(R.id.fm_addscorecard_start).performClick()
        assertEquals("必须存在两个参赛球员", TestSupport.toast())

        a.findViewById<View>(R.id.fm_addscorecard_playerOne).performClick()
        pick(a, 0)
        a.findViewById<View>(R.id.fm_addscorecard_playerTwo).performClick()
        // The same client in both slots is refused with a toast, and no card is created on the
        // server.
        pick(a, 0)
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_playerTwo) == "张三" }
        a.findViewById<View>(R.id.fm_addscorecard_start).performClick()
        TestSupport.waitFor { TestSupport.toast() == "请选择两位不同的球员" }
        assertFalse(a.isFinishing)
        assertEquals(null, server.card(mobile, "1"))
    }

    @Test
    fun cardShowsTheHolesStrokesAndTotals() {
        // Hole 2 gets 4 for player one and 6 for player two before the card opens.
        pair(zhang, li)
        stroke(zhang, 2, 4)
        stroke(li, 2, 6)
        val card = openCard().get()
        assertEquals("张三", text(card, R.id.fm_scorecard_nameOneTv))
        assertEquals("李四", text(card, R.id.fm_scorecard_nameTwoTv))
        val rows = HoleScoreInfo.getHoleScoreAllList()
        // Rows hold holes 1 to 18 in order, so index 1 is hole 2.
        assertEquals((1..18).map { "$it" }, rows.map { it.hole })
        // The best stroke is the lower of the two: min(4, 6) = 4.
        assertEquals(listOf("4", "6", "4"), rows[1].let { listOf(it.playerOnePole, it.playerTwoPole, it.bestPole) })
        // Hole 2 is par 4; a best of 4 on par 4 scores 2.
        assertEquals(listOf("2", "4"), listOf(R.id.item_scorecard_holeTv, R.id.item_scorecard_parTv).map { cell(card, 1, it).text.toString() })
        assertEquals(listOf("4", "6", "4", "2"), listOf(R.id.item_scorecard_onePoleTv, R.id.item_scorecard_twoPoleTv, R.id.item_scorecard_bestPoleTv,
                R.id.item_scorecard_scoreTv).map { cell(card, 1, it).text.toString() })
        // An unscored hole shows no best stroke.
        assertEquals("", cell(card, 0, R.id.item_scorecard_bestPoleTv).text.toString())
        // Totals count only scored holes, so they equal hole 2: 4 on par shows "(-)", 6 shows
        // "(+2)", and the score total is 2.
        assertEquals(listOf("4(-)", "6(+2)", "4(-)", "2"), listOf(R.id.fm_scorecard_poleOneNumTv, R.id.fm_scorecard_poleTwoNumTv,
                R.id.fm_scorecard_poleBestNumTv, R.id.fm_scorecard_scoreTv).map { text(card, it) })
    }

    @Test
    fun enteringAHoleSendsBothPlayersAndShowsOnTheCard() {
        pair(zhang, li)
        val card = openCard()
        // Tapping a stroke cell opens the entry screen as its own activity; the card is paused as
        // it would be beneath it.
        cell(card.get(), 0, R.id.item_scorecard_onePoleTv).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(NewScoreCardDetailsActivity::class.java.name, next.component!!.className)
        card.pause()
        val det = Robolectric.buildActivity(NewScoreCardDetailsActivity::class.java, next).setup().get()
        // Hole 1 is par 4 with a distance of 385; player one starts at par, 4, and player two at
        // 0.
        TestSupport.waitFor { text(det, R.id.fm_scorecarddetails_par_tv) == "标准杆  4" }
        assertEquals("码数  385", text(det, R.id.fm_scorecarddetails_code))
        assertEquals(listOf("张三", "4", "李四", "0"), listOf(R.id.fm_scorecarddetails_playerOneName, R.id.fm_scorecarddetails_playerOnePole,
                R.id.fm_scorecarddetails_playerTwoName, R.id.fm_scorecarddetails_playerTwoPole).map { text(det, it) })

        // Choosing three and confirming sends player one's 3; the screen then moves to player two,
        // whose value now shows par, 4.
        det.findViewById<View>(R.id.fm_scorecarddetails_three_tv).performClick()
        det.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        TestSupport.waitFor { text(det, R.id.fm_scorecarddetails_playerTwoPole) == "4" }
        assertEquals(3, server.card(mobile, "1").stroke("101", zhang.toInt()))
        // Five for player two is sent, and with both players done the screen closes.
        det.findViewById<View>(R.id.fm_scorecarddetails_five_tv).performClick()
        det.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        TestSupport.waitFor { det.isFinishing }
        assertEquals(5, server.card(mobile, "1").stroke("101", li.toInt()))
        val hole = HoleScoreInfo.getHoleScore("101")
        // Best of 3 and 5 is 3; both commit flags are set locally.
        assertEquals(listOf("3", "5", "3"), listOf(hole.playerOnePole, hole.playerTwoPole, hole.bestPole))
        assertTrue(hole.playerOneCommit && hole.playerTwoCommit)

        card.resume()
        // On resume the card reloads from HoleScoreInfo; a best of 3 on par 4 scores 3, one more
        // than the par result in the test above.
        TestSupport.waitFor { cell(card.get(), 0, R.id.item_scorecard_scoreTv).text.toString() == "3" }
        assertEquals(listOf("3", "5", "3"), listOf(R.id.item_scorecard_onePoleTv, R.id.item_scorecard_twoPoleTv,
                R.id.item_scorecard_bestPoleTv).map { cell(card.get(), 0, it).text.toString() })
        // Totals: 3 is one under par, 5 one over, and the best 3 one under.
        assertEquals(listOf("3(-1)", "5(+1)", "3(-1)", "3"), listOf(R.id.fm_scorecard_poleOneNumTv, R.id.fm_scorecard_poleTwoNumTv,
                R.id.fm_scorecard_poleBestNumTv, R.id.fm_scorecard_scoreTv).map { text(card.get(), it) })
    }

    @Test
    fun aHoleRefusedByTheServerShowsWhy() {
        // Event 3 is one the server refuses strokes for; its hole 1 row has id "301".
        pair(zhang, li, "3")
        val card = openCard("3").get()
        cell(card, 0, R.id.item_scorecard_onePoleTv).performClick()
        val det = TestSupport.launch<NewScoreCardDetailsActivity>(TestSupport.nextStarted())
        TestSupport.waitFor { text(det, R.id.fm_scorecarddetails_par_tv) == "标准杆  4" }
        det.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        // The server's reason shows as a toast and the screen stays open.
        TestSupport.waitFor { TestSupport.toast() == "赛事未在进行中" }
        assertFalse(det.isFinishing)
        assertTrue(server.card(mobile, "3").strokes.isEmpty())
        // Nothing is stored on the server and the local commit flag stays false.
        assertFalse(HoleScoreInfo.getHoleScore("301").playerOneCommit)
    }

    @Test
    fun committingAFullCardOpensThePhotoUpload() {
        pair(zhang, li)
        // All 18 holes scored for both players before the card opens.
        for (h in 1..18) { stroke(zhang, h, 4); stroke(li, h, 5) }
        val card = openCard().get()
        // A full card opens a completion dialog by itself.
        TestSupport.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals("已完成18洞记分,请选择查看记分卡或者直接提交", text(ShadowDialog.getLatestDialog() as AlertDialog))
        // Negative keeps the card open for viewing.
        clickDialog(AlertDialog.BUTTON_NEGATIVE)

        card.findViewById<View>(R.id.fm_scorecard_commitScore).performClick()
        assertEquals("您确认提交成绩吗?提交后不能再修改!", text(ShadowDialog.getLatestDialog() as AlertDialog))
        // Confirming commits and moves to the photo upload screen with type 0.
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        val next = TestSupport.nextStarted()
        assertEquals(ScorecardCommitActivity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("eventId"))
        assertEquals(0, next.getIntExtra("type", -1))
        assertTrue(card.isFinishing)
        // The server's card status becomes "1".
        assertEquals("1", server.card(mobile, "1").status)
        // A stroke sent after commit now gets statusCode 1 back from the server.
        assertEquals(1, stroke(zhang, 1, 3).getInt("statusCode"))
    }

    @Test
    fun commitNeedsEveryHoleScored() {
        pair(zhang, li)
        stroke(zhang, 1, 4)
        val card = openCard().get()
        // With holes 2 to 18 unscored, commit only toasts; no confirm dialog opens and the status
        // stays "0".
        card.findViewById<View>(R.id.fm_scorecard_commitScore).performClick()
        assertEquals("您还有未记分的球洞", TestSupport.toast())
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
        assertEquals("0", server.card(mobile, "1").status)
    }

    @Test
    fun givingUpClosesTheCardAndLeavesTheRanking() {
        pair(zhang, li)
        stroke(zhang, 1, 4)
        val card = openCard().get()
        card.findViewById<View>(R.id.fm_scorecard_giveUp).performClick()
        assertEquals("您确认放弃比赛吗?放弃后该场成绩将不计入排名!", text(ShadowDialog.getLatestDialog() as AlertDialog))
        // Negative on the give-up confirm cancels and the card stays.
        clickDialog(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(card.isFinishing)

        // The same action sits in the more menu, which shows an overlay view.
        card.findViewById<View>(R.id.ac_scorecard_moreIv).performClick()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.ac_scorecard_dialog).visibility)
        card.findViewById<View>(R.id.ac_scorecard_giveUp).performClick()
        clickDialog(AlertDialog.BUTTON_POSITIVE)
        TestSupport.waitFor { card.isFinishing }
        // Giving up sets status "2", and the pair is absent from the event's ranking.
        assertEquals("2", server.card(mobile, "1").status)
        assertEquals(0, TestSupport.post("/score/scorePage", "eventId" to "1").getJSONArray("result").length())
    }

    @Test
    fun changingPlayersGoesBackToTheNewScorecard() {
        pair(zhang, li)
        // Player two has a stroke on hole 1 before being replaced.
        stroke(li, 1, 5)
        // Created third, so it sits at position 2 in the list.
        val wang = client("王五")
        val card = openCard().get()
        card.findViewById<View>(R.id.ac_scorecard_moreIv).performClick()
        // Change players reopens the new-scorecard screen for the event and closes the card.
        card.findViewById<View>(R.id.ac_scorecard_updatePlayerTv).performClick()
        val next = TestSupport.nextStarted()
        assertEquals(NewScorecardActicity::class.java.name, next.component!!.className)
        assertEquals("1", next.getStringExtra("eventId"))
        assertTrue(card.isFinishing)

        val a = TestSupport.launch<NewScorecardActicity>(next)
        // The screen comes back filled with the current pair.
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_playerTwo) == "李四" }
        assertEquals("张三", text(a, R.id.fm_addscorecard_playerOne))
        a.findViewById<View>(R.id.fm_addscorecard_playerTwo).performClick()
        pick(a, 2)
        TestSupport.waitFor { text(a, R.id.fm_addscorecard_playerTwo) == "王五" }
        a.findViewById<View>(R.id.fm_addscorecard_start).performClick()
        assertEquals(ScoreCardActivity::class.java.name, TestSupport.nextStarted().component!!.className)
        // The server's pair now holds the new client as player two.
        assertEquals(listOf(zhang.toInt(), wang.toInt()), server.card(mobile, "1").players)
        // The replaced player's stroke on hole 1 is no longer on the card.
        assertEquals(null, server.card(mobile, "1").stroke("101", li.toInt()))
    }

    @Test
    fun liveRankingListsThePairsAndTheCardTabReturns() {
        // A second caddy with its own clients and card on event 1, so the ranking has two pairs.
        val t2 = TestSupport.registerCaddy(server, "13900000011")
        val wang = client("王五", t2)
        val zhao = client("赵六", t2)
        pair(wang, zhao, t = t2)
        // Best strokes for this pair: hole 1 min(3, 4) = 3, hole 2 only 3; total 6, and 3 on each
        // par-4 hole scores 3, total 6.
        stroke(wang, 1, 3, t2); stroke(zhao, 1, 4, t2); stroke(zhao, 2, 3, t2)
        pair(zhang, li)
        // For this pair hole 1 is min(5, 4) = 4 on par 4: 4 strokes and a score of 2.
        stroke(zhang, 1, 5); stroke(li, 1, 4)
        val card = openCard().get()
        card.findViewById<View>(R.id.ac_scorecard_realScoreTv).performClick()
        TestSupport.waitFor { card.findViewById<RecyclerView>(R.id.fm_realscores_recycler)?.adapter?.itemCount == 2 }
        val list = card.findViewById<RecyclerView>(R.id.fm_realscores_recycler)
        assertEquals("球员分组", text(card, R.id.fm_realscores_playerTv))
        // The more button is hidden while the ranking shows.
        assertEquals(View.GONE, card.findViewById<View>(R.id.ac_scorecard_moreIv).visibility)
        val ids = listOf(R.id.item_gradesranking_ranking, R.id.item_gradesranking_name, R.id.item_gradesranking_pole,
                R.id.item_gradesranking_score, R.id.item_gradesranking_net, R.id.item_gradesranking_handicap)
        // The pair with score 6 ranks above the pair with 2; names are joined with "/", then
        // best-stroke total and score follow the sums worked above.
        assertEquals(listOf("1", "王五/赵六", "6", "6", "2", "2"), ids.map { row(list, 0).findViewById<TextView>(it).text.toString() })
        assertEquals(listOf("2", "张三/李四", "4", "2", "1", "1"), ids.map { row(list, 1).findViewById<TextView>(it).text.toString() })

        // The card tab shows the card fragment again and hides the ranking; the more button
        // returns.
        card.findViewById<View>(R.id.ac_scorecard_cardTv).performClick()
        TestSupport.settle(300)
        assertFalse(card.fragmentManager.findFragmentByTag(NewScoreCardFragment.TAG).isHidden)
        assertTrue(card.fragmentManager.findFragmentByTag(RealScoresFragment.TAG).isHidden)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.ac_scorecard_moreIv).visibility)
    }

    /** The older entry screen (ScorecardDetailsFragment) on 18 par-4 HoleScore rows of event 1, opened at hole index [position]. */
    private fun olderEntry(position: Int): ActivityController<Activity> {
        // Saved straight into HoleScore with hole ids 101 to 118, so the rows need no server load.
        for (h in 1..18) HoleScore().apply { hole = "$h"; par = "4"; eventID = "1"; holeID = "${100 + h}" }.save()
        val members = LinkedList(listOf(Members(zhang, "张三", "", "1"), Members(li, "李四", "", "1")))
        // A bare Activity hosts the fragment in its content view.
        val host = Robolectric.buildActivity(Activity::class.java).setup()
        host.get().fragmentManager.beginTransaction().add(android.R.id.content, ScorecardDetailsFragment.newInstance(position, members)).commit()
        // This screen formats par with a colon, unlike the activity entry screen.
        TestSupport.waitFor { text(host.get(), R.id.fm_scorecarddetails_par_tv) == "标准杆:4" }
        return host
    }

    @Test
    fun olderEntryScreenSendsThePlayerItShows() {
        pair(zhang, li)
        val a = olderEntry(0).get()
        // Picks player two, so the commit for hole 1 goes under player two's id.
        a.findViewById<View>(R.id.fm_scorecarddetails_player_two).performClick()
        a.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        // Waits on the saved row's commit flag rather than the UI.
        TestSupport.waitFor { HoleScore.getHoleScore("101").isCommit }
        // Player two's stroke defaults to par, 4.
        assertEquals(4, server.card(mobile, "1").stroke("101", li.toInt()))
        // hole 2 has no player yet: the first one is shown, saved and sent
        assertEquals(Color.WHITE, a.findViewById<TextView>(R.id.fm_scorecarddetails_player_one).currentTextColor)
        a.findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        TestSupport.waitFor { HoleScore.getHoleScore("102").isCommit }
        // write_Person records which player was sent for the hole.
        assertEquals("张三", HoleScore.getHoleScore("102").write_Person)
        assertEquals(4, server.card(mobile, "1").stroke("102", zhang.toInt()))
    }

    @Test
    fun leavingTheOlderEntryScreenBeforeTheLastHoleIsSavedKeepsTheApp() {
        pair(zhang, li)
        // Index 17 is hole 18, id "118".
        val host = olderEntry(17)
        host.get().findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        // The host is torn down while the commit is pending; the save and send still finish
        // without taking the app down.
        host.pause().stop().destroy()
        TestSupport.waitFor { HoleScore.getHoleScore("118").isCommit }
        assertEquals(4, server.card(mobile, "1").stroke("118", zhang.toInt()))
    }

    /** Opens the entry screen as a fragment (NewScoreCardDetailsFragment) over [card] at hole index [position]. */
    private fun entry(card: ScoreCardActivity, position: Int) {
        // Its toolbar listener is the card, so the card activity handles closing it.
        val f = NewScoreCardDetailsFragment.newInstance(position).apply { setScoredCardToolBarListner(card) }
        // Added over the card's container on the back stack, so a finished entry is popped.
        card.fragmentManager.beginTransaction().add(R.id.ac_scorecard_fl, f, NewScoreCardDetailsFragment.TAG).addToBackStack(null).commit()
        TestSupport.waitFor { card.findViewById<TextView>(R.id.fm_scorecarddetails_par_tv)?.text?.toString() == "标准杆:4" }
    }

    @Test
    fun entryFragmentSavesTheCommitThatCompletesAHole() {
        pair(zhang, li)
        // Player two already has hole 1 and player one hole 2, so each entry below completes its
        // hole.
        stroke(li, 1, 5); stroke(zhang, 2, 5)
        val card = openCard()
        entry(card.get(), 0)
        // Confirming player one's default 4 finishes hole 1, and the fragment is popped.
        card.get().findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        TestSupport.waitFor { card.get().fragmentManager.findFragmentByTag(NewScoreCardDetailsFragment.TAG) == null }
        assertEquals(4, server.card(mobile, "1").stroke("101", zhang.toInt()))
        assertTrue(HoleScoreInfo.getHoleScore("101").playerOneCommit)

        // player two completes hole 2, and the card is left before the reply arrives
        entry(card.get(), 1)
        // Hole 2 needs only player two; the card is destroyed before the reply arrives, yet the
        // commit flag and server stroke still land.
        card.get().findViewById<View>(R.id.fm_scorecarddetails_confirm_btn).performClick()
        card.pause().stop().destroy()
        TestSupport.waitFor { HoleScoreInfo.getHoleScore("102").playerTwoCommit }
        assertEquals(4, server.card(mobile, "1").stroke("102", li.toInt()))
    }

    @Test
    fun leavingAFullCardWhileItLoadsKeepsTheApp() {
        pair(zhang, li)
        for (h in 1..18) { stroke(zhang, h, 4); stroke(li, h, 5) }
        // A full card shows the completion dialog once it has loaded.
        val card = Robolectric.buildActivity(ScoreCardActivity::class.java,
                Intent().putExtra("eventId", "1").putExtra("type", ScoreCardActivity.SCORECARD_AGWC)).setup()
        // Destroyed straight after setup, before the load finishes; after 3 s no completion dialog
        // has been shown.
        card.pause().stop().destroy()
        TestSupport.settle(3000)
        assertFalse(ShadowDialog.getLatestDialog() is AlertDialog)
    }

    /**
     * Message text of a dialog; an overload beside the imported text for views.
     */
    private fun text(dialog: AlertDialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** The pair card (event 1) and the custom card (event 2), each recreated while its live ranking shows. */
    @Test
    fun aRecreatedCardKeepsOneCardAndItsTabsStillSwitch() {
        pair(zhang, li)
        // Event 2 is the custom card, with a single client added through a different endpoint.
        TestSupport.post("/caddy/addCli", "token" to token, "eventId" to "2", "client" to zhang)
        for ((event, type, tag) in listOf(Triple("1", ScoreCardActivity.SCORECARD_AGWC, NewScoreCardFragment.TAG),
                Triple("2", ScoreCardActivity.SCORECARD_CUSTOM, com.dalvalio.golfcaddy.fragments.scorecard.CustomScoreCardFragment.TAG))) {
            // Each card is built, its ranking tab opened, then the activity recreated while the
            // ranking shows.
            val controller = Robolectric.buildActivity(ScoreCardActivity::class.java, Intent().putExtra("eventId", event).putExtra("type", type)).setup()
            TestSupport.settle(1500)
            controller.get().findViewById<View>(R.id.ac_scorecard_realScoreTv).performClick()
            TestSupport.settle(300)
            controller.recreate()
            val card = controller.get()
            TestSupport.settle(1500)
            // The card and the live ranking, as before; no second card over them.
            assertEquals(2, card.findViewById<android.view.ViewGroup>(R.id.ac_scorecard_fl).childCount)
            card.findViewById<View>(R.id.ac_scorecard_cardTv).performClick()
            TestSupport.settle(300)
            // After recreation the card tab still shows the event's own card fragment and hides
            // the ranking.
            assertFalse(card.fragmentManager.findFragmentByTag(tag).isHidden)
            assertTrue(card.fragmentManager.findFragmentByTag(RealScoresFragment.TAG).isHidden)
        }
    }
}
