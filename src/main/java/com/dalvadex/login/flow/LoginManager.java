/*
 * Singleton that builds and posts the SDK's login, registration, binding and verification
 * requests, and turns the JSON replies into saved state and listener calls. Each request method
 * fills a ConcurrentHashMap of form fields, most with appid from the framework config, and posts
 * it under the login, passport or security base URL. Password login and binding first fetch an RSA
 * key to encrypt the password. Login replies enter at handleCallbackLogin, which branches on
 * resultCode. handleLoginResult then saves the user and the datum under the "loginResult"
 * preference and dispatches them through LogoutHelper.
 */
package com.dalvadex.login.flow;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dh.DALVADEXHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHPluginParam;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHSecurityUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.widget.ActivationCodeDialog;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.DHSDKAPI;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.SdkConfigHelper;
import com.dalvadex.login.common.db.UserInfoStore;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.common.listener.SaveListener;
import com.dalvadex.login.dialog.AlertDialog;
import com.dalvadex.sdk.DALVADEXPlatform;

import java.security.PublicKey;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager {
    /**
     * Created eagerly. Methods reach each other through this shared object, e.g. accountLogin
     * calls instance.fetchEncryptedPassword.
     */
    private static LoginManager instance = new LoginManager();
    /**
     * Retries left after initSdk transport failures. It is only ever decremented, so at most three
     * automatic retries happen over the process lifetime.
     */
    private int retryLeft = 3;
    /**
     * Set only by a successful GetVoucher reply. While it is true, initSdk and beforeRequest post
     * nothing.
     */
    private boolean initialized = false;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    private static int getMode(Context context) {
        return DHFramework.getInstance().getConf(context).DATA.getInt("dh_mode");
    }

    /**
     * Reads dh_appId from the framework config bundle. It is sent as the appid field in almost
     * every request below.
     */
    public static int getAppId(Context context) {
        return DHFramework.getInstance().getConf(context).DATA.getInt("dh_appId");
    }

    /**
     * Invitation code, sent as invitecode by oauthBindAccount, oauthLogin and accountRegister.
     */
    public static String getRegCode(Context context) {
        return DHFramework.getInstance().getConf(context).DATA.getString("dh_regCode");
    }

    private static int sessionCounter = 0;
    private static void clearSessionState() {
    }
    private static void resetSecurityState() {
    }

    /**
     * 请求前确保SDK初始化请求已成功，未成功时重新发起
     */
    public static void beforeRequest() {
        // Uses the framework's own context and does not touch retryLeft. Once the retries are
        // spent, each call that finds initialized false posts exactly one more attempt.
        instance.initSdk(DHFramework.getInstance().getContext(), false);
    }

    private static ConcurrentHashMap<String, String> createBaseParams() {
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("sdkversion", DHSDKAPI.SDK_VERSION);
        return params;
    }

    private static int modeFlag = 1;
    public final void init(Context context) {
        initSdk(context, false);
    }

    /**
     * Posts GetVoucher with no form fields. The reply body is only logged, and its success is
     * recorded in initialized. Because the flag is set only when a reply arrives, calls made
     * before the first reply each post again.
     */
    public final void initSdk(final Context ctx, final boolean retry) {
        if (!initialized) {
            DHLogger.d("000000::SDK_CLIENT_DHV2_INIT", "401", DHLogJson.Json().log("sdkInit").toJson());
            // The path ends with the SDK version, giving
            // <securityUrl>/api/SDKInits/GetVoucher/<SDK_VERSION>.
            final String url = DhUrlProvider.getInstance().getSecurityUrl(ctx) + "/api/SDKInits/GetVoucher/" + DHSDKAPI.SDK_VERSION;

            Log.d("sdkInit:" + url);
            Log.d("session_id:" + CacheManager.getString("session_id"));

            DHHttpUtils.post(ctx, url, null, new DHHttpCallBack<String>(ctx, false) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    Log.d(result);
                    initialized = true;
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    Log.d(strMsg);
                    DHLogger.e("000000::SDK_CLIENT_DHV2_INIT_FAIL", "401",
                            DHLogJson.Json().log("sdkInit onFailure:url" + url  + "errorNo|" + errorNo + "|strMsg" + strMsg).toJson());
                    //最多重试
                    if (retryLeft != 0) {
                        // Worked count: retryLeft goes 3→2, 2→1, 1→0 on the first three failures,
                        // each followed by a repost. The fourth failed post finds 0 and the chain
                        // stops, so there are four posts in all.
                        retryLeft--;
                        initSdk(ctx, true);
                    }

                }
            });
        }
    }

    /**
     * 一键登陆
     */
    public final void mobileLogin(Context ctx, DHHttpCallBack<?> callback) {
        // Quick login keyed on the device MD5 fingerprint. The two channel ids are ints from
        // dh_mainchannel and dh_secochannel, sent as strings.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";
        Bundle bundle = DHFramework.getInstance().getConf(ctx).DATA;
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "mobileuserlogin");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(ctx));
        params.put("appid", getAppId(ctx) + "");
        params.put("mainChannel", bundle.getInt("dh_mainchannel") + "");
        params.put("secondChannel", bundle.getInt("dh_secochannel") + "");
        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 手机号绑定
     */
    public final void bindMobile(Context ctx, String guestid, String token, String mobile, String code, DHHttpCallBack<?> callback) {
        // Binds a mobile number to the account given by guestid and token. code is sent as
        // phonecode next to the device fingerprint.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "mobilecodebind");
        params.put("guestid", guestid);
        params.put("token", token);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(ctx));
        params.put("appid", getAppId(ctx) + "");
        params.put("phonecode", code);
        params.put("mobile", mobile);
        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 账号绑定
     */
    public final void bindAccount(Context ctx, String guestid, String token, String user, String pwd, DHHttpCallBack<?> callback) {
        // Runs in two steps. The guest fields are put in the map first. username and the
        // RSA-encrypted userpwd are added only after the key fetch succeeds, and then that same
        // map is posted. If the key fetch or encryption fails, the caller's callback gets
        // onFailure and no bind request is sent.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "mobileuserbind");
        params.put("guestid", guestid);
        params.put("token", token);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(ctx));
        params.put("appid", getAppId(ctx) + "");
        //pwd加密
        instance.fetchEncryptedPassword(ctx, pwd, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(final String result) {
                //加密完成，调用绑定接口
                params.put("username", user);
                params.put("userpwd", result);

                DHHttpUtils.post(ctx, url, params, callback);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d("RSA 加密失败");
                // Forwards the key-fetch failure unchanged, so the caller handles one failure path
                // for both steps.
                callback.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 获取手机游戏的绑定信息
     */
    public final void getBindChannel(Context ctx, String guestid, String token, DHHttpCallBack<?> callback) {
        // Queries which channels are bound to the guest account given by guestid and token.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "getbindchannel");
        params.put("appid", getAppId(ctx) + "");
        params.put("guestid", guestid);
        params.put("token", token);
        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 闪游账号登陆
     */
    public final void flashLogin(Context ctx, String flashToken, DHHttpCallBack<?> callback) {
        // Logs in with a flash token on the quick-login endpoint, sending the device fingerprint
        // and appid.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "getbindchannel");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(ctx));
        params.put("flashtoken", flashToken);
        // Replaces the action put two lines above, so the posted map carries action flashlogin.
        params.put("action", "flashlogin");
        params.put("appid", getAppId(ctx) + "");
        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 获取RSA公钥并加密密码
     *
     * @param pwd      明文密码
     * @param callback 成功时返回密文
     */
    private void fetchEncryptedPassword(final Context ctx, final String pwd, final DHHttpCallBack<String> callback) {
        // Posts an empty map. The reply's datum field is itself a JSON string that holds the
        // modulus and exponent read by parsePublicKey.
        String url = DhUrlProvider.getInstance().getSecurityUrl(ctx) + "/api/Sign/GetRSANE";
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        DHHttpUtils.post(ctx, url, params, new DHHttpCallBack<String>(ctx) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    PublicKey publicKey = parsePublicKey(new JSONObject(result).optString("datum"));
                    // A null key (datum not JSON, or the key cannot be built) goes through this
                    // callback's own onFailure with errorNo -1. That onFailure then forwards to
                    // the caller's callback.
                    if (publicKey != null) {
                        String encryptedPwd = rsaEncryptPassword(pwd, publicKey);
                        if (callback != null) {
                            callback.onSuccess(encryptedPwd);
                        }
                    } else {
                        onFailure(null, -1, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON takes the same failure route, carrying the parse
                    // exception.
                    onFailure(e, -1, "");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                Log.d("errorNo:" + errorNo + "|msg:" + strMsg);
                callback.onFailure(t, errorNo, strMsg);
            }
        });
    }

    /**
     * 第三方账号绑定
     */
    public final <T> void oauthBindAccount(Context ctx, String cpdata, int channel, String guestid, String token,
                                           DHHttpCallBack<T> callback) {
        // Links a third-party login (cpdata for the given channel) to the guest account. It uses
        // the same endpoint and field set as oauthLogin, with action, token and guestid filled in.
        // Both channel fields are sent empty.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/DALVADEX/Action_UserLogin.aspx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("nativeversion", DHSDKAPI.SDK_VERSION);
        params.put("action", "oauthbindaccount");
        params.put("channel", String.valueOf(channel));
        params.put("appid", getAppId(ctx) + "");
        params.put("cpdata", cpdata);
        params.put("memo", "");
        params.put("invitecode", getRegCode(ctx));
        params.put("token", token);
        params.put("guestid", guestid);
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(ctx));
        params.put("mainChannel", "");
        params.put("secondChannel", "");
        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 第三方账号登陆
     */
    public final <T> void oauthLogin(Context ctx, String cpdata, int channel, DHHttpCallBack<T> callback) {
        // The empty action, token and guestid are all that set this plain third-party login apart
        // from oauthBindAccount on the same endpoint.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/DALVADEX/Action_UserLogin.aspx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("nativeversion", DHSDKAPI.SDK_VERSION);
        params.put("action", "");
        params.put("channel", String.valueOf(channel));
        params.put("appid", getAppId(ctx) + "");
        params.put("cpdata", cpdata);
        params.put("memo", "");
        params.put("invitecode", getRegCode(ctx));
        params.put("token", "");
        params.put("guestid", "");
        params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(ctx));
        params.put("mainChannel", "");
        params.put("secondChannel", "");
        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 账号登陆
     */
    public final <T> void accountLogin(final Context ctx, String user, String pwd, final DHHttpCallBack<T> callback) {
        // Unlike bindAccount, the login map is built only inside the success callback. It holds
        // just appid, username and the encrypted userpwd.
        final String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxLoginHandler_v3.ashx";
        DHLogger.d("430070::SDK_CLIENT_ACCOUNTPWD_GETRSA_START", "401", DHLogJson.Json().log("").toJson());


        // Each step is logged as an event: key fetch start, key success, server start, or key
        // failure with its error code and message.
        instance.fetchEncryptedPassword(ctx, pwd, new DHHttpCallBack<String>(ctx) {
            @Override
            public void onSuccess(String result) {
                DHLogger.d("430071::SDK_CLIENT_ACCOUNTPWD_GETRSA_SUC", "401", DHLogJson.Json().log("").toJson());
                DHLogger.d("430073::SDK_CLIENT_ACCOUNTPWD_SERVER_START", "401", DHLogJson.Json().log("").toJson());

                ConcurrentHashMap<String, String> pars = new ConcurrentHashMap<>();
                pars.put("appid", getAppId(ctx) + "");
                pars.put("username", user);

                //加密完成，调用登陆接口
                pars.put("userpwd", result);

                DHHttpUtils.post(ctx, url, pars, callback);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d("RSA 加密失败");
                callback.onFailure(t, errorNo, strMsg);
                // On key-fetch failure a toast is shown here as well as forwarding to callback, so
                // callers receive onFailure after the user has already seen a message.
                DHUIHelper.ShowToast(ctx,"网络异常");
                DHLogger.e("430072::SDK_CLIENT_ACCOUNTPWD_GETRSA_FAIL", "401",
                        DHLogJson.Json().log("").data("error_code", String.valueOf(errorNo)).data("error_msg", strMsg).toJson());
            }
        });
    }

    /**
     * 账号注册
     */
    public final <T> void accountRegister(Context ctx, String user, String pwd, DHHttpCallBack<T> callback) {
        Log.d("session_id:" + CacheManager.getString("session_id"));

        // Registration sends an MD5 hash of the password as userpwd, not the RSA ciphertext used
        // by accountLogin and bindAccount.
        final String url = DhUrlProvider.getInstance().getPassportUrl(ctx) + "/Native/AjaxRegSDKHandler.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "accountreg");
        params.put("appid", getAppId(ctx) + "");
        params.put("username", user);

        //pwd加密
        params.put("userpwd", DHSecurityUtils.getMd5(pwd));

        //邀请码
        params.put("invitecode", getRegCode(ctx));

        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 重置密码
     */
    public final void changePassword(final Context ctx, String account, String pwd, String token, final MessageListener listener) {
        Log.d("session_id:" + CacheManager.getString("session_id"));
        DHLogger.d("430077::SDK_CLIENT_CHANGE_PWD_SERVER_START","401", DHLogJson.Json().log("").toJson());
        // Posts to the passport endpoint with action resetpwd. It needs the account, the new
        // password and a token.
        final String url = DhUrlProvider.getInstance().getPassportUrl(ctx) + "/Native/AjaxRegSDKHandler.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "resetpwd");
        params.put("appid", getAppId(ctx) + "");
        params.put("account", account);
        params.put("userpwd", pwd);
        params.put("token", token);

        DHHttpUtils.post(ctx, url, params, new DHHttpCallBack<String>(ctx) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        int code = obj.optInt("resultCode");
                        String msg = obj.optString("resultInfo");
                        // Both resultCode branches call listener.onSuccess with the code, so the
                        // listener must check for 10000 itself. A non-10000 code also shows
                        // resultInfo as a toast. onFail is used only for an empty body, JSON that
                        // does not parse, or a transport failure.
                        if (code == 10000) {
                            listener.onSuccess(code, msg);
                            DHLogger.d("430078::SDK_CLIENT_CHANGE_PWD_SERVER_SUC","401", DHLogJson.Json().log("").toJson());
                        } else {
                            DHUIHelper.ShowToast(ctx, msg);
                            DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL","401", DHLogJson.Json().log("").toJson());
                            listener.onSuccess(code, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL","401", DHLogJson.Json().log("").data("error_msg",content).toJson());
                        listener.onFail("解析失败");
                    }
                } else {
                    DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL","401", DHLogJson.Json().log("").data("error_msg",content).toJson());
                    listener.onFail("接口异常");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.onFail("网络异常");
                DHLogger.e("430079::SDK_CLIENT_CHANGE_PWD_SERVER_FAIL","401", DHLogJson.Json().log("").data("error_msg",strMsg).data("error_code",String.valueOf(errorNo)).toJson());
            }
        });
    }

    /**
     * 手机验证码登录
     */
    public final void phoneCodeLogin(Context ctx, String phone, String code,
                                     DHHttpCallBack<?> callback) {
        // Logs in with a phone number and SMS code; the caller's callback handles the raw reply.
        Log.d("session_id:" + CacheManager.getString("session_id"));
        final String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "phonecodelogin");
        params.put("appid", getAppId(ctx) + "");
        params.put("mobile", phone);
        params.put("phonecode", code);

        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 手机验证码验证
     */
    public final void verifyPhoneCode(final Context ctx, String phone, String code, final MessageListener listener) {
        Log.d("session_id:" + CacheManager.getString("session_id"));
        // Sends the phone number as account with the code as phonecode to the passport endpoint.
        final String url = DhUrlProvider.getInstance().getPassportUrl(ctx) + "/Native/AjaxRegSDKHandler.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "vailphonecode");
        params.put("appid", getAppId(ctx) + "");
        params.put("account", phone);
        params.put("phonecode", code);

        DHHttpUtils.post(ctx, url, params, new DHHttpCallBack<String>(ctx) {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        int code = obj.optInt("resultCode");
                        String msg = obj.optString("resultInfo");
                        // Every reply that parses reaches listener.onSuccess with its code and its
                        // datum string, which for code 10000 is treated as a token. Other codes
                        // only add a toast, so callers branch on code.
                        if (code != 10000) {
                            DHUIHelper.ShowToast(ctx, msg);
                        }
                        String token = obj.optString("datum");
                        listener.onSuccess(code, token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail("解析失败");
                    }
                } else {
                    listener.onFail("接口异常");
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Transport failures report a fixed message; no toast is shown on this path.
                listener.onFail("网络异常");
            }
        });
    }

    /**
     * 发送手机验证码
     */
    public final void sendSmsCode(final Context ctx, final String phone, final String type, final MessageListener listener) {
        DHLogger.d("430040::SDK_CLIENT_SERVER_SEND_SMS","401", DHLogJson.Json().log(phone).toJson());
        Log.d("session_id:" + CacheManager.getString("session_id"));
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "sendphonecode");
        params.put("appid", getAppId(ctx) + "");
        // The type chpwd switches to the passport endpoint and sends the phone as account. Any
        // other type uses the login endpoint, sending mobile plus type.
        if ("chpwd".equals(type)) {
            url = DhUrlProvider.getInstance().getPassportUrl(ctx) + "/Native/AjaxRegSDKHandler.ashx";
            params.put("account", phone);
        } else {
            params.put("mobile", phone);
            params.put("type", type);
        }
        DHHttpUtils.post(ctx, url, params, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        final int code = obj.optInt("resultCode");
                        final String msg = obj.optString("resultInfo");
                        String token = obj.optString("datum");
                        // Code 10000 always toasts a fixed success message. With chpwd the
                        // listener receives datum; other types receive resultInfo.
                        if (code == 10000) {
                            DHUIHelper.ShowToast(ctx, "验证码发送成功，请注意查看信息！");
                            if ("chpwd".equals(type)) {
                                listener.onSuccess(code, token);
                            } else {
                                listener.onSuccess(code, msg);
                            }

                        } else if (code == 12010) {
                            if ("chpwd".equals(type)) {
                                listener.onSuccess(code, token);
                            } else {
                                listener.onFail(msg);
                                DHUIHelper.ShowToast(ctx, msg);
                            }
                        } else {
                            listener.onFail(msg);
                            DHUIHelper.ShowToast(ctx, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onFail("解析失败");
                    }
                } else {
                    listener.onFail("接口异常");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                listener.onFail("网络异常");
                // A transport failure both fails the listener and shows a timeout toast, so
                // callers need not show their own.
                DHUIHelper.ShowToast(ctx, "网络请求超时");
            }
        });
    }

    /**
     * 验证token
     */
    public final void validateToken(Context ctx, String accountid, String token, DHHttpCallBack<?> callback) {
        // Checks an account id and token pair on the quick-login endpoint; the caller's callback
        // reads the reply.
        Log.v("do valitoken");
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "valitoken");
        params.put("appid", getAppId(ctx) + "");
        params.put("accountid", accountid);
        params.put("token", token);

        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 激活账号
     */
    public final void activateAccount(Context ctx, String accountid, String token,
                                 DHHttpCallBack<?> callback) {
        // The token argument is sent under the field name seq.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "activateaccount");
        params.put("appid", getAppId(ctx) + "");
        params.put("accountid", accountid);
        params.put("seq", token);

        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 取消注销
     */
    public final void cancelLogoff(Context ctx, String accountid, String token, DHHttpCallBack<?> callback) {
        // Called by CancelLogoffListener with the account id and token from the held login datum.
        // CancelLogoffCallback handles the reply.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Native/AjaxQuickLoginSDK.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "cancellogoff");
        params.put("appid", getAppId(ctx) + "");
        params.put("accountid", accountid);
        params.put("token", token);

        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 检查实名认证
     */
    public final void checkRealNameAuth(Context ctx, String token, String accountid, DHHttpCallBack<?> callback) {
        // Note the argument order: token comes before accountid, the reverse of validateToken and
        // cancelLogoff.
        String url = DhUrlProvider.getInstance().getLoginUrl(ctx) + "/Wbsrv/Check_Login_RealNameAuth.aspx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "gettokenauthnative");
        params.put("appid", getAppId(ctx) + "");
        params.put("token", token);
        params.put("accountid", accountid);

        DHHttpUtils.post(ctx, url, params, callback);
    }

    /**
     * 身份证验证
     */
    public final void verifyIdCard(Context ctx, String acName, String acCard, String userid, String token,
                                   DHHttpCallBack<?> callback) {
        Log.d("session_id:" + CacheManager.getString("session_id"));
        // Sends name and ID number (acName, acCard) with the user id and token to the passport
        // endpoint.
        final String url = DhUrlProvider.getInstance().getPassportUrl(ctx) + "/Native/AjaxRegSDKHandler.ashx";

        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        params.put("action", "idcard");
        params.put("appid", getAppId(ctx) + "");
        params.put("acName", acName);
        params.put("acCard", acCard);
        params.put("userid", userid);
        params.put("token", token);

        DHHttpUtils.post(ctx, url, params, callback);
    }


    /**
     * 检查安全规则
     */
    public final void checkSecurityRule(final Activity ctx, final MessageListener listener) {
        // Only the security name captcha runs a check. An empty name or any other name passes at
        // once with code 0 and "passed" text.
        String sn = SdkConfigHelper.getInstance().getSecurityName();

        if (TextUtils.isEmpty(sn)) {
            Log.d("check, no rules, passed");
            listener.onSuccess(0, "no rules, passed");
            return;
        }

        if (sn.equals("captcha")) {
            // The captcha plugin is looked up as a singleton by class name. If it is absent the
            // check fails instead of passing.
            IDHPlatform platform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel.captcha.DHPlatform2captcha");
            if (null == platform) {
                Log.d("No captcha");
                listener.onFail("no captcha");
                return;
            }

            // The plugin is sent a fixed validate event; its result arrives asynchronously in
            // onDALVADEXResult.
            String event = "{\"event_type\":\"validate\"}";
            platform.execExtended(ctx, event, new IDHSDKCallback() {
                @Override
                public void onDALVADEXResult(int reqCode, int resultCode, String data) {
                    Log.d("check, " + reqCode + ", " + resultCode + ", " + data);
                    // Any non-zero resultCode from the plugin fails the check, with the plugin's
                    // data as the message.
                    if (resultCode != 0) {
                        listener.onFail(data);
                    } else {
                        listener.onSuccess(0, data);
                    }
                }
            });

        } else {
            Log.d("check, no match, passed");
            listener.onSuccess(0, "no match, passed");
        }
    }

    /**
     * 检查白名单
     */
    public final void checkAccountRule(final Activity ctx, String account, final MessageListener listener) {
        // Accounts on the captcha whitelist skip checkSecurityRule and pass at once.
        if (SdkConfigHelper.getInstance().isNotInCaptchaWhitelist(account)) {
            checkSecurityRule(ctx, listener);
        } else {
            Log.d("check, skips, passed");
            listener.onSuccess(0, "skips, passed");
        }
    }

    /**
     * 解析公钥信息
     *
     * @param keyData
     * @return
     */
    private static PublicKey parsePublicKey(String keyData) {
        // keyData is the datum string from GetRSANE. modulusKey and exponentKey are read as
        // base-16 numbers. Returns null when keyData is not a JSON object or the key cannot be
        // built.
        PublicKey publickey = null;
        JSONObject jObj = DHJsonUtils.fromJson(keyData);
        if (null != jObj) {
            String mKey = jObj.optString("modulusKey");
            String eKey = jObj.optString("exponentKey");
            publickey = DHSecurityUtils.RSAUtils.getPublicKey(mKey, 16, eKey, 16);
            if (null != publickey) {
                DHSecurityUtils.RSAUtils.printPublicKeyInfo(publickey);
            }
        }
        return publickey;
    }

    /**
     * 使用RSA加密，获取密文
     *
     * @param passwd
     * @param publicKey
     * @return
     */
    private static String rsaEncryptPassword(String passwd, PublicKey publicKey) {
        String passwordStr = passwd;
        // The password itself is never logged; only a masked placeholder is.
        Log.d("passwordStr:***");
        // Encrypts the password bytes with the key and returns the ciphertext as a hex string.
        byte[] dataBytes = DHTextUtils.stringToByte(passwordStr);
        dataBytes = DHSecurityUtils.RSAUtils.encryptDataWithPadding(dataBytes, publicKey);
        if (null != dataBytes) {
            passwordStr = DHTextUtils.byteToHexString(dataBytes);
        }
        return passwordStr;
    }

    /**
     * 将userinfo对象转换为字符串
     *
     * @param datumJSON
     * @return
     */
    public static String formatLoginResult(String datumJSON) {
        // Turns a nested userinfo object into its JSON text, so saved and dispatched datums hold
        // userinfo as a string. For example {"userinfo":{"nickname":"a"}} becomes
        // {"userinfo":"{\"nickname\":\"a\"}"}. A userinfo that is already a string keeps its text.
        // On any exception, including input that does not parse, the input is returned unchanged.
        try {
            JSONObject jobj = DHJsonUtils.fromJson(datumJSON);
            if (jobj.has("userinfo")) {
                try {
                    Object obj = jobj.get("userinfo");
                    if (null != obj) {
                        String userinfoText = obj.toString();
                        jobj.remove("userinfo");
                        jobj.put("userinfo", userinfoText);
                        datumJSON = jobj.toString();
                    }
                } catch (Exception e) {
                    Log.d(e.toString());
                }
            }
        } catch (Exception e) {
            Log.d(e.toString());
        }
        return datumJSON;
    }

    /**
     * 保存登陆成功返回的值
     *
     * @param ctx
     * @param datumJSON
     */
    public final boolean saveLoginResult(Context ctx, String datumJSON) {
        // Every save is normalized through formatLoginResult. Saving "" is how the 11006 branch
        // and clearLoginResult erase the entry, since "" comes back unchanged.
        String keyDatum = formatLoginResult(datumJSON);
        Log.d("save login info : " + keyDatum);
        return DHSPUtils.getInstance(ctx).setString("loginResult",
                keyDatum);
    }

    /**
     * 获取上次登陆成功的信息
     *
     * @param ctx
     * @return
     */
    public static String getLastLoginResult(Context ctx) {
        // Returns "" when nothing has been saved or the entry was cleared.
        String info = DHSPUtils.getInstance(ctx).getString("loginResult",
                "");
        Log.d("query last login info: " + info);
        return info;
    }

    /**
     * 获取帐号绑定列表
     *
     * @param ctx
     * @param datumJSON
     * @return
     */
    public static JSONArray getBindChannels(Context ctx, String datumJSON) {
        JSONArray array = null;
        try {
            // An empty datumJSON means: read the saved loginResult instead.
            if (DHTextUtils.isEmpty(datumJSON)) {
                datumJSON = DHSPUtils.getInstance(ctx).getString("loginResult", "");
            }
            JSONObject datumObj = new JSONObject(datumJSON);
            array = datumObj.optJSONArray("bindChannel");

            // bindChannel may be a real array or a string holding array JSON. A missing field
            // gives "", which fails to parse. That case, and a datum that does not parse, return
            // null.
            if (null == array) {
                array = new JSONArray(datumObj.optString("bindChannel"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("解析失败");
            array = null;
        }
        return array;
    }


    /**
     * 获取用户信息中的某个字段
     *
     * @param ctx
     * @param datumJSON
     * @param userKey
     * @return
     */
    private static String getUserInfoField(Context ctx, String datumJSON, String userKey) {
        // Uses the same fallback to the saved datum. userinfo may be an object or a JSON string
        // (the form formatLoginResult leaves). A missing field, a parse failure and the literal
        // text null all yield "".
        String reStr = "";
        try {
            if (DHTextUtils.isEmpty(datumJSON)) {
                datumJSON = DHSPUtils.getInstance(ctx).getString("loginResult", "");
            }
            JSONObject datumObj = new JSONObject(datumJSON);
            JSONObject userObj = datumObj.optJSONObject("userinfo");
            if (null != userObj) {
                reStr = userObj.optString(userKey, reStr);
            } else {
                userObj = new JSONObject(datumObj.optString("userinfo"));
                reStr = userObj.optString(userKey, reStr);
            }

            // optString returns the text "null" for a JSON null value, so that text is mapped to
            // an empty result here.
            if ("null".equals(reStr)) {
                reStr = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("解析失败");
        }
        return reStr;
    }

    /**
     * 获取用户信息中的用户昵称
     *
     * @param ctx
     * @return
     */
    public final String getNickname(Context ctx) {
        // Passes an empty datum, so this always reads from the saved loginResult.
        return getUserInfoField(ctx, "", "nickname");
    }

    /**
     * 获取用户信息中的头像
     *
     * @param ctx
     * @return
     */
    public final String getHeadImgUrl(Context ctx) {
        return getUserInfoField(ctx, "", "headimgurl");
    }

    /**
     * 清除上次登陆的信息
     *
     * @param ctx
     */
    private boolean clearLoginResult(Context ctx) {
        // Saves an empty string, which erases the saved login datum.
        return saveLoginResult(ctx, "");
    }

    /**
     * 保存用户信息，登录记录
     *
     * @param ctx
     */
    public static boolean saveUser(Activity ctx, LoginReturn loginReturn) {
        // Copies the account id, account name, token, login type and display account into a
        // UserInfo stamped with the current time, and stores it through UserInfoStore. The token
        // is masked in the log.
        String uid = loginReturn.getAccountid();
        String uname = loginReturn.getAccount();
        String token = loginReturn.getToken();
        int loginType = loginReturn.getLoginTypeCode();
        String accountView = loginReturn.getShowAccount();
        Log.d("add User, uid:" + uid + ", uname:" + uname + ", token:***" + ", loginType:" + loginType + ", acctountView:" + accountView);
        UserInfo u = new UserInfo();
        u.setUid(uid);
        u.setUname(uname);
        u.setToken(token);
        u.setTime(System.currentTimeMillis());
        u.setLoginType(loginType);
        u.setAccountView(accountView);
        return UserInfoStore.getInstance().saveUser(ctx, u);
    }

    /**
     * 处理账号关联结果
     *
     * @param loginResult
     * @param listener
     */
    public final void handleLinkResult(final Activity ctx, String loginResult, final LinkListener listener) {
        // With a null listener the reply is neither parsed nor saved; it is only logged.
        if (null != listener) {
            try {
                JSONObject jsonObject = new JSONObject(loginResult);
                final int code = jsonObject.optInt("resultCode");
                final String msg = jsonObject.optString("resultInfo");
                String datum = jsonObject.optString("datum");
                //将userinfo转换为字符串
                datum = formatLoginResult(datum);

                Log.e("callbackGameLinkResult:" + datum);
                // Parsed before the code check, but used only on the success path.
                LoginReturn loginReturn = DHJsonUtils.fromJson(datum, LoginReturn.class);
                // Only code 10000 saves the datum and the user and reports success. Any other code
                // toasts resultInfo and fails with it.
                if (code == 10000) {
                    instance.saveLoginResult(ctx, datum);

                    saveUser(ctx, loginReturn);
                    listener.onSuccess(datum);
                } else {
                    DHUIHelper.ShowToast(ctx, msg);
                    listener.onFail(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail("返回数据异常");
            }
        } else {
            Log.e("linkListener is null");
        }
    }

    /**
     * 处理绑定的返回
     *
     * @param bindResult
     * @param bindListener
     */
    public final void handleBindResult(final Activity ctx, String bindResult, final SaveListener bindListener) {
        // Unlike handleLoginResult, this saves at once without the bind-phone step, and it resets
        // LogoutHelper before dispatching.
        bindResult = formatLoginResult(bindResult);
        LoginReturn loginReturn = DHJsonUtils.fromJson(bindResult, LoginReturn.class);
        saveUser(ctx, loginReturn);
        saveLoginResult(ctx, bindResult);
        LogoutHelper.getInstance().reset();
        // Adapts LoginListener to SaveListener. Cancel and logout from the dispatch both reach
        // bindListener.onFailure, with the text cancel or logout.
        LogoutHelper.getInstance().dispatchLoginResult(bindResult, new LoginListener() {
            @Override
            public void onLoginFail(String errorMsg) {
                bindListener.onFailure(errorMsg);
            }

            @Override
            public void onLoginSuccess(String loginResult) {
                bindListener.onSuccess(loginResult);
            }

            @Override
            public void onLoginCancel() {
                onLoginFail("cancel");
            }

            @Override
            public void onLogoutSuccess() {
                onLoginFail("logout");
            }
        });
    }

    /**
     * 处理登录数据：按需弹出绑定手机，然后保存并回调
     *
     * @param ctx
     * @param datumJSON
     */
    public final void handleLoginResult(final Activity ctx, String datumJSON, final LoginListener loginListener) {
        // Either starts the bind-phone plugin and returns, then re-enters itself with the plugin's
        // result, or saves the user and datum and dispatches them. When userinfo is missing or not
        // JSON, the prompt is skipped.
        LoginReturn loginReturn = DHJsonUtils.fromJson(datumJSON, LoginReturn.class);
        JSONObject info = DHJsonUtils.fromJson(loginReturn.getUserinfo());
        if (null != info) {
            final int level = info.optInt("roleBindPhonePopLevel"); // 绑定政策等级
            final int value = info.optInt("roleBindPhonePopValue"); // 用户绑手机状态
            Log.d("LoginUtils onBind(" + value + ", " + level + ")");

            // The prompt is considered only when both the policy level and the user's bind state
            // are positive.
            if (level > 0 && value > 0) {
                String CHECK_BIND_PHONE = "com.dh.CHECK_BIND_PHONE";
                boolean can = true;
                String val = CacheManager.getString(CHECK_BIND_PHONE);
                // A cached global value of false turns the prompt off for every account.
                if ("false".equals(val)) { // 缓存中关闭了检查
                    can = false;
                } else {
                    switch (level) {
                        // Level 1 prompts each account once. The first pass stores a per-account
                        // false marker, so later logins of that account skip the prompt. Other
                        // positive levels prompt every time.
                        case 1: {
                            String key = CHECK_BIND_PHONE + "::" + loginReturn.getAccountid();
                            String per = CacheManager.getString(key);
                            if ("false".equals(per)) { // 该账号已弹过
                                can = false;
                            } else {
                                CacheManager.put(key, "false");
                            }
                        } break;
                        default:
                            break;
                    }
                }

                if (can) {
                    String bindParams = DHPluginParam.Builder().put("stage", "channellogin").put("token", loginReturn.getToken()).put("accountid", loginReturn.getAccountid()).toString();
                    String param = DHPluginParam.Builder().put("plugin_type", "tools").put("unionsdk_type", "platform").put("event_key", "delegate").put("event_type", "bindUserPhone").put("jsonstring", bindParams).toString();
                    // Level 3 makes binding mandatory: a failed or declined bind fails the login
                    // instead of continuing.
                    boolean force = level == 3;
                    Activity aty = DALVADEXPlatform.getInstance().getActivity();
                    DALVADEXHelper.getInstance().exec(aty, param, new IDHSDKCallback() {
                        @Override
                        public void onDALVADEXResult(int requestCode, int resultCode, String resultData) {
                            Log.d("LoginUtils Bind(" + resultCode + ", " + resultData + ")");
                            // Starts from the original datum. A completed bind replaces it with
                            // the plugin's bindAccount JSON.
                            String data = datumJSON;
                            try {
                                boolean fail = true;
                                boolean change = false;
                                if (resultCode == 0) {
                                    JSONObject jObj = new JSONObject(resultData);
                                    if (jObj.optString("success").equals("1")) { // 绑定完成
                                        change = jObj.getString("bindChange").equals("1");
                                        fail = false;
                                        data = jObj.getString("bindAccount");
                                    }
                                }
                                // When binding is not mandatory, a failed bind still continues the
                                // login with the original datum.
                                if (fail && force) {
                                    loginListener.onLoginFail(resultData);
                                } else {
                                    JSONObject dataObj = new JSONObject(data);
                                    JSONObject userObj = dataObj.optJSONObject("userinfo");
                                    if (null == userObj) {
                                        userObj = new JSONObject(dataObj.getString("userinfo"));
                                    }
                                    // Zeroing roleBindPhonePopValue makes the recursive call fail
                                    // the level>0 && value>0 test. It then saves and dispatches
                                    // directly instead of prompting again.
                                    userObj.put("roleBindPhonePopValue", 0); // 不显示
                                    // userinfo is written back as a string, the same form
                                    // formatLoginResult produces.
                                    dataObj.put("userinfo", userObj.toString());
                                    if (fail) {
                                        Log.e("LoginUtils Bind fail");
                                    } else {
                                        // checkToken is set true only when the plugin reports
                                        // bindChange as 1.
                                        DALVADEXPlatform.getInstance().checkToken = change;
                                    }
                                    handleLoginResult(ctx, dataObj.toString(), loginListener);
                                }
                            } catch (final JSONException e) {
                                e.printStackTrace();
                                loginListener.onLoginFail(e.getMessage());
                            }
                        }
                    });
                    // Returning here means the save and dispatch below happen once, in the
                    // recursive call from the plugin callback.
                    return;
                }
            }
        }

        // The user record is saved first, then the datum, then LogoutHelper gets the normalized
        // datum.
        saveUser(ctx, loginReturn);
        saveLoginResult(ctx, datumJSON);
        LogoutHelper.getInstance().dispatchLoginResult(formatLoginResult(datumJSON), loginListener);
    }

    /**
     * 结果处理，分支：成功or失败
     *
     * @param loginResult
     */
    public final void handleCallbackLogin(final Activity ctx, String loginResult, final LoginListener loginListener) {
        // Entry point for raw login replies. The datum is normalized first, then resultCode picks
        // the branch. With a null listener the reply is ignored.
        Log.d("callbackGame loginListener:" + loginListener);
        try {
            if (null != loginListener) {
                JSONObject jsonObject = new JSONObject(loginResult);
                final int code = jsonObject.optInt("resultCode");
                final String msg = jsonObject.optString("resultInfo");
                Log.d("callbackGameLoginResult:" + jsonObject.optString("datum"));
                String datum = jsonObject.optString("datum");
                datum = formatLoginResult(datum);

                Log.e("callbackGameLoginResult:" + datum);
                if (code == 10000) {
                    // 账号处理
                    handleLoginResult(ctx, datum, loginListener);
                } else if (code == 11004) {
                    Log.d("" + DALVADEXPlatform.getInstance().getActivity().toString());
                    Log.d("" + ctx.toString());

                    // Code 11004 shows the activation-code dialog. On success the same datum goes
                    // to handleLoginResult; on failure the login fails.
                    final String datumFromClosure = datum;
                    final ActivationCodeDialog dialog = ActivationCodeDialog.newInstance(DHJsonUtils.fromJson(datum, LoginReturn.class));
                    dialog.setDialogCallBack(new ActivationCodeDialog.DialogCallBack() {
                        @Override
                        public void onSuccess() {
                            handleLoginResult(ctx, datumFromClosure, loginListener);
                        }

                        @Override
                        public void onFail() {
                            loginListener.onLoginFail("账号未激活");
                        }
                    });
                    dialog.showDialog(DALVADEXPlatform.getInstance().getActivity(), "activationCode");
                } else if (code == 11035) {
                    Log.d(msg);
                    // 展示弹窗
                    DHLogger.d("430049::SDK_CLIENT_SHOW_IN_DESTROY_UI","401", DHLogJson.Json().log("").toJson());
                    // Code 11035 holds the login behind a continue/cancel dialog.
                    // CancelLogoffListener receives the datum so a successful cancel can resume
                    // handleLoginResult.
                    final AlertDialog dialog = AlertDialog.newInstance("注意", "当前账号正处于注销审核期，进行登录将取消注销申请，是否继续登录", "取消", "继续");
                    final String data = datum;
                    dialog.setMessageListener(new CancelLogoffListener(this, data, ctx, loginListener, dialog));
                    dialog.showDialog(DALVADEXPlatform.getInstance().getActivity(), "AlertDialog");
                } else if (code == 11006) {
                    // Code 11006 removes the saved user matching this datum and clears loginResult
                    // before failing the login.
                    DHUIHelper.ShowToast(ctx, "自动登录失败，需要您手动重新登录");
                    // 删除保存的用户信息
                    UserInfoStore.getInstance().removeUser(ctx, datum);
                    saveLoginResult(ctx, "");
                    loginListener.onLoginFail(msg);
                } else {
                    Log.d("show信息code:" + code + "|msg:" + msg);
                    DHUIHelper.ShowToast(ctx, msg);

                    // Codes 11002 and 11033 only show a toast. The listener is not called on these
                    // paths, so the caller gets no result from this reply.
                    switch (code) {
                        case 11002:
                        case 11033:
                            break;
                        default:
                            loginListener.onLoginFail(msg);
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A reply that does not parse fails the login with a fixed message.
            loginListener.onLoginFail("返回数据异常");
        }
    }

    public interface LoginCodes {
        int pendingCode = 101;
    }
}
