// Stand-in for the TapTap anti-addiction UI SDK's AntiAddictionUIKit (com.tapsdk.antiaddictionui).
// It plays the anti-addiction check of a verified adult player: startupWithTapTap answers the
// callback on the main looper with 500 (login allowed; the age limit becomes 18), or with the code
// a test's own call set for the next start (e.g. 1001: the player taps "switch account"). exit
// ends the session.
package com.tapsdk.antiaddictionui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;

import java.util.HashMap;
import java.util.Map;

public class AntiAddictionUIKit {

    public static final int LOGIN_SUCCESS = 500;
    public static final int SWITCH_ACCOUNT = 1001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile Config config;
    private static volatile AntiAddictionUICallback callback;
    private static volatile int nextStartupCode = LOGIN_SUCCESS;

    private AntiAddictionUIKit() {
    }

    /**
     * The code the next startupWithTapTap answers instead of 500 (e.g. 1001, switch account).
     */
    public static void setNextStartupCode(int code) {
        nextStartupCode = code;
    }

    public static void init(Activity activity, Config config) {
        AntiAddictionUIKit.config = config;
    }

    public static void setAntiAddictionCallback(AntiAddictionUICallback callback) {
        AntiAddictionUIKit.callback = callback;
    }

    public static void startupWithTapTap(Activity activity, final String userIdentifier) {
        if (config == null) {
            throw new IllegalStateException("AntiAddictionUIKit is not initialized");
        }
        final int code;
        synchronized (AntiAddictionUIKit.class) {
            code = nextStartupCode;
            nextStartupCode = LOGIN_SUCCESS;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (code == LOGIN_SUCCESS) {
                    AntiAddictionKit.setCurrentUserAgeLimit(18);
                } else {
                    AntiAddictionKit.setCurrentUserAgeLimit(-1);
                }
                Map<String, Object> extra = new HashMap<>();
                extra.put("userIdentifier", userIdentifier);
                AntiAddictionUICallback cb = callback;
                if (cb != null) {
                    cb.onCallback(code, extra);
                }
            }
        });
    }

    public static void exit() {
        AntiAddictionKit.setCurrentUserAgeLimit(-1);
    }
}
