package com.dalvalio.golfcaddy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import caddyserver.CaddyServer
import com.dalvalio.golfcaddy.data.Token
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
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

    fun text(activity: Activity, id: Int) = activity.findViewById<android.widget.TextView>(id).text.toString()

    /** The row view at [pos] of [list], once the list has bound it. */
    fun row(list: android.support.v7.widget.RecyclerView, pos: Int): android.view.View {
        waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** Drops what the app asked to start so far (HomeActivity's permission request, say). */
    fun drainStarted() { while (shadowOf(App.instance()).nextStartedActivity != null) Unit }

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

    /** Registers a caddy and stores its login as the app does after logging in; returns the token. */
    fun logIn(server: CaddyServer, mobile: String, password: String = "123456"): String =
            registerCaddy(server, mobile, password).also { Token.setToken(it, mobile) }

    /** The bundled seed changed by [edit], written to a temp file for startServer (its images still come from the bundle). */
    fun seed(edit: (JSONObject) -> Unit): String {
        val json = JSONObject(CaddyServer::class.java.getResource("/caddyserver/seed.json")!!.readText())
        edit(json)
        return File.createTempFile("seed", ".json").apply { deleteOnExit(); writeText(json.toString()) }.path
    }

    /**
     * Answers the album pick that [activity] just started, as the gallery does: a content Uri of
     * the media store whose DATA column is a [w]x[h] JPEG of [color] written to the app's files; the SD card is in [storage].
     */
    fun pickFromAlbum(activity: Activity, color: Int, w: Int = 1200, h: Int = 1600, storage: String = android.os.Environment.MEDIA_MOUNTED) {
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        if (request.action != Intent.ACTION_PICK) throw AssertionError("no album pick: $request")
        ShadowEnvironment.setExternalStorageState(storage)
        val name = "${System.nanoTime()}"
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        FileOutputStream(File(activity.filesDir, "$name.jpg")).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Robolectric.setupContentProvider(AlbumProvider::class.java, "media")
        val picked = Intent().setData(android.net.Uri.parse("content://media/external/images/media/$name"))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked)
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

/**
 * The media store as the album and the camera use it: a row's DATA column is files/<id>.jpg, or
 * null while no such file exists; an insert (the camera's empty row) gets a new id.
 */
class AlbumProvider : android.content.ContentProvider() {
    override fun onCreate() = true
    override fun query(uri: android.net.Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        android.database.MatrixCursor(arrayOf(android.provider.MediaStore.Images.Media.DATA))
            .apply { addRow(arrayOf(File(context!!.filesDir, uri.lastPathSegment + ".jpg").takeIf { it.exists() }?.path)) }
    override fun getType(uri: android.net.Uri) = "image/jpeg"
    override fun insert(uri: android.net.Uri, v: android.content.ContentValues?): android.net.Uri = android.net.Uri.withAppendedPath(uri, "${System.nanoTime()}")
    override fun delete(uri: android.net.Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: android.net.Uri, v: android.content.ContentValues?, s: String?, a: Array<String>?) = 0
}
