/*
 * Drives the first-run screens under Robolectric against a local CaddyServer that setUp starts and
 * tearDown stops: the guide pager, the tap-through explanation pictures, and the ad page's
 * WebView. A test that needs other server data stops the setUp server and starts one from a
 * modified seed, keeping the field pointed at the live one so tearDown stops it. The guide's start
 * button routes by the "first" flag in the "caddyFirst" preferences and by whether a login token
 * exists, so tests set these before building the activity. Started activities are read back from
 * Robolectric's shadows, one intent per read.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.support.v4.view.ViewPager
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.AdActivity
import com.dalvalio.golfcaddy.activitys.ExplanationActivity
import com.dalvalio.golfcaddy.activitys.GuideActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.LoginActivity
import org.json.JSONArray
import org.json.JSONObject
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** First run: the guide, the explanation pages and the ad page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FirstRunTest {
    /**
     * Replaced, not added to, when a test restarts the server, so tearDown stops whichever one is
     * in use.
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
     * Builds and fully starts a GuideActivity, then waits until its pager has an adapter, since it
     * may still be unset when setup() returns; every page-count check below depends on this wait.
     */
    private fun guide(): Pair<GuideActivity, ViewPager> {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<ViewPager>(R.id.ac_guide_viewPager)
        TestSupport.waitFor { pager.adapter != null }
        return guide to pager
    }

    /**
     * Takes the next intent the activity started off the shadow's queue and returns its class
     * name, or null when none is queued or it has no component.
     */
    private fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun guideShowsServerPagesAndStartsExplanationOnFirstRun() {
        // An organiser's seed with four guide banners; the second links to a vote page.
        val seed = TestSupport.seed { json ->
            val banners = JSONArray()
            // Ids 10 to 13; only the banner at index 1 carries a link, given without a scheme, and
            // the others have an empty url.
            for (i in 0..3) banners.put(JSONObject().put("id", "${10 + i}").put("title", "引导$i").put("image", "img/banner1.png")
                    .put("url", if (i == 1) "www.caddyapi.example:8083/vote?id=1" else ""))
            json.getJSONObject("banners").put("agwc_caddy_app_firsr", banners)
        }
        // setUp already started a default server, so it is stopped before a server with this seed
        // takes its place.
        server.stop()
        server = TestSupport.startServer(seed)

        val (guide, pager) = guide()
        val start = guide.findViewById<TextView>(R.id.ac_guide__btn)
        // Four seeded banners still yield three pages.
        assertEquals(3, pager.adapter!!.count)
        // The start button stays hidden away from the last page.
        assertEquals(View.GONE, start.visibility)
        pager.setCurrentItem(1, false)
        // After the jump a layout pass is let run; the page on screen is then the child whose left
        // edge equals the pager's scroll offset, and that child is clicked.
        TestSupport.settle(300)
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.performClick()
        // The click opens AdActivity with that banner's title and its url passed through
        // unchanged.
        val ad = shadowOf(guide).nextStartedActivity
        assertEquals(AdActivity::class.java.name, ad.component!!.className)
        assertEquals("引导1", ad.getStringExtra("title"))
        assertEquals("www.caddyapi.example:8083/vote?id=1", ad.getStringExtra("url"))

        pager.setCurrentItem(2, false)
        // Only the last page, index 2, shows the start button.
        assertEquals(View.VISIBLE, start.visibility)
        // On a first run the button opens the explanation, closes the guide and stores
        // first=false; the next test shows that with first=false the same button goes to login or
        // home instead.
        start.performClick()
        assertEquals(ExplanationActivity::class.java.name, started(guide))
        assertTrue(guide.isFinishing)
        assertFalse(guide.getSharedPreferences("caddyFirst", Activity.MODE_PRIVATE).getBoolean("first", true))
    }

    @Test
    fun guideWithoutServerPagesShowsBundledOnesAndLaterRoutesByToken() {
        // commit() writes synchronously, so the guide built next already reads first as false.
        RuntimeEnvironment.getApplication().getSharedPreferences("caddyFirst", Activity.MODE_PRIVATE)
                .edit().putBoolean("first", false).commit()
        var (guide, pager) = guide()
        assertEquals(3, pager.adapter!!.count)
        // The bundled pages carry no links, so none of them has a click listener.
        assertFalse((0 until pager.childCount).any { pager.getChildAt(it).hasOnClickListeners() })
        pager.setCurrentItem(2, false)
        guide.findViewById<View>(R.id.ac_guide__btn).performClick()
        // Not a first run and no token: the start button leads to login.
        assertEquals(LoginActivity::class.java.name, started(guide))

        TestSupport.logIn(server, "13800000701")
        // A fresh guide reads the token stored by logIn; the destructured vars are reassigned to
        // it.
        guide().let { guide = it.first; pager = it.second }
        pager.setCurrentItem(2, false)
        guide.findViewById<View>(R.id.ac_guide__btn).performClick()
        // With a token the same button leads straight home.
        assertEquals(HomeActivity::class.java.name, started(guide))
    }

    @Test
    fun guideWithoutTheServerShowsTheBundledPages() {
        // With nothing listening, the banner request fails and the guide falls back to the same
        // three bundled pages, the last of which still shows the start button.
        server.stop()
        val (guide, pager) = guide()
        assertEquals(3, pager.adapter!!.count)
        pager.setCurrentItem(2, false)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.ac_guide__btn).visibility)
    }

    @Test
    fun explanationTapsThroughSevenPicturesToLogin() {
        val explanation = Robolectric.buildActivity(ExplanationActivity::class.java).setup().get()
        val picture = explanation.findViewById<ImageView>(R.id.activity_explanationIv)
        // Each of the six taps swaps the picture's background to the next drawable in this order;
        // the shadow reports which resource each drawable came from.
        for (next in listOf(R.drawable.bg_explanationtwo, R.drawable.bg_explanationthree, R.drawable.bg_explanationfour,
                R.drawable.bg_explanationfive, R.drawable.bg_explanationsix, R.drawable.bg_explanationseven)) {
            picture.performClick()
            assertEquals(next, shadowOf(picture.background).createdFromResId)
        }
        // The six taps start nothing; only the tap on the seventh picture opens login and finishes
        // the screen.
        assertNull(started(explanation))
        picture.performClick()
        assertEquals(LoginActivity::class.java.name, started(explanation))
        assertTrue(explanation.isFinishing)
    }

    @Test
    fun explanationSkipLeadsHomeWhenLoggedIn() {
        // With a token the skip label bypasses the pictures and login and goes home.
        TestSupport.logIn(server, "13800000702")
        val explanation = Robolectric.buildActivity(ExplanationActivity::class.java).setup().get()
        explanation.findViewById<View>(R.id.activity_explanationJumpTv).performClick()
        assertEquals(HomeActivity::class.java.name, started(explanation))
        assertTrue(explanation.isFinishing)
    }

    /**
     * Builds AdActivity the way a banner click starts it, with the title and url extras set.
     */
    private fun adPage(url: String): AdActivity = Robolectric.buildActivity(AdActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), AdActivity::class.java).putExtra("title", "AGWC 投票").putExtra("url", url)).setup().get()

    @Test
    fun adPageLogsInForALinkAndHandsThePickedFileToThePage() {
        val ad = adPage("http://www.caddyapi.example:8083/vote")
        val webView = ad.findViewById<WebView>(R.id.ac_webView)
        val web = shadowOf(webView)
        assertEquals("AGWC 投票", ad.findViewById<TextView>(R.id.ac_ad_title_tv).text.toString())
        // The page url gets phone1872 and vote1872 appended; with no login phone1872 is empty, and
        // a url with no query gets "?" followed by "&", as here.
        assertEquals("http://www.caddyapi.example:8083/vote?&phone1872=&vote1872=1", web.lastLoadedUrl)

        // Back from the login screen without logging in: the page stays where it was.
        web.webViewClient.shouldOverrideUrlLoading(webView, "http://www.caddyapi.example:8083/vote?id=3")
        // The id=3 link just above was intercepted and loaded with vote1872 appended; this
        // needLogin link is not loaded but starts login for a result.
        web.webViewClient.shouldOverrideUrlLoading(webView, "http://www.caddyapi.example:8083/vote?id=2&needLogin=1")
        shadowOf(ad).receiveResult(shadowOf(ad).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertEquals("http://www.caddyapi.example:8083/vote?id=3&vote1872=1", web.lastLoadedUrl)
        // The same link asked again starts login again.
        web.webViewClient.shouldOverrideUrlLoading(webView, "http://www.caddyapi.example:8083/vote?id=2&needLogin=1")
        val login = shadowOf(ad).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        TestSupport.logIn(server, "13800000703")
        // The result is still RESULT_CANCELED, yet this time a token exists, so the ad's own url
        // is reloaded with the phone filled in; the reload follows the stored login, not the
        // result code.
        shadowOf(ad).receiveResult(login.intent, Activity.RESULT_CANCELED, null)
        assertEquals("http://www.caddyapi.example:8083/vote?&phone1872=13800000703&vote1872=1", web.lastLoadedUrl)

        var picked: Array<Uri>? = null
        // The page's file request starts a chooser activity for a result, and the Uri in that
        // result's data reaches the page's callback as a one-element array.
        web.webChromeClient.onShowFileChooser(webView, ValueCallback { picked = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT)
        })
        val chooser = shadowOf(ad).nextStartedActivityForResult
        val photo = Uri.parse("content://media/external/images/media/7")
        shadowOf(ad).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(photo))
        assertArrayEquals(arrayOf(photo), picked)
    }

    @Test
    fun adPageBackGoesBackInThePageButClosesAtTheFirstOrAHomeUrl() {
        // Two pages that end the Back chain: the first link with only vote1872 appended, and an
        // index page tagged from=is1872Home.
        for (last in listOf("http://www.caddyapi.example:8083/vote?id=1&vote1872=1", "http://www.caddyapi.example:8083/index?from=is1872Home")) {
            val ad = adPage("www.caddyapi.example:8083/vote?id=1")
            val webView = ad.findViewById<WebView>(R.id.ac_webView)
            val web = shadowOf(webView)
            val back = ad.findViewById<View>(R.id.ac_ad_back_ibn)
            assertEquals("http://www.caddyapi.example:8083/vote?id=1&phone1872=&vote1872=1", web.lastLoadedUrl)
            // Robolectric's WebView loads nothing: each page shown is put in its history and finished here.
            web.pushEntryToHistory(web.lastLoadedUrl)
            // Following a link inside the page gives a second history entry, so Back can go back
            // within the WebView.
            web.webViewClient.shouldOverrideUrlLoading(webView, "http://www.caddyapi.example:8083/detail?id=2")
            web.pushEntryToHistory(web.lastLoadedUrl)
            web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)
            back.performClick()
            // Back on an ordinary page calls goBack once and keeps the screen open.
            assertEquals(1, web.goBackInvocations)
            assertFalse(ad.isFinishing)

            web.pushEntryToHistory(last)
            web.webViewClient.onPageFinished(webView, last)
            back.performClick()
            // On either last page Back makes no further goBack call and finishes the activity
            // instead, so the count stays at 1.
            assertEquals(1, web.goBackInvocations)
            assertTrue(ad.isFinishing)
        }
    }
}
