// Stand-in for Anko's async helpers (org.jetbrains.anko): only async and uiThread, which this app calls.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The receiver of an async block; it keeps the object async was called on. */
class AnkoAsyncContext<T>(val receiver: T)

private val executor = Executors.newCachedThreadPool()

/** Runs task on a background thread; an exception it throws ends up in the returned Future. */
fun <T> T.async(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    return executor.submit<Unit> { context.task() }
}

/** Runs f on the main thread with the object async was called on (at once if already there). */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f(receiver) else Handler(Looper.getMainLooper()).post { f(receiver) }
}
