/*
 * A login-only channel plug-in. init keeps the activity. login stores its callback and answers it
 * at once, on the same call, with request 1, code 0 and loginData. logout answers request 4 on the
 * callback it is given. The fields are public so a test can change loginData before logging in,
 * and can read back initActivity or loginCallback on the one shared instance.
 */
package com.dh.platform.channel.demo;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.plugin.base.platform.IDHPlatform;

/** A channel plug-in as a third party writes one: login answers with its own auth data. */
public class DHPlatform2demo implements IDHPlatform {
    private static final DHPlatform2demo instance = new DHPlatform2demo();
    public Activity initActivity;
    public String loginData = "{\"openid\":\"demo-user-1\"}";
    /** The callback of the last login, on which the plug-in reports later events (4: logout). */
    public IDHSDKCallback loginCallback;

    public static DHPlatform2demo getInstance() {
        return instance;
    }

    public String sdkVersion() {
        return "1.0";
    }

    public void init(Activity activity, IDHSDKCallback callback) {
        initActivity = activity;
    }

    public void login(Activity activity, IDHSDKCallback callback) {
        loginCallback = callback;
        callback.onDALVADEXResult(1, 0, loginData);
    }

    public void logout(Activity activity, IDHSDKCallback callback) {
        // Answers on the callback passed in, not on the stored loginCallback.
        callback.onDALVADEXResult(4, 0, "");
    }

    public void execExtended(Activity activity, String json, IDHSDKCallback callback) {
    }
}
