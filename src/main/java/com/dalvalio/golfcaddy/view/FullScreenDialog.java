/*
 * Dialog that uses the platform full-window Theme by default and records the Activity that owns
 * it.
 */
package com.dalvalio.golfcaddy.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class FullScreenDialog extends Dialog {
    public FullScreenDialog(Context context) {
        // android.R.style.Theme is a plain full-window theme, giving the dialog its full-screen
        // look.
        this(context, android.R.style.Theme);
    }

    public FullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Casts the context to Activity, so a non-Activity Context throws ClassCastException here.
        setOwnerActivity((Activity) context);
    }

    /**
     * This constructor does not call setOwnerActivity, so no owner is recorded.
     */
    protected FullScreenDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
