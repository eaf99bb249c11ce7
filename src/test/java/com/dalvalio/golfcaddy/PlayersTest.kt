/*
 * Exercises the players tab in HomeActivity and the add, details and edit screens under
 * Robolectric against a CaddyServer that setUp starts and logs into before each test. Players are
 * seeded through /client/add, screens are driven by clicks, and results are checked both on screen
 * and through server.client lookups by owner mobile and name. A child screen is taken from
 * TestSupport.nextStarted and launched by hand. The calling screen is paused while the child runs
 * and resumed afterwards, and that resume is what makes it reload. The pick helper drives choice
 * dialogs, and pullToRefresh completes the pull-to-refresh gesture.
 */
package com.dalvalio.golfcaddy

import android.content.Intent
import android.os.SystemClock
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.AddPlayerActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.PlayerDetailsActivity
import com.dalvalio.golfcaddy.activitys.UpdatePlayerInfoActicity
import com.dalvalio.golfcaddy.data.PlayerList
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

/** The caddy's players: the players tab, adding a player, a player's details and their edit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PlayersTest {
    private lateinit var server: CaddyServer
    private val mobile = "13800000091"
    private lateinit var token: String

    @Before
    fun setUp() {
        server = TestSupport.startServer()
        // The token belongs to this server's session, so it must be fetched after the server
        // starts.
        token = TestSupport.logIn(server, mobile)
    }

    @After
    fun tearDown() = server.stop()

    /** A player the caddy entered before (through the server, as another screen would). */
    private fun add(name: String, phone: String = "", gender: String = "1", vip: String = "0") =
            TestSupport.post("/client/add", "token" to token, "name" to name, "mobile" to phone, "gender" to gender, "vip" to vip).getString("data")

    /**
     * Letter headers are item decorations, not children, so each returned view is one player row.
     */
    private fun rows(home: HomeActivity): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.fm_playerList_recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(home: HomeActivity) = rows(home).map { (it.findViewById<TextView>(R.id.item_playerList_nameTv)).text.toString() }

    /** Picks item [i] of the choice dialog now showing. */
    private fun pick(i: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, i.toLong())

    /**
     * All four events share one timestamp. The first move starts the drag, and the second goes to
     * y=900, far past the pull that triggers a refresh.
     */
    private fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)
                .forEach { (action, y) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0)) }
    }

    /** Pulls [refresh] down until it spins, and lets it reload. */
    private fun pullToRefresh(refresh: SwipeRefreshLayout) {
        pullDown(refresh)
        // Proves the gesture itself started the spinner before the listener is called by hand.
        assertTrue(refresh.isRefreshing)
        // On a device the spinner's settle animation ends in a drawn frame and calls the listener;
        // Robolectric draws no frames, so the listener the screen set is called here.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun playersTabShowsEmptyStateThenLetterGroupsRefreshesAndOpensDetails() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<View>(R.id.ac_home_player_rl).performClick()
        TestSupport.settle(1000)
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.fm_playerList_refreshLayout)
        // With no players, the empty-state layout shows and the refresh layout is hidden.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fm_playerList_rl).visibility)
        assertEquals(View.GONE, refresh.visibility)

        val bob = add("Bob"); add("Anna"); add("张三")
        controller.pause().resume() // back on the tab from another screen
        // Latin names come first, then 张三.
        TestSupport.waitFor { names(home) == listOf("Anna", "Bob", "张三") }
        assertEquals(View.GONE, home.findViewById<View>(R.id.fm_playerList_rl).visibility)

        // Added after the first load, so only a refresh can show it.
        add("alice")
        pullToRefresh(refresh)
        TestSupport.waitFor { names(home) == listOf("Anna", "alice", "Bob", "张三") }
        assertFalse(refresh.isRefreshing)
        // A letter header sits above the first player of each letter only.
        val layout = home.findViewById<RecyclerView>(R.id.fm_playerList_recyclerView).layoutManager!!
        // The sort ignores case: Anna, alice, Bob, 张三. Anna and alice share A, so the header
        // appears on rows 0, 2 and 3 but not row 1.
        assertEquals(listOf(true, false, true, true), rows(home).map { layout.getTopDecorationHeight(it) > 0 })

        TestSupport.drainStarted()
        // Row 2 is Bob, so the details intent must carry his id.
        rows(home)[2].findViewById<View>(R.id.item_playerList_Rl).performClick()
        val intent = TestSupport.nextStarted()
        assertEquals(PlayerDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(bob, intent.getStringExtra("playerId"))
    }

    @Test
    fun aRefreshWithoutNetworkStopsTheSpinnerAndSaysSo() {
        add("Anna")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.ac_home_player_rl).performClick()
        TestSupport.waitFor { names(home) == listOf("Anna") }
        // Stopped after a successful load; the failed refresh must still stop the spinner.
        server.stop()
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.fm_playerList_refreshLayout)
        pullToRefresh(refresh)
        TestSupport.waitFor { TestSupport.toast() == "网络链接异常,请检查您的网络设置" }
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun addPlayerFromTheTabThenItShowsOnTheList() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        home.findViewById<View>(R.id.ac_home_player_rl).performClick()
        TestSupport.drainStarted()
        home.findViewById<View>(R.id.ac_home_addPlayer).performClick()
        val screen = TestSupport.launch<AddPlayerActivity>(TestSupport.nextStarted())
        // Paused as the system would while the add screen covers it; the later resume reloads the
        // tab.
        controller.pause()

        screen.findViewById<EditText>(R.id.ac_addplayer_nameEt).setText("Wang Wei")
        screen.findViewById<EditText>(R.id.ac_addplayer_phoneEt).setText("13912345678")
        screen.findViewById<View>(R.id.ac_addplayer_sexLayout).performClick()
        // Item 1 of each dialog shows 男 and 会员 and is saved as gender "1" and vip "1".
        pick(1)
        screen.findViewById<View>(R.id.ac_addplayer_vipLayout).performClick()
        pick(1)
        assertEquals("男", screen.findViewById<TextView>(R.id.ac_addplayer_sexTv).text.toString())
        assertEquals("会员", screen.findViewById<TextView>(R.id.ac_addplayer_vipTv).text.toString())
        screen.findViewById<View>(R.id.ac_addplayer_commitBtn).performClick()
        TestSupport.waitFor { screen.isFinishing }

        // Looks the saved record up by owner mobile and name.
        val saved = server.client(mobile, "Wang Wei")
        assertEquals(listOf("13912345678", "1", "1"), listOf(saved.mobile, saved.gender, saved.vip))
        controller.resume()
        TestSupport.waitFor { names(home) == listOf("Wang Wei") }
    }

    @Test
    fun detailsShowThePlayerAndTheEditIsSavedAndShown() {
        // Gender "0" shows as 女 and vip "0" as 非会员.
        val id = add("Li Na", "13700000000", gender = "0", vip = "0")
        val controller = Robolectric.buildActivity(PlayerDetailsActivity::class.java, Intent().putExtra("playerId", id)).setup()
        val details = controller.get()
        fun shown() = listOf(R.id.ac_playerdetails_nameTv, R.id.ac_playerdetails_phoneTv, R.id.ac_playerdetails_sexTv, R.id.ac_playerdetails_vipTv)
                .map { details.findViewById<TextView>(it).text.toString() }
        TestSupport.waitFor { shown() == listOf("Li Na", "13700000000", "女", "非会员") }

        // The details screen's edit button reuses the ac_home_addPlayer id.
        details.findViewById<View>(R.id.ac_home_addPlayer).performClick()
        val edit = TestSupport.launch<UpdatePlayerInfoActicity>(TestSupport.nextStarted())
        controller.pause()
        val name = edit.findViewById<EditText>(R.id.ac_editPlayer_nameEt)
        // The edit screen opens prefilled with what the details screen shows.
        assertEquals(listOf("Li Na", "13700000000", "女", "非会员"), listOf(R.id.ac_editPlayer_nameEt, R.id.ac_editPlayer_phoneEt,
                R.id.ac_editPlayer_sexTv, R.id.ac_editPlayer_vipTv).map { edit.findViewById<TextView>(it).text.toString() })
        name.setText("Li Na Wang")
        // Only the name and vip change; the phone and gender "0" must come through the save
        // unchanged.
        edit.findViewById<View>(R.id.ac_editPlayer_vipTv).performClick()
        pick(1)
        edit.findViewById<View>(R.id.ac_editPlayer_commitBtn).performClick()
        TestSupport.waitFor { edit.isFinishing }

        val saved = server.client(mobile, "Li Na Wang")
        assertEquals(listOf("13700000000", "0", "1"), listOf(saved.mobile, saved.gender, saved.vip))
        controller.resume()
        // On resume, the details screen fetches again and shows the edited values.
        TestSupport.waitFor { shown() == listOf("Li Na Wang", "13700000000", "女", "会员") }
    }

    @Test
    fun choiceDialogsConfirmInPlaceAndAnAddWithoutNetworkSaysSo() {
        val add = Robolectric.buildActivity(AddPlayerActivity::class.java).setup().get()
        // The edit screen takes the whole player as a "player" extra, so one built locally is
        // enough and no server lookup is needed.
        val player = PlayerList("1", "Zhou", gender = "0", vip = "0")
        val edit = Robolectric.buildActivity(UpdatePlayerInfoActicity::class.java, Intent().putExtra("player", player)).setup().get()
        TestSupport.drainStarted()
        // Each of the four choice dialogs must close on its positive button and start nothing.
        listOf(add.findViewById<View>(R.id.ac_addplayer_sexLayout), add.findViewById(R.id.ac_addplayer_vipLayout),
                edit.findViewById(R.id.ac_editPlayer_sexLayout), edit.findViewById(R.id.ac_editPlayer_vipTv)).forEach {
            it.performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            TestSupport.settle(100)
            assertFalse(dialog.isShowing)
            // Checks the application's shadow, so a start from any activity would show here.
            assertNull(shadowOf(App.instance()).nextStartedActivity)
        }

        server.stop()
        add.findViewById<EditText>(R.id.ac_addplayer_nameEt).setText("Wang Wei")
        add.findViewById<View>(R.id.ac_addplayer_commitBtn).performClick()
        // The commit's loading dialog is taken before the failure arrives. It must close
        // afterwards, and the screen must stay open.
        val loading = ShadowDialog.getLatestDialog()
        TestSupport.waitFor { TestSupport.toast() == "网络链接异常,请检查您的网络设置" }
        assertFalse(loading.isShowing)
        assertFalse(add.isFinishing)
    }

    @Test
    fun anEmptyNameIsRefusedWhenAddingAndWhenEditing() {
        val add = Robolectric.buildActivity(AddPlayerActivity::class.java).setup().get()
        // The add screen refuses an empty name straight away with a toast.
        add.findViewById<View>(R.id.ac_addplayer_commitBtn).performClick()
        assertEquals("客户姓名不能为空", TestSupport.toast())
        assertFalse(add.isFinishing)

        // The edit screen sends it; the server refuses and the screen shows why.
        ShadowToast.reset()
        val id = add("Zhou")
        val details = Robolectric.buildActivity(PlayerDetailsActivity::class.java, Intent().putExtra("playerId", id)).setup().get()
        TestSupport.waitFor { details.findViewById<TextView>(R.id.ac_playerdetails_nameTv).text == "Zhou" }
        details.findViewById<View>(R.id.ac_home_addPlayer).performClick()
        val edit = TestSupport.launch<UpdatePlayerInfoActicity>(TestSupport.nextStarted())
        edit.findViewById<EditText>(R.id.ac_editPlayer_nameEt).setText("")
        edit.findViewById<View>(R.id.ac_editPlayer_commitBtn).performClick()
        // The toast appears only after the server responds, hence the wait; the stored name stays
        // "Zhou".
        TestSupport.waitFor { TestSupport.toast() == "客户姓名不能为空" }
        assertFalse(edit.isFinishing)
        assertEquals("Zhou", server.client(mobile, "Zhou").name)
    }
}
