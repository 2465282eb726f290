/*
 * Records tracking events as debug log lines. Each instance carries a fixed page, button and extra
 * text chosen by one of the getInstance factories, and the track methods combine these with the
 * call's own values. Every getInstance call builds a new object, and nothing is sent anywhere but
 * the log.
 */
package com.dh.platform.utils;

import android.app.Activity;
import android.content.Context;

import com.dh.logsdk.log.Log;

/**
 * Page, button and event tracking, written to the log (tag "DHAnalysis").
 */
public class AnalysisUtils {

    private static final String TAG = "DHAnalysis";

    /**
     * Final, so an instance's labels never change; labels that are not given are empty strings.
     */
    private final String page;
    private final String button;
    private final String extra;

    private AnalysisUtils(String page, String button, String extra) {
        this.page = page;
        this.button = button;
        this.extra = extra;
    }

    public static AnalysisUtils getInstance() {
        return new AnalysisUtils("", "", "");
    }

    /**
     * The button label is left empty.
     */
    public static AnalysisUtils getInstance(String page, String extra) {
        return new AnalysisUtils(page, "", extra);
    }

    public static AnalysisUtils getInstance(String page, String button, String extra) {
        return new AnalysisUtils(page, button, extra);
    }

    public void trackLogin(Context context, String channel) {
        Log.d(TAG, "login channel=" + channel);
    }

    public void trackPage(Activity activity) {
        Log.d(TAG, "page " + page + " extra=" + extra + " in " + name(activity));
    }

    public void trackButton(Activity activity) {
        Log.d(TAG, "button " + button + " on page " + page + " extra=" + extra + " in " + name(activity));
    }

    /**
     * Example: with page "login", trackCode(a, "E1", 0, "ok") logs the line "code E1 page login
     * result=0 msg=ok".
     */
    public void trackCode(Activity activity, String code, int result, String msg) {
        Log.d(TAG, "code " + code + " page " + page + " result=" + result + " msg=" + msg);
    }

    public void trackInit(Activity activity, String event, int result, String msg) {
        Log.d(TAG, "init " + event + " result=" + result + " msg=" + msg);
    }

    /**
     * Uses only the simple class name; a null activity prints "null" instead of throwing.
     */
    private static String name(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
