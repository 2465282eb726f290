/*
 * Wraps a one-key phone login SDK as a single shared instance. init sets up the SDK from the
 * framework config bundle and, once the SDK's init callback fires, pre-fetches the phone info; it
 * parses the result into phoneInfo before telling the caller. The getters read phoneInfo and
 * return empty strings until a pre-fetch has succeeded with parseable JSON. doLogin opens the
 * SDK's auth page, takes the token from a success result and posts it with device and app
 * identifiers to the login server. The server's reply is reported through the loginListener field.
 */
package com.dalvadex.login.channel.shanyan;

import android.app.Activity;
import android.os.Bundle;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanApi {
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static ShanyanApi instance = new ShanyanApi();

    private ShanyanApi() {
    }

    public static ShanyanApi getInstance() {
        return instance;
    }

    /**
     * Hard-coded literal, not read from the SDK at runtime.
     */
    public String sdkVersion() {
        return "2.4.5.1";
    }

    /**
     * Set by doLogin and read by its HTTP callback, so a later doLogin call redirects the result
     * of a request still in flight to the newer listener.
     */
    LoginListener loginListener;
    /**
     * Last successful pre-fetch result shared by all getters; null before the first success or
     * after a success whose result failed to parse.
     */
    JSONObject phoneInfo;


    /**
     * 手机号取号
     * 1.获取取号资格  2.获取取号码
     *
     * @param activity        上下文
     * @param messageListener 回调
     */

    public void init(final Activity activity, final MessageListener messageListener) {

        Log.d("闪验初始化开始");
        // dh_log in the config bundle switches SDK debug output on and defaults to false.
        Bundle bundle = DHFramework.getInstance().getConf(activity).DATA;
        boolean debug = bundle.getBoolean("dh_log", false);
        OneKeyLoginManager.getInstance().setDebug(debug);
        // The literal default is used only when the bundle has no sy_appId entry.
        String appId = bundle.getString("sy_appId", "YOUR_SHANYAN_APP_ID");
        OneKeyLoginManager.getInstance().init(activity,
                appId, new InitListener() {
                    @Override
                    public void getInitStatus(int code, String result) {
                        Log.d("闪验初始化结束：" + " code=" + code + ", result=" + result);
                        Log.d("闪验预取号开始");
                        // The pre-fetch starts whatever init code was reported; that code is only
                        // logged, not checked.
                        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
                            @Override
                            public void getPhoneInfoStatus(int code, String result) {
                                Log.d("闪验预取号结束：" + "code=" + code + ", result=" + result);
                                // Only 1022 counts as success; every other code hands the raw
                                // result to onFail and leaves phoneInfo holding its previous
                                // value.
                                switch (code) {
                                    // phoneInfo is parsed before messageListener.onSuccess, so
                                    // getters called from inside that callback see this result.
                                    case 1022:
                                        //表示成功
                                        try {
                                            phoneInfo = new JSONObject(result);
                                        } catch (JSONException e) {
                                            // The caller still gets onSuccess after this, but the
                                            // getters then return empty strings.
                                            phoneInfo = null;
                                            new DHException(e).log();
                                        }
                                        messageListener.onSuccess(code, result);
                                        break;
                                    default:
                                        //其他情况获取失败
                                        messageListener.onFail(result);
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * optString yields "" for a missing key, which matches no case, so an unknown or absent
     * operator code returns "". For example, {"telecom":"CTCC"} returns the second label.
     */
    public String getTelecom() {
        String res = "";
        if (phoneInfo != null) {
            switch (phoneInfo.optString("telecom")) {
                case "CMCC":
                    res = "中国移动";
                    break;
                case "CTCC":
                    res = "中国电信";
                    break;
                case "CUCC":
                    res = "中国联通";
                    break;
            }
        }
        return res;
    }

    /**
     * Because optString falls back to "" for a missing key, these getters return "" both before a
     * pre-fetch and when the key is absent.
     */
    public String getProtocolUrl() {
        return phoneInfo == null ? "" : phoneInfo.optString("protocolUrl");
    }

    public String getNumber() {
        return phoneInfo == null ? "" : phoneInfo.optString("number");
    }

    public String getProtocolName() {
        return phoneInfo == null ? "" : phoneInfo.optString("protocolName");
    }

    /**
     * 拉起闪验授权，并用获取到的 token 登录
     *
     * @param activity      上下文
     * @param loginListener 回调
     */
    public void doLogin(final Activity activity, final LoginListener loginListener) {
        Log.d("闪验拉起授权开始");
        // Stored before loginAuth so the HTTP callback created below reads the latest listener.
        ShanyanApi.this.loginListener = loginListener;
        OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
            /**
             * 获取状态码
             * @param code  状态码  1011 ：用户点击返回，1000 ：成功
             * @param result  结果 JSON，成功时含 token
             */
            @Override
            public void getLoginTokenStatus(int code, String result) {
                // A back press is only logged; no listener is called.
                if (code == 1011) {
                    Log.d("闪验拉起授权结果：用户点击返回，code=" + code + ", result=" + result);
                } else if (code == 1000) {
                    Log.d("闪验拉起授权结果：成功获取登录，code=" + code + ", result=" + result);
                    // Stays "" if the result is not JSON or has no token, and the request below is
                    // still sent with an empty flashtoken.
                    String token = "";
                    try {
                        JSONObject object = new JSONObject(result);
                        token = object.optString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Login is tracked before the server request, whatever that request's outcome.
                    AnalysisUtils.getInstance().trackLogin(activity, "flashlogin");
                    Log.d("闪验拉起Northwind登录");
                    DHHttpCallBack<String> callBack = new DHHttpCallBack<String>(activity) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (ShanyanApi.this.loginListener != null) {
                                ShanyanApi.this.loginListener.onLoginSuccess(result);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable, int errorNo, String strMsg) {
                            super.onFailure(throwable, errorNo, strMsg);
                            if (ShanyanApi.this.loginListener != null) {
                                ShanyanApi.this.loginListener.onLoginFail("网络异常");
                            }
                        }
                    };
                    // The endpoint path is appended to the configured login base URL.
                    String url = DhUrlProvider.getInstance().getLoginUrl(activity) + "/Native/AjaxQuickLoginSDK.ashx";
                    ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
                    params.put("action", "getbindchannel");
                    params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(activity));
                    params.put("flashtoken", token);
                    // A second put for the same key replaces the first, so the request carries
                    // action=flashlogin.
                    params.put("action", "flashlogin");
                    params.put("appid", "" + LoginManager.getAppId(activity));
                    DHHttpUtils.post(activity, url, params, callBack);

                } else {
                    Log.d("闪验拉起授权结果：失败获取登录，code=" + code + ", result=" + result);
                    // Uses the method parameter directly rather than the field, so this path has
                    // no null check.
                    loginListener.onLoginFail("闪验拉起授权token失败");
                }
            }


        });


    }
}
