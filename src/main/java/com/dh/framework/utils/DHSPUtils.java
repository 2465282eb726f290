/*
 * Thin wrapper over private SharedPreferences; getInstance makes a new wrapper on each call, and
 * it holds only a context.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences of the SDK. getString/setString use the file "dh_sdk".
 */
public class DHSPUtils {

    private static final String DEFAULT_FILE = "dh_sdk";

    private final Context context;

    private DHSPUtils(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept so a wrapper never holds on to an activity.
        this.context = app != null ? app : context;
    }

    public static DHSPUtils getInstance(Context context) {
        return new DHSPUtils(context);
    }

    /**
     * Any file name may be opened here; getString and setString fix it to dh_sdk.
     */
    public SharedPreferences getSharedPreferences(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences(DEFAULT_FILE).getString(key, defValue);
    }

    public boolean setString(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return getSharedPreferences(DEFAULT_FILE).edit().putString(key, value).commit();
    }
}
