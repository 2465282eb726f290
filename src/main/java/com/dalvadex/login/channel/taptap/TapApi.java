/*
 * Connects a channel platform plugin, looked up by class name, to the SDK's login and
 * account-linking flows. A single IDHSDKCallback built in the constructor receives every plugin
 * result. login and link each set linkMode, the activity and one of the two listeners (clearing
 * the other) before starting the same plugin login. The callback reads those fields to sign in to
 * the server with the plugin data or to bind it to the last saved login. init passes the callback
 * to the plugin, and a successful logout result triggers the platform-wide logout.
 */
package com.dalvadex.login.channel.taptap;

import android.app.Activity;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.sdk.DALVADEXPlatform;

public class TapApi {
    private static final TapApi instance = new TapApi();
    /**
     * Built once and passed to every plugin call, so all plugin results arrive in the same
     * handler.
     */
    private final IDHSDKCallback callback;
    /**
     * These fields are volatile so that writes made by login or link are visible to the callback
     * on whichever thread delivers it.
     */
    private volatile LoginListener loginListener;
    private volatile LinkListener linkListener;
    private volatile boolean linkMode;
    /**
     * Latest activity from init, link or login; the callback uses it for tracking and for its HTTP
     * callbacks.
     */
    private Activity mActivity;
    /**
     * Set true by init and never reset.
     */
    private volatile boolean inited;
    private IDHPlatform platform;
    private static final String TAG = "DHUnion#taptap";

    /**
     * Looks the plugin singleton up by class name on first use and caches it; while it is still
     * null the lookup repeats on each call.
     */
    public IDHPlatform getTaptap() {
        if (platform == null) {
            platform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel.taptap.DHPlatform2taptap");//拿到platform对象
        }
        return platform;
    }

    public static TapApi getInstance() {
        return instance;
    }

    private TapApi() {
        callback = new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int requestCode, int resultCode, final String jsonStringData) {
                Log.d(TAG, "onCallback(" + requestCode + ", " + resultCode + ", " + jsonStringData + ")");

                // Read when the result arrives, so it is whichever activity the most recent call
                // stored.
                final Activity activity = TapApi.this.mActivity;
                switch (requestCode) {
                    case DALVADEXConst.REQ_LOGIN://登录
                        // resultCode 0 is success. login and link each clear the other listener,
                        // so normally only one of the two blocks below acts.
                        if (resultCode == 0) {
                            Log.w(TAG, "login success");
                            // Local copy, so a later login or link call cannot change which
                            // listener this request reports to.
                            final LoginListener loginListener = TapApi.this.loginListener;
                            if (loginListener != null) {
                                AnalysisUtils.getInstance().trackLogin(activity, "taptap");
                                // The same 3029 is passed to oauthBindAccount below, so keep the
                                // two in step.
                                LoginManager.getInstance().oauthLogin(activity, jsonStringData, 3029, new DHHttpCallBack<String>(activity, true) {
                                    {
                                        // Instance initializer: onStart runs as soon as the
                                        // callback is constructed, before the request is issued.
                                        onStart();
                                    }

                                    @Override
                                    public void onSuccess(String json) {
                                        super.onSuccess(json);
                                        if (loginListener != null) {
                                            loginListener.onLoginSuccess(json);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                                        super.onFailure(t, errorNo, strMsg);
                                        if (loginListener != null) {
                                            loginListener.onLoginFail("网络异常");
                                        }
                                    }
                                });
                            }


                            final LinkListener linkListener = TapApi.this.linkListener;
                            if (TapApi.this.linkMode && linkListener != null) {
                                String lastResult = LoginManager.getInstance().getLastLoginResult(activity);
                                // Binding needs the saved last login. If there is none, nothing is
                                // sent and linkListener is told it failed.
                                if (!DHTextUtils.isEmpty(lastResult)) {
                                    // The saved login supplies the account id and token that the
                                    // bind request needs.
                                    LoginReturn loginReturn = DHJsonUtils.fromJson(lastResult, LoginReturn.class);
                                    LoginManager.getInstance().oauthBindAccount(activity, jsonStringData, 3029, loginReturn.getAccountid(), loginReturn.getToken(), new DHHttpCallBack<String>(activity, true) {
                                        {
                                            onStart();
                                        }

                                        @Override
                                        public void onSuccess(String json) {
                                            super.onSuccess(json);
                                            // The server reply goes to LoginManager, which reports
                                            // to the captured linkListener.
                                            LoginManager.getInstance().handleLinkResult(activity, json, linkListener);
                                        }

                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            super.onFailure(t, errorNo, strMsg);
                                            if (linkListener != null) {
                                                linkListener.onFail("网络异常");
                                            }
                                        }
                                    });
                                } else {
                                    linkListener.onFail("无法绑定");
                                }
                            }
                        } else if (TapApi.this.linkMode) {
                            // Cancel or failure: the platform's message goes to the current listener.
                            if (TapApi.this.linkListener != null) {
                                TapApi.this.linkListener.onFail(jsonStringData);
                            }
                        } else if (TapApi.this.loginListener != null) {
                            // Outside link mode a non-zero result passes the plugin's raw data to
                            // loginListener.
                            TapApi.this.loginListener.onLoginFail(jsonStringData);
                        }
                        break;

                    case DALVADEXConst.REQ_LOGIN_OUT://注销
                        // Only a successful logout is acted on; failures are ignored.
                        if (resultCode == 0) {
                            Log.w(TAG, "logout success");
                            DALVADEXPlatform.getInstance().doLogout(activity);
                        }
                        break;

                    default:
                        break;
                }
            }
        };
    }



    /**
     * isInit and isInited return the same flag.
     */
    public boolean isInit() {
        return inited;
    }

    public boolean isInited() {
        return inited;
    }

    public String sdkVersion() {
        return getTaptap().sdkVersion();
    }

    /**
     * inited is set before the plugin init call, so it reads true even if that call does not
     * succeed.
     */
    public void init(Activity activity) {
        inited = true;
        mActivity = activity;
        getTaptap().init(activity, callback);//由 callback 处理回调
    }

    public void check(Activity activity) {
        // Results for this call with a request code other than login or logout fall into the
        // callback's default branch and are ignored.
        final String json = "{\"event_type\":\"checkLicense\"}";
        getTaptap().execExtended(activity, json, callback);
    }

    public void logout(Activity activity) {
        getTaptap().logout(activity, callback);
    }

    /**
     * Clearing loginListener means a successful plugin login here only attempts the bind, not a
     * server login.
     */
    public void link(Activity activity, LinkListener listener) {
        linkMode = true;
        mActivity = activity;
        linkListener = listener;
        loginListener = null;
        getTaptap().login(activity, callback);
    }

    /**
     * Clearing linkListener and linkMode routes a successful result to the server login only.
     */
    public void login(Activity activity, LoginListener listener) {
        linkMode = false;
        mActivity = activity;
        linkListener = null;
        loginListener = listener;
        getTaptap().login(activity, callback);
    }
}
