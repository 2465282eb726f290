/*
 * Runs QQ authorisation through the Tencent SDK, either for a login or for an account bind, and
 * both use one uiListener. login and link store the activity and listener and set linking before
 * startAuth. The SDK answer, whether direct or relayed through onActivityResult, goes by linking
 * to login or bind, and both call LoginManager with the configured channelId. fail, onCancel and
 * the network callbacks report to the listener of the current mode, and before a successful init
 * every request fails at once.
 */
package com.dalvadex.login.channel.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;
import com.google.gson.JsonObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ login and link. Eager singleton like WechatApi: the activity and listeners of the latest
 * login or link receive the QQ answer. The openid and access token of the answer are sent as the
 * cpdata {"openid","access_token"} of an oauth login (channel from meta-data qq_channelId), or in
 * link mode bound to the saved login with oauthBindAccount.
 */
public class QQApi {

    private static final QQApi instance = new QQApi();

    private QQApi() {
    }

    public static QQApi getInstance() {
        return instance;
    }

    /**
     * Created in init only when an app id is configured; startAuth checks inited before it uses
     * this.
     */
    private Tencent tencent;
    private String appId;
    private int channelId;
    private volatile boolean inited = false;
    /**
     * Picks the listener and the server call for every answer and is set by the latest login or
     * link, so an answer goes to whichever call was made last.
     */
    private volatile boolean linking = false;

    private Activity mActivity;
    private LoginListener loginListener;
    private LinkListener linkListener;

    public boolean isInited() {
        return this.inited;
    }

    /**
     * Reads qq_appId and qq_channelId from the framework's meta-data bundle. Without an app id,
     * inited stays false and QQ is skipped. A numeric app id is kept by the manifest as a number,
     * so it is read as any value and turned into text.
     */
    public void init(Activity activity) {
        Log.d("初始化 QQ SDK");
        Bundle metaData = DHFramework.getInstance().getConf(activity).DATA;
        Object id = metaData.get("qq_appId");
        this.appId = id == null ? null : String.valueOf(id);
        // Bundle.getInt returns 0 when the key is missing or not an int, and that 0 is then used
        // as the channel.
        this.channelId = metaData.getInt("qq_channelId");
        if (DHTextUtils.isEmpty(this.appId)) {
            this.inited = false;
            Log.d("未配置 QQ SDK 跳过");
            return;
        }
        Log.d("初始化 QQ appid:" + this.appId + ",qqChannelId:" + this.channelId);
        this.tencent = Tencent.createInstance(this.appId, activity.getApplicationContext());
        this.inited = true;
    }

    public void login(Activity activity, LoginListener listener) {
        this.mActivity = activity;
        this.loginListener = listener;
        // The other mode's listener is cleared, so fail and onCancel reach only the listener of
        // this call.
        this.linkListener = null;
        this.linking = false;
        startAuth(activity);
    }

    /**
     * Runs the same QQ authorisation, then binds the QQ account to the saved login instead of
     * logging in.
     */
    public void link(Activity activity, LinkListener listener) {
        this.mActivity = activity;
        this.linkListener = listener;
        this.loginListener = null;
        this.linking = true;
        startAuth(activity);
    }

    /**
     * Forwarded from DALVADEXPlatform.onActivityResult: a QQ screen's answer goes to the same
     * listener as a direct one.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, this.uiListener);
    }

    private void startAuth(Activity activity) {
        if (!this.inited) {
            fail("QQ 未初始化");
            return;
        }
        this.tencent.login(activity, "all", this.uiListener);
    }

    private void fail(String msg) {
        // Only the current mode's listener is told, and with a null listener the message is
        // dropped.
        if (this.linking) {
            if (this.linkListener != null) {
                this.linkListener.onFail(msg);
            }
        } else if (this.loginListener != null) {
            this.loginListener.onLoginFail(msg);
        }
    }

    private final IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.d("QQ onComplete: " + response);
            String openid = "";
            String accessToken = "";
            // A response of any other type leaves both values empty, and it fails below.
            if (response instanceof JSONObject) {
                openid = ((JSONObject) response).optString("openid");
                accessToken = ((JSONObject) response).optString("access_token");
            }
            // Both values are required; optString returns an empty string for a missing key, so an
            // answer without access_token ends here.
            if (DHTextUtils.isEmpty(openid) || DHTextUtils.isEmpty(accessToken)) {
                fail("QQ 授权失败");
                return;
            }
            // Gson's JsonObject gives compact JSON from toString, for example
            // {"openid":"A","access_token":"B"}.
            JsonObject authInfo = new JsonObject();
            authInfo.addProperty("openid", openid);
            authInfo.addProperty("access_token", accessToken);
            if (QQApi.this.linking) {
                bind(authInfo.toString());
            } else {
                login(authInfo.toString());
            }
        }

        @Override
        public void onError(UiError error) {
            Log.e("QQ onError: " + error);
            // A null error still reports failure, with an empty detail after the prefix.
            fail("QQ 授权失败: " + (error == null ? "" : error.errorMessage));
        }

        @Override
        public void onCancel() {
            Log.d("QQ onCancel");
            // A cancel is routed by mode like fail, but it calls the cancel method and carries no
            // message.
            if (QQApi.this.linking) {
                if (QQApi.this.linkListener != null) {
                    QQApi.this.linkListener.onCancel();
                }
            } else if (QQApi.this.loginListener != null) {
                QQApi.this.loginListener.onLoginCancel();
            }
        }
    };

    private void login(String cpdata) {
        // The activity and listener are copied into locals, so the HTTP callback reports to the
        // caller of this request even if a later login or link changes the fields.
        final Activity activity = this.mActivity;
        final LoginListener listener = this.loginListener;
        AnalysisUtils.getInstance().trackLogin(activity, "qq");
        LoginManager.getInstance().oauthLogin(activity, cpdata, this.channelId, new DHHttpCallBack<String>(activity, true) {
            @Override
            public void onSuccess(String t) {
                // The framework's handler runs before the listener, and the String given to
                // onSuccess is passed to onLoginSuccess unchanged.
                super.onSuccess(t);
                if (listener != null) {
                    listener.onLoginSuccess(t);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (listener != null) {
                    // Every failure is reported with the same fixed message; errorNo and strMsg
                    // are not passed on.
                    listener.onLoginFail("网络异常");
                }
            }
        });
    }

    /**
     * Binding needs the account id and token of the saved login result.
     */
    private void bind(String cpdata) {
        final Activity activity = this.mActivity;
        final LinkListener listener = this.linkListener;
        // When there is no saved login result, the bind stops here and reports before any request
        // is made.
        String lastLoginResultStr = LoginManager.getLastLoginResult(activity);
        if (DHTextUtils.isEmpty(lastLoginResultStr)) {
            if (listener != null) {
                listener.onFail("未登录");
            }
            return;
        }
        LoginReturn lastLoginResult = DHJsonUtils.fromJson(lastLoginResultStr, LoginReturn.class);
        LoginManager.getInstance().oauthBindAccount(activity, cpdata, this.channelId, lastLoginResult.getAccountid(), lastLoginResult.getToken(), new DHHttpCallBack<String>(activity, true) {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // handleLinkResult reads the answer and notifies the listener that was captured
                // before the request.
                LoginManager.getInstance().handleLinkResult(activity, t, listener);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (listener != null) {
                    listener.onFail("网络异常");
                }
            }
        });
    }
}
