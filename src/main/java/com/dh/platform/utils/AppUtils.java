/*
 * Reads app facts from an Activity's application info.
 */
package com.dh.platform.utils;

import android.app.Activity;

/**
 * App facts.
 */
public class AppUtils {

    private AppUtils() {
    }

    /** The application's label. */
    public static String getAppName(Activity activity) {
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        // A null label becomes an empty string, so callers always get a String.
        return label == null ? "" : label.toString();
    }
}
