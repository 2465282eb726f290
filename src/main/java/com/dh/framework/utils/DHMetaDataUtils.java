/*
 * Typed reads of the meta-data bundle through DHFramework.getConf, which reads it lazily when init
 * has not run.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.dh.framework.DHFramework;

/**
 * The application meta-data (the bundle DHFramework.getConf(ctx).DATA holds).
 */
public class DHMetaDataUtils {

    private DHMetaDataUtils() {
    }

    public static Bundle getMetaData(Context context) {
        return DHFramework.getInstance().getConf(context).DATA;
    }

    /** The value as text (numbers included), or null when the key is absent. */
    public static String getString(Activity activity, String key) {
        Object value = getMetaData(activity).get(key);
        // An integer meta-data 42 comes back as the text 42.
        return value == null ? null : String.valueOf(value);
    }

    /** The value as a boolean; false when the key is absent. */
    public static Boolean getBoolean(Activity activity, String key) {
        Object value = getMetaData(activity).get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A string value counts when it reads true in any letter case; numbers such as 1 and any
        // other text give false.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }
}
