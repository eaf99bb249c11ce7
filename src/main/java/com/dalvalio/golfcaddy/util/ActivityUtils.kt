/*
 * Static helpers: one adds a fragment into a container view and commits at once; the other is a
 * Context extension showing a Toast.
 */
package com.dalvalio.golfcaddy.util

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.widget.Toast

class ActivityUtils {
    companion object {
        fun addFragmentToActivity(fragmentManager: FragmentManager, fragment: Fragment, framId: Int) {
            val transaction = fragmentManager.beginTransaction()
            transaction.add(framId, fragment)
            transaction.commit()
        }

        /**
         * Declared inside the companion, so callers must import it from ActivityUtils.Companion to
         * use it; it defaults to a long display.
         */
        fun Context.toast(message: CharSequence, duration: Int = Toast.LENGTH_LONG) {
            Toast.makeText(applicationContext, message, duration).show()
        }
    }
}
