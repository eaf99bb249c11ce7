/*
 * Covers the events tab of HomeActivity, EventDetailsActivity with its ranking and information
 * fragments, the event list's row adapter, and the points tab. Each test runs against a
 * CaddyServer that restart can start again from an edited seed. Data is prepared in one of two
 * ways: by changing the seed JSON before the server starts, or by posting through enter as a
 * logged-in caddy. Screens are driven by clicks, synthetic touches and main-looper idling, and
 * started activities are checked as intents. Native graphics mode gives real bitmap pixels, which
 * shows and frame rely on.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.AdActivity
import com.dalvalio.golfcaddy.activitys.EventDetailsActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.NewScorecardActicity
import com.dalvalio.golfcaddy.activitys.PlayerManagerActivity
import com.dalvalio.golfcaddy.activitys.ScoreCardActivity
import com.dalvalio.golfcaddy.activitys.ScorecardCommitActivity
import com.dalvalio.golfcaddy.activitys.ScorecardShowActicity
import com.dalvalio.golfcaddy.adapter.HomeViewPagerAdapter
import com.dalvalio.golfcaddy.data.Group
import com.dalvalio.golfcaddy.data.Members
import com.dalvalio.golfcaddy.data.PlayerPacketResult
import com.dalvalio.golfcaddy.fragments.eventDetails.EventDetailsRecyclerAdapter
import com.dalvalio.golfcaddy.fragments.eventDetails.GradesRankingFragment
import com.dalvalio.golfcaddy.fragments.login.EventDetailsFragment
import com.dalvalio.golfcaddy.fragments.login.EventInformationFragment
import com.dalvalio.golfcaddy.util.Util
import org.json.JSONObject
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
import org.robolectric.annotation.GraphicsMode
import java.util.LinkedList

/** The events tab (banners, month-grouped list), an event's details, and the points tab. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class EventsTest {
    /**
     * Started for each test; restart and pullToRefreshLoadsTheEventsAgain replace it, and a test
     * that stops it leaves it stopped until tearDown.
     */
    private lateinit var server: CaddyServer

    @Before
    fun setUp() { server = TestSupport.startServer() }

    @After
    fun tearDown() = server.stop()

    /**
     * Stops the running server and starts a new one with the given seed.
     */
    private fun restart(seed: String?) { server.stop(); server = TestSupport.startServer(seed) }

    /** Enters the caddy's AGWC pair (event 1) or custom players for [eventId], and the first one's strokes per holeId. */
    private fun enter(token: String, eventId: String, names: List<String>, strokes: Map<String, Int>) {
        // Adds one client per name under the token's caddy and keeps their ids in the order of
        // names.
        val ids = names.map { TestSupport.post("/client/add", "token" to token, "name" to it, "gender" to "1").getString("data") }
        // Event 1 takes exactly one pair, as curClient1 and curClient2, so names needs at least
        // two entries there; any other event adds each player with addCli.
        if (eventId == "1") TestSupport.post("/caddy/addClient", "token" to token, "eventId" to eventId, "preClient1" to "", "preClient2" to "",
                "curClient1" to ids[0], "curClient2" to ids[1])
        else ids.forEach { TestSupport.post("/caddy/addCli", "token" to token, "eventId" to eventId, "client" to it) }
        // Strokes go to the first player only, keyed by hole id such as "101".
        strokes.forEach { (hole, n) -> TestSupport.post("/scoreCard/insertScoreCardInfo", "token" to token, "eventId" to eventId,
                "holeId" to hole, "clientId" to ids[0], "stroke" to "$n") }
    }

    private fun eventsTab(): HomeActivity {
        // drainStarted clears what HomeActivity started during setup, so later nextStarted calls
        // see only what the test's clicks start.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        TestSupport.drainStarted()
        home.findViewById<View>(R.id.ac_home_event_rl).performClick()
        // Runs the tab switch's pending main-thread work.
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** The banner page on screen, and whether it shows the server's image [path]. */
    private fun shown(pager: ViewPager) = (0 until pager.childCount).map { pager.getChildAt(it) }.firstOrNull { it.left == pager.scrollX } as ImageView?
    private fun shows(pager: ViewPager, path: String): Boolean {
        // shown picks the child whose left edge equals the pager's scroll, which is null while a
        // scroll sits between pages; a page with no bitmap yet counts as not showing the image.
        val bitmap = (shown(pager)?.drawable as? BitmapDrawable)?.bitmap ?: return false
        val bytes = server.file(path)
        // Compares pixel (5,5) of the shown bitmap with the same pixel of the server's file
        // decoded, which is enough to tell the images apart without comparing whole bitmaps.
        return bitmap.getPixel(5, 5) == BitmapFactory.decodeByteArray(bytes, 0, bytes.size).getPixel(5, 5)
    }

    /** Draws a frame of [activity] as the screen does: a smooth scroll moves on as frames are drawn. */
    private val canvas = Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888))
    /**
     * The canvas is 720 by 1280 pixels, the configured 360 by 640 dp at xhdpi's scale of 2.
     */
    private fun frame(activity: Activity) = activity.window.decorView.draw(canvas)

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun eventsTabShowsBannersAndEventsByMonthAndOpensThem() {
        // put appends both banners to the app's array, after the banner1 and banner2 asserted
        // below; their empty urls make them open nothing.
        restart(TestSupport.seed { it.getJSONObject("banners").getJSONArray("agwc_caddy_app")
                .put(JSONObject(mapOf("id" to "7", "title" to "t7", "image" to "img/cover1.png", "url" to "")))
                .put(JSONObject(mapOf("id" to "8", "title" to "t8", "image" to "img/cover2.png", "url" to ""))) })
        val home = eventsTab()
        val pager = home.findViewById<ViewPager>(R.id.fm_home_vp)
        TestSupport.waitFor { pager.adapter != null }
        // Three of the four banners (the page size sent), the first on screen first.
        assertEquals(listOf("img/banner1.png", "img/banner2.png", "img/cover1.png").map { Api.baseImgUrl + it },
                (pager.adapter as HomeViewPagerAdapter).dataSource)
        // Images load asynchronously, so the test waits until the shown page holds a bitmap.
        TestSupport.waitFor { shown(pager)?.drawable is BitmapDrawable }
        assertTrue(shows(pager, "img/banner1.png"))
        shown(pager)!!.performClick() // it has no url
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking a banner without a url starts no activity.
        assertNull(shadowOf(App.instance()).nextStartedActivity)
        // The pager advances on its own; drawing a frame on each check lets its smooth scroll
        // move, and up to 15 seconds are allowed for banner2 to arrive.
        TestSupport.waitFor(15000) { frame(home); shows(pager, "img/banner2.png") }
        // banner2 has a url, so this click opens AdActivity with that banner's title.
        shown(pager)!!.performClick()
        val ad = TestSupport.nextStarted()
        assertEquals(AdActivity::class.java.name, ad.component!!.className)
        assertEquals("观澜湖会员月例赛", ad.getStringExtra("title"))
        val page = TestSupport.launch<AdActivity>(ad)
        // The web view's url only has to begin with the intent's url, so anything appended to it
        // still passes.
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.ac_webView)).lastLoadedUrl.startsWith(ad.getStringExtra("url")!!))

        val list = home.findViewById<RecyclerView>(R.id.fm_home_rv)
        // The list has four adapter items; the first three are the events checked below.
        TestSupport.waitFor { list.adapter!!.itemCount == 4 }
        // Positions 0 to 2 must already be laid out, or findViewHolderForAdapterPosition returns
        // null.
        val rows = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("2026 AGWC 球童配对赛·上海站", "2026 AGWC 球童配对赛·深圳站", "观澜湖会员月例赛"), rows.map { text(it, R.id.item_home_event_title_tv) })
        assertEquals(listOf("比赛结束", "正在比赛", "正在比赛"), rows.map { text(it, R.id.item_home_event_status_tv) })
        // A month header sits above the first event of each month only.
        assertEquals(listOf(true, true, false), rows.map { list.layoutManager!!.getTopDecorationHeight(it) > 0 })
        // The Shenzhen row opens details for event 1 and passes its name.
        rows[1].findViewById<View>(R.id.item_home_event_cv).performClick()
        val details = TestSupport.nextStarted()
        assertEquals(EventDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("1", details.getStringExtra("eventId"))
        assertEquals("2026 AGWC 球童配对赛·深圳站", details.getStringExtra("eventName"))
    }

    @Test
    fun withoutBannersTheBundledImagesShowAndOpenNothing() {
        // With the key removed, the app falls back to its two bundled mipmap banners, passed as
        // resource paths.
        restart(TestSupport.seed { it.getJSONObject("banners").remove("agwc_caddy_app") })
        val home = eventsTab()
        val pager = home.findViewById<ViewPager>(R.id.fm_home_vp)
        TestSupport.waitFor { pager.adapter != null }
        assertEquals(listOf(R.mipmap.bg_banner1, R.mipmap.bg_banner2).map { Util.resourceIdToPathStr(home, it) },
                (pager.adapter as HomeViewPagerAdapter).dataSource)
        TestSupport.waitFor { shown(pager)?.drawable is BitmapDrawable }
        // performClick returns false when a view has no click listener, so the bundled banners are
        // not clickable at all.
        assertFalse(shown(pager)!!.performClick())
    }

    @Test
    fun pullToRefreshLoadsTheEventsAgain() {
        // With no server at startup, the first load fails and leaves the list empty.
        server.stop()
        val home = eventsTab()
        val list = home.findViewById<RecyclerView>(R.id.fm_home_rv)
        TestSupport.settle(1500)
        assertEquals(0, list.adapter!!.itemCount)
        // A fresh server comes up before the pull, so only the refresh can fill the list.
        server = TestSupport.startServer()
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.fm_home_refreshLayout)
        pull(refresh, list)
        // The reload must both fill the list and stop the spinner.
        TestSupport.waitFor { list.adapter!!.itemCount == 4 && !refresh.isRefreshing }
    }

    /** Pulls [refresh] down over its [list] as a finger does, which starts its reload. */
    private fun pull(refresh: SwipeRefreshLayout, list: View) {
        // All events share one down time, as one gesture's events do.
        val t = SystemClock.uptimeMillis()
        // The finger goes down at x 100, y 20, moves to 60 and then to 900, and lifts there, a
        // long drag downward.
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
                .forEach { (action, y) -> refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
        // The spinner's animation ends by calling its view's onAnimationEnd as a frame is drawn, which starts the
        // reload; Robolectric runs view animations without it, so end it here.
        val spinner = (0 until refresh.childCount).map { refresh.getChildAt(it) }.first { it !== list }
        // The spinner is whichever child of the layout is not the list; View.onAnimationEnd is
        // protected, so it is reached by reflection.
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    @Test
    fun eventDetailsShowStripedRankingAndTheEventInformation() {
        // Two caddies each enter a pair in event 1: the first scores 4 on hole 101 and 3 on 102,
        // the second 3 on 101.
        enter(TestSupport.registerCaddy(server, "13800000081"), "1", listOf("张三", "李四"), mapOf("101" to 4, "102" to 3))
        enter(TestSupport.registerCaddy(server, "13800000082"), "1", listOf("王五", "赵六"), mapOf("101" to 3))
        val details = Robolectric.buildActivity(EventDetailsActivity::class.java,
                Intent().putExtra("eventId", "1").putExtra("eventName", "2026 AGWC 球童配对赛·深圳站")).setup().get()
        val list = details.findViewById<RecyclerView>(R.id.fm_gradesranking_recycler)
        // Two teams give two ranking rows.
        TestSupport.waitFor { list.childCount == 2 }
        val ids = listOf(R.id.item_gradesranking_ranking, R.id.item_gradesranking_name, R.id.item_gradesranking_pole,
                R.id.item_gradesranking_score, R.id.item_gradesranking_net, R.id.item_gradesranking_handicap)
        // Team names join the pair with a slash; the first team's strokes are 4+3=7 and it is
        // listed first, the second has 3.
        assertEquals(listOf("1", "张三/李四", "7", "5", "7", "0"), ids.map { text(list.getChildAt(0), it) })
        assertEquals(listOf("2", "王五/赵六", "3", "3", "3", "0"), ids.map { text(list.getChildAt(1), it) })
        // Rows alternate backgrounds, gray first and white second.
        assertEquals(listOf(R.color.backGrayColor, R.color.white).map { details.getColor(it) },
                (0..1).map { (list.getChildAt(it).findViewById<View>(R.id.item_gradesranking_ll).background as ColorDrawable).color })

        // The introduction row switches to the information fragment and hides the ranking.
        details.findViewById<View>(R.id.fm_gradesranking_eventintroductionRl).performClick()
        // The ?. lets this run before the information fragment exists; a null text turns into
        // "null", which just keeps the wait going.
        val court = { details.findViewById<TextView>(R.id.fm_eventinformation_court_tv)?.text.toString() }
        TestSupport.waitFor { court() == "球场名称:深圳观澜湖高尔夫球会" }
        assertEquals(listOf("开球时间:2026-12-16", "赛事规模:32组 64人", "赛制:两人最好球积分赛"),
                listOf(R.id.fm_eventinformation_time_tv, R.id.fm_eventinformation_scale_tv, R.id.fm_eventinformation_gameruler_tv).map { text(details.window.decorView, it) })
        assertTrue(text(details.window.decorView, R.id.fm_eventinformation_awards_tv).startsWith("奖项:冠军奖杯及奖金10000元"))
        // The rules HTML is loaded with the image base url, so relative paths in it resolve
        // against the server.
        val rules = shadowOf(details.findViewById<WebView>(R.id.fm_eventinformation_webView)).lastLoadDataWithBaseURL
        assertEquals(Api.baseImgUrl, rules.baseUrl)
        assertTrue(rules.data.contains("<h3>报名须知</h3>"))
        assertTrue(details.fragmentManager.findFragmentByTag(GradesRankingFragment.TAG).isHidden)

        // The packet row on the information fragment switches back to the ranking.
        details.findViewById<View>(R.id.fm_eventinformation_playerspacket_rl).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(details.fragmentManager.findFragmentByTag(GradesRankingFragment.TAG).isHidden)
        assertTrue(details.fragmentManager.findFragmentByTag(EventInformationFragment.TAG).isHidden)
        // The back icon finishes the activity.
        details.findViewById<View>(R.id.ac_eventdetails_icon_iv).performClick()
        assertTrue(details.isFinishing)
    }

    @Test
    fun eventDetailsKeepOneRankingWhenRecreatedAndTheirTabsStillSwitch() {
        val controller = Robolectric.buildActivity(EventDetailsActivity::class.java, Intent().putExtra("eventId", "1")).setup()
        val fm = { controller.get().fragmentManager }
        // The ranking tab chosen before the information tab was ever opened.
        controller.get().changeFragment(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fm().findFragmentByTag(GradesRankingFragment.TAG).isHidden)
        controller.get().findViewById<View>(R.id.fm_gradesranking_eventintroductionRl).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // recreate destroys and rebuilds the activity from saved state; the child count below
        // would exceed 2 if the rebuilt activity added its fragments again next to the restored
        // ones.
        controller.recreate()
        val details = controller.get()
        TestSupport.waitFor { text(details.window.decorView, R.id.fm_eventinformation_court_tv) == "球场名称:深圳观澜湖高尔夫球会" }
        // One ranking and one information fragment, as before; the information still on top.
        assertEquals(2, details.findViewById<ViewGroup>(R.id.ac_eventdetails_framelayout).childCount)
        assertTrue(fm().findFragmentByTag(GradesRankingFragment.TAG).isHidden)
        TestSupport.shot(details, "eventdetails-recreated")
        // Switching in both directions must still work after the restore.
        details.findViewById<View>(R.id.fm_eventinformation_playerspacket_rl).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fm().findFragmentByTag(GradesRankingFragment.TAG).isHidden)
        details.findViewById<View>(R.id.fm_gradesranking_eventintroductionRl).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(fm().findFragmentByTag(EventInformationFragment.TAG).isHidden)
    }

    @Test
    fun teamRowsOpenTheCardWithBothOfTheirTeams() {
        TestSupport.logIn(server, "13800000084")
        val details = Robolectric.buildActivity(EventDetailsActivity::class.java, Intent().putExtra("eventId", "1")).setup().get()
        // A team of two members, each named after the team id with a or b appended, in the given
        // state.
        fun group(team: String, state: String) = Group(LinkedList(listOf("${team}a", "${team}b").map { Members(it, it, "1", "1") }), team, state)
        // A packet is one row of the list, holding its groups.
        fun packet(vararg groups: Group) = PlayerPacketResult("", LinkedList(), LinkedList(groups.toList()))
        // Row 0 pairs states "3" and "0", row 1 pairs "4" and "1", and row 2 has a single group in
        // state "4".
        val packets = LinkedList(listOf(packet(group("11", "3"), group("12", "0")), packet(group("21", "4"), group("22", "1")), packet(group("31", "4"))))
        // The adapter is built directly over this data, with a listener that ignores follow
        // actions.
        val adapter = EventDetailsRecyclerAdapter("1", object : EventDetailsRecyclerAdapter.onAttentionListener {
            override fun onAttention(action: String, teamId: String) {}
        }, packets, details)
        fun open(pos: Int, id: Int): List<String?> {
            // Each call makes a fresh holder, binds it to pos and clicks the given view in it.
            val holder = adapter.onCreateViewHolder(FrameLayout(details), 0)
            adapter.onBindViewHolder(holder, pos)
            holder.itemView.findViewById<View>(id).performClick()
            val intent = TestSupport.nextStarted()
            return listOf(intent.component!!.className, intent.getStringExtra("teamOneId"), intent.getStringExtra("teamTwoId"))
        }
        val scoring = NewScorecardActicity::class.java.name
        val show = ScorecardShowActicity::class.java.name
        // Row 0 opens the scoring screen from both the follow button and the card.
        assertEquals(listOf(scoring, "11", "12"), open(0, R.id.item_eventdetalis_attention_one_rl))
        assertEquals(listOf(scoring, "11", "12"), open(0, R.id.item_eventdetalis_cv))
        // Row 1 opens the show screen from both places.
        assertEquals(listOf(show, "21", "22"), open(1, R.id.item_eventdetalis_attention_one_rl))
        assertEquals(listOf(show, "21", "22"), open(1, R.id.item_eventdetalis_cv))
        // A row with a single group sends that team as both ids.
        assertEquals(listOf(show, "31", "31"), open(2, R.id.item_eventdetalis_cv))
    }

    @Test
    fun teamListRefreshStopsAndSaysSoWithoutNetwork() {
        // Stopped so that the pull's reload fails.
        server.stop()
        val details = Robolectric.buildActivity(EventDetailsActivity::class.java, Intent().putExtra("eventId", "1")).setup().get()
        // The team list fragment is placed by hand over the details frame.
        details.fragmentManager.beginTransaction().replace(R.id.ac_eventdetails_framelayout, EventDetailsFragment.newInstance("1")).commit()
        TestSupport.settle(500)
        val refresh = details.findViewById<SwipeRefreshLayout>(R.id.fm_eventdetails_refreshLayout)
        pull(refresh, details.findViewById(R.id.fm_eventdetails_ranking_recyclerview))
        // The spinner is on right after the pull, so its later stop comes from the failed reload.
        assertTrue(refresh.isRefreshing)
        TestSupport.waitFor { !refresh.isRefreshing }
        assertEquals("网络链接异常,请检查您的网络设置", TestSupport.toast())
        TestSupport.shot(details, "eventdetails-teams-offline")
    }

    @Test
    fun pointsTabCardsLeadWhereTheirStateSays() {
        val mobile = "13800000083"
        // Logs in so the points tab loads this caddy's events.
        val token = TestSupport.logIn(server, mobile)
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.fm_points_recyclerView)
        // Clears what HomeActivity started during setup.
        TestSupport.drainStarted()
        // Scrolls first, because the list only has holders for rows that are laid out.
        fun card(i: Int): View { list.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle(); return list.findViewHolderForAdapterPosition(i)!!.itemView }
        fun open(v: View): Intent { v.performClick(); return TestSupport.nextStarted() }
        // Three cards: event 1, event 2, and a third that has not started.
        TestSupport.waitFor { list.adapter!!.itemCount == 3 }
        // Before any scoring, event 1's card shows 0 strokes and 0 of 18 holes.
        assertEquals(listOf("2026 AGWC 球童配对赛·深圳站", "0杆", "0/18", "A场  |  B场", "2026-12-16"), listOf(R.id.item_newPoint_nameTv,
                R.id.item_newPoint_poleTv, R.id.item_newPoint_holeTv, R.id.item_newPoint_courtTv, R.id.item_points_timeTv).map { text(card(0), it) })
        val scorecard = open(card(0))
        assertEquals(listOf(NewScorecardActicity::class.java.name, "1"), listOf(scorecard.component!!.className, scorecard.getStringExtra("eventId")))
        val manager = open(card(1))
        // From the points tab the manager opens with type 0, where the scorecard opens it with 1.
        assertEquals(listOf(PlayerManagerActivity::class.java.name, "2", 0), listOf(manager.component!!.className, manager.getStringExtra("eventId"), manager.getIntExtra("type", -1)))
        card(2).performClick()
        // An event that has not started only shows a toast and starts nothing.
        assertEquals("比赛还未开始噢~", TestSupport.toast())
        assertNull(shadowOf(App.instance()).nextStartedActivity)

        // A pair scoring the AGWC event; the custom event played by one player and committed.
        enter(token, "1", listOf("张三", "李四"), mapOf("101" to 4))
        // Holes 201 to 218 at 4 strokes each make 72 for the custom event.
        enter(token, "2", listOf("王五"), (201..218).associate { "$it" to 4 })
        // Totals event 2's card, which the points tab then shows as completed.
        TestSupport.post("/scoreCard/insertTotalScoreCardInfo", "token" to token, "eventId" to "2")
        // Pausing and resuming makes the tab reload its cards.
        controller.pause().resume()
        TestSupport.waitFor { text(card(0), R.id.item_newPoint_poleTv) == "4杆" }
        // One hole scored so far: 1/18 and not finished.
        assertEquals(listOf("1/18", "未完成"), listOf(R.id.item_newPoint_holeTv, R.id.item_points_statusTv).map { text(card(0), it) })
        val scoring = open(card(0))
        // Once scoring has begun, the card opens ScoreCardActivity in AGWC mode instead of the
        // new-scorecard screen.
        assertEquals(listOf(ScoreCardActivity::class.java.name, "1", ScoreCardActivity.SCORECARD_AGWC),
                listOf(scoring.component!!.className, scoring.getStringExtra("eventId"), scoring.getIntExtra("type", -1)))
        // 18 holes at 4 strokes each give 72 strokes, and the card is completed.
        assertEquals(listOf("72杆", "18/18", "已完成"), listOf(R.id.item_newPoint_poleTv, R.id.item_newPoint_holeTv, R.id.item_points_statusTv).map { text(card(1), it) })
        val show = open(card(1))
        // A completed card opens the show screen with type 0 and the custom event type.
        assertEquals(listOf(ScorecardShowActicity::class.java.name, "2", 0, ScoreCardActivity.SCORECARD_CUSTOM),
                listOf(show.component!!.className, show.getStringExtra("eventId"), show.getIntExtra("type", -1), show.getIntExtra("eventType", -1)))
        // The card's add-photo button opens the photo upload for event 2.
        val photo = open(card(1).findViewById(R.id.item_newPoint_addPhotoIbn))
        assertEquals(listOf(ScorecardCommitActivity::class.java.name, "2"), listOf(photo.component!!.className, photo.getStringExtra("eventId")))
    }
}
