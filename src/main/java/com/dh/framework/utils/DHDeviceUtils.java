/*
 * Device helpers: a stable hashed device id, random alphanumeric strings from a SecureRandom, and
 * a network check through ConnectivityManager.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Device facts.
 */
public class DHDeviceUtils {

    /**
     * 62 symbols; each output character is drawn uniformly from them.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private DHDeviceUtils() {
    }

    /**
     * MD5 of the device's id: ANDROID_ID, or a random id kept in the app's preferences when
     * there is none. The same device gives the same value.
     */
    public static String getDeviceMD5(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences sp = context.getSharedPreferences("dh_device", Context.MODE_PRIVATE);
            id = sp.getString("device_id", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before it is hashed and later
                // calls read the same one; clearing the app's data or this preferences file makes
                // a new one.
                sp.edit().putString("device_id", id).commit();
            }
        }
        // The raw id is never returned, only its 32-digit hex MD5.
        return DHSecurityUtils.getMd5(id);
    }

    /** A random string of letters and digits. */
    public static String getStringRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        // Length 0 gives an empty string; length 8 gives 8 characters out of 62^8 possible values.
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isNetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one still connecting, counts as offline.
        return info != null && info.isConnected();
    }
}
