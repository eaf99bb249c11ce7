/*
 * Turns the result of a web page's file-chooser activity, started with request code 10000, into
 * the URI array the page's callback expects.
 */
package com.dalvalio.golfcaddy.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

public class WebUtil {
    private static final int FILE_CHOOSER_RESULT_CODE = 10000;

    /**
     * Hands the files picked for a web page's file chooser (Android 5.0+) to its callback, once;
     * null when the pick was cancelled.
     */
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent intent, ValueCallback<Uri[]> uploadMessageAboveL) {
        // Results for other request codes, or with no pending callback, are ignored without
        // calling anything.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            ClipData clipData = intent.getClipData();
            // A pick of several files arrives as ClipData and a single pick as the data string. A
            // RESULT_OK with neither, or a missing intent, also passes null.
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            } else if (intent.getDataString() != null) {
                results = new Uri[]{Uri.parse(intent.getDataString())};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
    }
}
