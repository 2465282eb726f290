/*
 * Runs a WeChat QR-code login. It asks the login server for an SDK ticket, signs it with SHA-1 and
 * starts a different-device OAuth attempt through the WeChat OpenSDK, with itself as the OAuth
 * listener. When the OpenSDK returns a QR image, a ScanDialog shows it, and a delayed message 1 on
 * this main-looper Handler re-runs the ticket request after five minutes to refresh the code. When
 * the OpenSDK reports a result, a success code is exchanged for a login through LoginManager, and
 * any failure goes to the LoginListener. The shown code only ever sets mClose to true, in
 * onAuthFinish(). Once it is set, later server responses, refreshes and OpenSDK results no longer
 * reach the listener, so each instance serves one login.
 */
package com.dalvadex.login.channel.wechat.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.server.DHUrl;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * @name ScanAuth
 * @description 微信扫描登录验证
 */
public class ScanAuth extends Handler implements OAuthListener {
    private static String TAG = "DHUnion#wechat";

    /**
     * Volatile so that a write made by one thread is seen by whichever thread runs the next
     * callback. The dialog is created on the first QR code and reused for every refresh.
     */
    protected volatile ScanDialog mDialog;
    protected Activity mActivity;
    protected final String mAppId;
    protected final int mChanID;
    protected final LoginListener mListener;

    protected volatile boolean mClose;

    public ScanAuth(Activity activity, String appId, int channelId, LoginListener listener) {
        // Binding to the main looper makes handleMessage(Message), and with it each QR refresh,
        // run on the UI thread whatever thread built this object.
        super(Looper.getMainLooper());

        mAppId = appId;
        mChanID = channelId;
        mActivity = activity;
        mListener = listener;
    }

    public void onAuthGotQrcode() {
        Log.d(TAG, "onAuthGotQrcode()");
        Activity activity = mActivity;

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("appid", CacheManager.getString("dh_appId"));
        params.put("action", "authgotqrcode");
        String url = DHUrl.queryUrl(activity, "login", null) + "/Native/AjaxQuickLoginSDK.ashx";
        DHHttpUtils.post(activity, url, params, new DHHttpCallBack<String>(activity, true) {
            {
                // This is an instance initializer, so onStart() runs when the callback is
                // constructed, before post() is called.
                onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ScanAuth.this.handleMessage(strMsg);
            }

            @Override
            public void onSuccess(final String t) {
                super.onSuccess(t);
                // A response that arrives after the attempt is finished is dropped, so a closed
                // login never starts a new OpenSDK attempt.
                if (!mClose) {
                    try {
                        JSONObject respObj = new JSONObject(t);
                        int code = respObj.getInt("resultCode");
                        // Any result code other than 10000 counts as failure, and the raw response
                        // text becomes the failure message.
                        if (code != 10000) {
                            ScanAuth.this.handleMessage(t);
                            return;
                        }

                        String timestamp = Long.toString(System.currentTimeMillis());
                        final String noncestr = DHDeviceUtils.getStringRandom(50);
                        String sdkTicket = respObj.getString("datum");
                        // The keys are joined in alphabetical order. The same noncestr and
                        // timestamp are passed to auth() below, so the signed values match the
                        // ones sent.
                        String signSource = "appid=" + mAppId + "&noncestr=" + noncestr + "&sdk_ticket=" + sdkTicket + "&timestamp=" + timestamp;

                        MessageDigest md = MessageDigest.getInstance("SHA-1");
                        md.update(signSource.getBytes());
                        byte[] sha1 = md.digest();
                        // SHA-1 摘要转为大写十六进制字符串
                        int rounds = sha1.length << 1;
                        char[] results = new char[rounds];
                        // Each byte yields two hex characters, so a 20-byte SHA-1 digest gives
                        // rounds = 40. Here i walks the output characters and n walks the digest
                        // bytes.
                        for (int i = 0, n = 0; i < rounds; ) {
                            int val = sha1[n];
                            int low = val & 0x0F;
                            // Masking with 0xF0 before shifting removes the sign extension. Byte
                            // 0xAB becomes int -85, yet high = 0xA0 >> 4 = 10 gives 'A' and low =
                            // 11 gives 'B'.
                            int high = (val & 0xF0) >> 4;
                            results[i++] = (char) (high < 10 ? '0' + high : 'A' + high - 10);
                            results[i++] = (char) (low < 10 ? '0' + low : 'A' + low - 10);
                            n++;
                        }
                        String signature = new String(results);

                        IDiffDevOAuth auth = DiffDevOAuthFactory.getDiffDevOAuth();
                        // Stops any attempt the returned instance is still running, as on a
                        // five-minute refresh, before starting a new one for the snsapi_userinfo
                        // scope.
                        auth.stopAuth();
                        auth.auth(mAppId, "snsapi_userinfo", noncestr, timestamp, signature, ScanAuth.this);
                    } catch (Throwable e) {
                        Log.e(TAG, e.getMessage());
                        ScanAuth.this.handleMessage(e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The dialog is built once and reused, so a refresh only swaps the image. Any error while
     * showing it cancels the refresh, detaches from the OpenSDK and reports a failure.
     */
    @Override
    public void onAuthGotQrcode(final String username, byte[] imgBuf) {
        Log.d(TAG, "onAuthGotQrcode(String, byte[])");
        try {
            if (!mClose) {
                if (mDialog == null) {
                    mDialog = new ScanDialog(mActivity);
                }
                mDialog.show(imgBuf, this);

                // 5 * 60 * 1000 = 300000 ms. When message 1 fires, onAuthGotQrcode() fetches a new
                // ticket, and the next QR image schedules the next refresh.
                sendEmptyMessageDelayed(1, 5 * 60 * 1000);
            }
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
            onQrcodeDismiss();
            handleMessage(e.getMessage());
        }
    }

    /**
     * Reports a failure at most once per instance, because onAuthFinish() sets mClose and every
     * later call is silent. This overloads Handler's handleMessage rather than overriding it.
     */
    public void handleMessage(String strMessage) {
        Log.d(TAG, "handleMessage(String)");
        if (!mClose) {
            onAuthFinish();
            if (mListener != null) {
                mListener.onLoginFail(strMessage);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Log.d(TAG, "handleMessage(Message)");
        switch (msg.what) {
        // Message 1 is the only message sent here, and it is the QR refresh.
        case 1:
            onAuthGotQrcode();
            break;
        }
    }

    /**
     * Dismissing the dialog runs ScanDialog.dismiss(), which calls onQrcodeDismiss() to cancel the
     * refresh and detach from the OpenSDK.
     */
    public void onAuthFinish() {
        Log.d(TAG, "onAuthFinish()");
        mClose = true;
        removeMessages(1);
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        Log.d(TAG, "onAuthFinish(OAuthErrCode, String)");
        // A finished attempt without a shown dialog is never detached, so the OpenSDK also hands
        // it the results of a later attempt; only the current ScanAuth reports them.
        if (mClose) {
            return;
        }
        onAuthFinish();

        // A code of 0 is taken as success, and authCode goes to the server as {"code": authCode}
        // for channel mChanID. Any other code fails with both values in the message.
        if (errCode.getCode() == 0) {
            Log.d(TAG, "success");
            final Activity activity = mActivity;

            JsonObject object = new JsonObject();
            object.addProperty("code", authCode);
            AnalysisUtils.getInstance().trackLogin(activity, "wechat");
            // mClose is already set at this point, so these results go straight to the listener.
            // Routing them through handleMessage(String) would drop them.
            LoginManager.getInstance().oauthLogin(activity, object.toString(), mChanID, new DHHttpCallBack<String>(activity, true) {
                {
                    onStart();
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (mListener != null) {
                        mListener.onLoginFail(strMsg);
                    }
                }

                @Override
                public void onSuccess(final String t) {
                    super.onSuccess(t);
                    Log.d(TAG, "onSuccess: " + t);
                    if (mListener != null) {
                        mListener.onLoginSuccess(t);
                    }
                }
            });
        } else {
            // onAuthFinish() above already set mClose, so report here rather than through handleMessage.
            if (mListener != null) {
                mListener.onLoginFail("wechat scan error: " + errCode.getCode() + ", " + authCode);
            }
        }
    }

    /**
     * Scanning only logs. The dialog stays up until a result arrives or the user closes it.
     */
    @Override
    public void onQrcodeScanned() {
        Log.d(TAG, "onQrcodeScanned()");
    }

    public void onQrcodeDismiss() {
        Log.d(TAG, "onQrcodeDismiss()");
        // Cancels the pending refresh so a closed dialog does not trigger a new ticket request.
        // Errors from detach() are only logged.
        removeMessages(1);
        try {
            IDiffDevOAuth auth = DiffDevOAuthFactory.getDiffDevOAuth();
            auth.detach();
        } catch (Throwable e) {
            Log.e(TAG, e.getMessage());
        }
    }

}
