/*
 * Thin wrappers over android.util.Log: the one-argument forms use the fixed tag, the two-argument
 * forms take the caller's tag, and every message goes through String.valueOf, so a null message
 * prints as "null".
 */
package com.dh.logsdk.log;

/**
 * The SDK's logger, written to logcat (tag "DHSDK" for the one-argument forms).
 */
public class Log {

    private static final String TAG = "DHSDK";

    private Log() {
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    /**
     * The caller's tag is passed through as given.
     */
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Verbose and info have only the fixed-tag form.
     */
    public static void v(String msg) {
        android.util.Log.v(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        android.util.Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }
}
