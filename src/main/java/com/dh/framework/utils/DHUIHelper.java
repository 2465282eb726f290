/*
 * Shows a short toast from any thread: on the main thread it is shown at once, and from any other
 * thread the same toast is posted to DHFramework.MAINLOOP_HANDLER.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.dh.framework.DHFramework;

/**
 * UI helpers.
 */
public class DHUIHelper {

    private DHUIHelper() {
    }

    /** A short toast, shown on the main thread. */
    public static void ShowToast(final Context context, final String msg) {
        // A null context shows nothing and posts nothing.
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            DHFramework.MAINLOOP_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
