// Stand-in for the Shanyan one-key login SDK's OneKeyLoginManager (com.chuanglan.shanyan_sdk).
// It plays the device: a SIM card with a phone number (by default 13800138000 on CMCC; a test or
// run sets another with setDevicePhone, or none). init answers 1022; the pre-fetch answers 1022
// with the operator (telecom), the masked number and the operator's protocol name/URL, or 1023
// without a SIM; the login authorisation answers 1000 with a token for the SIM's number, or the
// code a test's own call set for the next authorisation (1011: the user went back).
// Token format (what the account server stand-in reads in "flashtoken"): "sy_<phone>_<random hex
// nonce>", so the server's exchange of the token finds the phone it stands for.
// Answers arrive on the main looper.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

    private static volatile String devicePhone = "13800138000";
    private static volatile String deviceTelecom = "CMCC";
    private static volatile int nextAuthCode = 1000;

    private volatile boolean debug;
    private volatile String appId;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The device's SIM: its phone number and operator ("CMCC", "CUCC" or "CTCC"). A null or
     * empty phone means no SIM (the pre-fetch and the authorisation then fail with 1023).
     */
    public static void setDevicePhone(String phone, String telecom) {
        devicePhone = phone;
        deviceTelecom = telecom;
    }

    /**
     * The code the next login authorisation answers instead of 1000 (1011: the user goes back).
     */
    public static void setNextAuthCode(int code) {
        nextAuthCode = code;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void init(Context context, final String appId, final InitListener listener) {
        this.appId = appId;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.getInitStatus(1022, result("init success"));
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        final String phone = devicePhone;
        final String telecom = deviceTelecom;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(phone)) {
                    listener.getPhoneInfoStatus(1023, result("no SIM card"));
                    return;
                }
                JSONObject info = new JSONObject();
                try {
                    info.put("telecom", telecom);
                    info.put("number", mask(phone));
                    info.put("protocolName", protocolName(telecom));
                    info.put("protocolUrl", protocolUrl(telecom));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.getPhoneInfoStatus(1022, info.toString());
            }
        });
    }

    public void loginAuth(final LoginAuthListener listener) {
        final String phone = devicePhone;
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
                } else if (TextUtils.isEmpty(phone)) {
                    listener.getLoginTokenStatus(1023, result("no SIM card"));
                } else {
                    JSONObject token = new JSONObject();
                    try {
                        token.put("token", tokenFor(phone));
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

    private static String mask(String phone) {
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static String protocolName(String telecom) {
        if ("CUCC".equals(telecom)) {
            return "中国联通认证服务协议";
        } else if ("CTCC".equals(telecom)) {
            return "中国电信天翼账号服务条款";
        }
        return "中国移动认证服务条款";
    }

    private static String protocolUrl(String telecom) {
        if ("CUCC".equals(telecom)) {
            return "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html";
        } else if ("CTCC".equals(telecom)) {
            return "https://e.189.cn/sdk/agreement/detail.do";
        }
        return "https://wap.cmpassport.com/resources/html/contract.html";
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
