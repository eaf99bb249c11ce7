package com.dalvalio.golfcaddy

import android.os.Looper
import caddyserver.CaddyServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.Socket

/**
 * The start (README): starts the server stand-in unless one answers, launches MainActivity as
 * the launcher does, lets the splash run, prints where it leads and writes screenshots.
 * Not named *Test, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {
    @Test
    fun start() {
        val running = try { Socket("www.caddyapi.example", 8083).close(); true } catch (e: Exception) { false }
        val server = if (running) null else CaddyServer.start(8083, null)
        try {
            val splash = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            TestSupport.waitFor(15000) { splash.findViewById<android.view.View>(R.id.ivBg).visibility == android.view.View.VISIBLE }
            TestSupport.waitFor(15000) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle(); splash.isFinishing }
            TestSupport.shot(splash, "start-1-splash")
            val next = TestSupport.nextStarted()
            println("Splash led to: " + next.component!!.className)
            val screen = TestSupport.launch<android.app.Activity>(next)
            TestSupport.settle(3000)
            TestSupport.shot(screen, "start-2-" + screen.javaClass.simpleName)
            println("Showing: " + screen.javaClass.name + " (screenshots in target/screens)")
        } finally {
            server?.stop()
        }
    }
}
