// Stand-in for the QQ SDK's Tencent (com.tencent.tauth), used by QQApi. It plays the QQ app on the
// device with one signed-in QQ user: login answers the listener on the main looper with
// onComplete({ret:0, openid, access_token, expires_in}) (openid stable per app id and user, a new
// access token each time), or with what a test's own call set for the next login (LOGIN_CANCEL:
// the user declines; LOGIN_ERROR: onError). No QQ screen is opened, so onActivityResultData has
// no result of its own to hand over and answers false.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class Tencent {

    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CANCEL = 1;
    public static final int LOGIN_ERROR = 2;

    private static final String QQ_USER = "qq-user-1";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile int nextLoginResult = LOGIN_SUCCESS;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * What the QQ user does at the next login: LOGIN_SUCCESS (default), LOGIN_CANCEL or
     * LOGIN_ERROR.
     */
    public static void setNextLoginResult(int result) {
        nextLoginResult = result;
    }

    /**
     * Starts a QQ login with the given scope; answers 0 when it started.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final int result;
        synchronized (Tencent.class) {
            result = nextLoginResult;
            nextLoginResult = LOGIN_SUCCESS;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (result == LOGIN_CANCEL) {
                    listener.onCancel();
                } else if (result == LOGIN_ERROR) {
                    listener.onError(new UiError(-6, "login failed", "the QQ authorisation was refused"));
                } else {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("ret", 0);
                        response.put("openid", md5(appId + ":" + QQ_USER));
                        response.put("access_token", randomHex(16));
                        response.put("expires_in", "7776000");
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.onComplete(response);
                }
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String randomHex(int bytes) {
        byte[] buf = new byte[bytes];
        RANDOM.nextBytes(buf);
        return hex(buf);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))).toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
