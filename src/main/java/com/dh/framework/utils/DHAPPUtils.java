/*
 * Reads the locale from the activity's resources, falling back to the JVM default.
 */
package com.dh.framework.utils;

import android.app.Activity;

import java.util.Locale;

/**
 * App facts.
 */
public class DHAPPUtils {

    private DHAPPUtils() {
    }

    /** True when the device's locale is Chinese (language zh or country CN). */
    public static boolean isChina(Activity activity) {
        Locale locale = activity.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // Either test is enough: zh_TW and en_CN both count, en_US does not.
        return "zh".equals(locale.getLanguage()) || "CN".equals(locale.getCountry());
    }
}
