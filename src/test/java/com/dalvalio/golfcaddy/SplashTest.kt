/*
 * Runs the launcher activity under Robolectric with native graphics, samples one pixel of its
 * background picture and reads which activity it starts once it finishes. A server is started only
 * by the tests that need one and stopped afterwards; with none running, the picture has to come
 * from the app itself. Where the splash leads depends on the first-run preference and on whether a
 * login token is stored.
 */
package com.dalvalio.golfcaddy

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.activitys.GuideActivity
import com.dalvalio.golfcaddy.activitys.HomeActivity
import com.dalvalio.golfcaddy.activitys.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The splash (MainActivity, the launcher): its picture, then where it leads. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SplashTest {
    /**
     * Null while a test runs with no server at all; stop() skips it then.
     */
    private var server: CaddyServer? = null

    @After
    fun stop() {
        server?.stop()
    }

    /** Runs the splash once; returns the colour of its picture and the activity it opens. */
    private fun runSplash(): Pair<Int, String> {
        val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val image = splash.findViewById(R.id.ivBg) as ImageView
        // The picture is set asynchronously, so pixel (5, 5) is read only once a bitmap is in
        // place.
        TestSupport.waitFor { image.drawable is BitmapDrawable }
        val colour = (image.drawable as BitmapDrawable).bitmap.getPixel(5, 5)
        // The splash finishes on its own; up to 10 seconds are allowed before the started intent
        // is read.
        TestSupport.waitFor(10000) { splash.isFinishing }
        return colour to TestSupport.nextStarted().component!!.className
    }

    /**
     * commit writes the flag at once, so the next runSplash already sees it.
     */
    private fun firstRun(first: Boolean) = App.instance().getSharedPreferences("caddyFirst", Activity.MODE_PRIVATE)
            .edit().putBoolean("first", first).commit()

    @Test
    fun bannerIsShownThenFirstRunLaterRunAndLoggedInRoute() {
        server = TestSupport.startServer()
        val banner = Color.rgb(11, 110, 63)
        // A fresh install goes to the guide; with the flag set false it goes to login; after logIn
        // stores a token it goes to home.
        assertEquals(banner to GuideActivity::class.java.name, runSplash())
        firstRun(false)
        assertEquals(banner to LoginActivity::class.java.name, runSplash())
        TestSupport.logIn(server!!, "13900000001")
        assertEquals(banner to HomeActivity::class.java.name, runSplash())
    }

    @Test
    fun withoutBannerOrServerTheBundledPictureShows() {
        assertEquals(Color.rgb(0, 170, 78) to GuideActivity::class.java.name, runSplash())
        // Removing the start banner from the seed must leave the same bundled picture as having no
        // server at all.
        server = TestSupport.startServer(TestSupport.seed { it.getJSONObject("banners").remove("agwc_caddy_app_start") })
        assertEquals(Color.rgb(0, 170, 78) to GuideActivity::class.java.name, runSplash())
    }
}
