// Stand-in for the TapTap login SDK's TapLoginHelper (com.taptap.sdk). It plays the TapTap app on
// the device with one signed-in player ("TapTap 玩家"): after init with a client id,
// startTapLogin answers the registered callback on the main looper with onLoginSuccess (and the
// current token and profile are set), or with what a test's own call set for the next login
// (LOGIN_CANCEL: the player declines; LOGIN_ERROR: the authorisation fails).
// The player's openid is per client id and the unionid per player, both stable on the device.
package com.taptap.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class TapLoginHelper {

    public static final int LOGIN_SUCCESS = 0;
    public static final int LOGIN_CANCEL = 1;
    public static final int LOGIN_ERROR = 2;

    private static final String PLAYER = "taptap-player-1";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static volatile String clientId;
    private static volatile TapLoginResultCallback loginCallback;
    private static volatile AccessToken currentAccessToken;
    private static volatile Profile currentProfile;
    private static volatile int nextLoginResult = LOGIN_SUCCESS;

    private TapLoginHelper() {
    }

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    /**
     * What the player does at the next startTapLogin: LOGIN_SUCCESS (default), LOGIN_CANCEL or
     * LOGIN_ERROR.
     */
    public static void setNextLoginResult(int result) {
        nextLoginResult = result;
    }

    public static void init(Activity activity, String clientId, LoginSdkConfig config) {
        TapLoginHelper.clientId = clientId;
    }

    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    public static void startTapLogin(Activity activity, String permission) {
        final String id = clientId;
        if (TextUtils.isEmpty(id)) {
            throw new IllegalStateException("TapLoginHelper is not initialized");
        }
        final int result;
        synchronized (TapLoginHelper.class) {
            result = nextLoginResult;
            nextLoginResult = LOGIN_SUCCESS;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                TapLoginResultCallback callback = loginCallback;
                if (result == LOGIN_CANCEL) {
                    if (callback != null) {
                        callback.onLoginCancel();
                    }
                    return;
                }
                if (result == LOGIN_ERROR) {
                    if (callback != null) {
                        callback.onLoginError(new AccountGlobalError(500, "authorization failed"));
                    }
                    return;
                }
                AccessToken token = new AccessToken();
                token.kid = randomHex(16);
                token.access_token = randomHex(16);
                token.mac_key = randomHex(20);
                token.mac_algorithm = "hmac-sha-1";
                currentAccessToken = token;
                currentProfile = new Profile("TapTap 玩家", "", md5(id + ":" + PLAYER), md5("union:" + PLAYER));
                if (callback != null) {
                    callback.onLoginSuccess(token);
                }
            }
        });
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentAccessToken = null;
        currentProfile = null;
    }

    private static String randomHex(int bytes) {
        byte[] buf = new byte[bytes];
        RANDOM.nextBytes(buf);
        return hex(buf);
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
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
