// Stand-in for the Shanyan one-key login SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk).
// It plays the device: a CMCC SIM card with the phone number 13800138000. init answers 1022; the
// pre-fetch answers 1022 with the operator (telecom), the masked number and the operator's
// protocol name/URL; the login authorisation answers 1000 with a token for the SIM's number, or
// the code a test's own call set for the next authorisation (1011: the user went back).
// Token format (what the account server stand-in reads in "flashtoken"): "sy_<phone>_<random hex
// nonce>", so the server's exchange of the token finds the phone it stands for.
// Answers arrive on the main looper.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final String PHONE = "13800138000";
    private static volatile int nextAuthCode = 1000;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The code the next login authorisation answers instead of 1000 (1011: the user goes back).
     */
    public static void setNextAuthCode(int code) {
        nextAuthCode = code;
    }

    /**
     * The flag is ignored here. The real SDK uses it to switch its debug log output on.
     */
    public void setDebug(boolean debug) {
    }

    /**
     * Context and appId are ignored, so init answers 1022 even for an unknown app id, which the
     * real SDK rejects.
     */
    public void init(Context context, final String appId, final InitListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, result("init success"));
            }
        });
    }

    /**
     * It answers 1022 even without init or mobile data, though the real pre-fetch needs both.
     */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                JSONObject info = new JSONObject();
                try {
                    info.put("telecom", "CMCC");
                    info.put("number", PHONE.substring(0, 3) + "****" + PHONE.substring(PHONE.length() - 4));
                    info.put("protocolName", "中国移动认证服务条款");
                    info.put("protocolUrl", "https://wap.cmpassport.com/resources/html/contract.html");
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.getPhoneInfoStatus(1022, info.toString());
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        final int code;
        synchronized (OneKeyLoginManager.class) {
            code = nextAuthCode;
            nextAuthCode = 1000;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (code == 1011) {
                    listener.getLoginTokenStatus(1011, result("user pressed back"));
                } else if (code != 1000) {
                    listener.getLoginTokenStatus(code, result("auth failed"));
                } else {
                    JSONObject token = new JSONObject();
                    try {
                        token.put("token", tokenFor(PHONE));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    listener.getLoginTokenStatus(1000, token.toString());
                }
            }
        });
    }

    private static String tokenFor(String phone) {
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        StringBuilder hex = new StringBuilder();
        for (byte b : nonce) {
            hex.append(String.format("%02x", b & 0xFF));
        }
        return "sy_" + phone + "_" + hex;
    }

    private static String result(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }
}
