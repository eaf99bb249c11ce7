/*
 * Saves the file at the "url" extra to a fixed file in the app's external files folder on a new
 * thread, then starts the package installer on it. The installer gets a FileProvider content URI
 * with read permission. Whether the download works or not, the service then stops itself for this
 * start, and START_NOT_STICKY keeps the system from restarting it after a kill.
 */
package com.dalvalio.golfcaddy.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new APK given in the "url" extra, then opens it with the package installer.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fixed name, so each download overwrites the last one.
                File file = new File(getExternalFilesDir(null), "golfcaddy.apk");
                Request request = new Request.Builder().url(url).build();
                // try-with-resources closes both the response and the file even when the download
                // fails.
                try (Response response = new OkHttpClient().newCall(request).execute();
                     OutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status is turned into an exception, so the catch logs it and
                        // no installer is started.
                        throw new IOException("HTTP " + response.code());
                    }
                    InputStream in = response.body().byteStream();
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                    // Closed before the installer starts so the file is complete on disk; the
                    // later automatic close of an already closed stream has no further effect.
                    out.close();
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The authority must match the FileProvider declared for this package.
                    Uri uri = FileProvider.getUriForFile(DownloadService.this, getPackageName() + ".fileprovider", file);
                    install.setDataAndType(uri, "application/vnd.android.package-archive");
                    // NEW_TASK is needed to start an activity from a service, and the read grant
                    // lets the installer open the content URI.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + url, e);
                }
                // stopSelf with this startId leaves the service running if a newer start has
                // arrived.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }
}
