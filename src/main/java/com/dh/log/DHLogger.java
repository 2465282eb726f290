/*
 * Writes SDK events to logcat under one fixed tag, each as one line of event code, bracketed level
 * and JSON text.
 */
package com.dh.log;

/**
 * Event log of the SDK, written to logcat (tag "DHLogger").
 */
public class DHLogger {

    private static final String TAG = "DHLogger";

    private DHLogger() {
    }

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" instead of failing.
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    /** An event: code such as "430074::SDK_CLIENT_ACCOUNTPWD_SERVER_SUC", level, DHLogJson text. */
    public static void d(String eventCode, String level, String json) {
        // Example: d("E1", "info", "{}") logs the line E1 [info] {}.
        android.util.Log.d(TAG, eventCode + " [" + level + "] " + json);
    }

    /**
     * Same line format as the three-argument d, at error priority.
     */
    public static void e(String eventCode, String level, String json) {
        android.util.Log.e(TAG, eventCode + " [" + level + "] " + json);
    }
}
