package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import caddyserver.CaddyServer
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Helpers shared by the job tests: the server stand-in, waiting on the main looper, screenshots. */
object TestSupport {
    private val http = OkHttpClient()

    fun startServer(seed: String? = null): CaddyServer = CaddyServer.start(8083, seed)

    /** Idles the main looper until [cond] holds; OkHttp and the server answer on real threads. */
    fun waitFor(timeoutMs: Long = 8000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** Lets the app work for [ms] of real time (Picasso delivers on a delay). */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(50)
        }
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The next activity the app asked to start, waiting for it. */
    fun nextStarted(): Intent {
        var intent: Intent? = null
        waitFor { intent = shadowOf(App.instance()).nextStartedActivity; intent != null }
        return intent!!
    }

    fun <T : Activity> launch(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Posts a form to the server stand-in, as the app does, and returns the answer. */
    fun post(path: String, vararg params: Pair<String, String>): JSONObject {
        val body = FormBody.Builder().apply { params.forEach { add(it.first, it.second) } }.build()
        val request = Request.Builder().url(Api.baseUrl + path).post(body).build()
        http.newCall(request).execute().use { return JSONObject(it.body()!!.string()) }
    }

    /** Registers a caddy through the endpoints the app uses and returns the new token. */
    fun registerCaddy(server: CaddyServer, mobile: String, password: String = "123456"): String {
        val uuid = post("/vgo/precode").getString("data")
        post("/caddy/bindingMobileCode2", "mobile" to mobile, "type" to "4", "uuid" to uuid)
        val code = server.lastSms(mobile)
        val user = post("/caddy/apply", "mobile" to mobile, "smsCode" to code, "password" to password,
                "type" to "4", "courseNo" to "GC001")
        return user.getJSONObject("data").getString("token")
    }

    /** Draws the activity's window to target/screens/<name>.png. */
    fun shot(activity: Activity, name: String) {
        val view = activity.window.decorView
        waitFor { view.width > 0 }
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        FileOutputStream(File(dir, "$name.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
