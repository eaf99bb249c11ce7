// Stand-in for Walle's channel reader (com.meituan.android.walle). It does not read the APK
// signing block: it always answers null, meaning no channel was written into the APK.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
