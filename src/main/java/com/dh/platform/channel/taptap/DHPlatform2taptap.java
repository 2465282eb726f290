/*
 * Adapts TapTap login, update, anti-addiction and license checks to IDHPlatformUnion as a single
 * shared instance. init(Activity, callback) stores the activity and callback, performs one-time
 * SDK setup and reports success. login starts TapTap authorization; its success handler starts
 * anti-addiction, and the anti-addiction callback then delivers the login JSON for code 500, or
 * logs out and reports REQ_LOGIN_OUT for code 1001. Most entry points overwrite mActivity and
 * mCallback, which the asynchronous SDK callbacks read later, so results go to the callback of the
 * latest call; onDestroy clears both.
 */
package com.dh.platform.channel.taptap;

import android.app.Activity;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHAPPUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.google.gson.JsonObject;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.pay.sdk.library.TapLicenseHelper;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.taptap.services.update.TapUpdate;
import com.taptap.services.update.TapUpdateCallback;

import java.util.Map;

import org.json.JSONObject;

public class DHPlatform2taptap extends IDHPlatformUnion {

    private static final String TAG = "DHUnion#taptap";

    private static final DHPlatform2taptap INSTANCE = new DHPlatform2taptap();

    /**
     * Boxed so that null means the meta-data flag has not been read yet; it becomes false once a
     * license check has run.
     */
    private volatile Boolean isCheck;
    /**
     * Set before any setup work, so a missing client id or a thrown exception still marks setup as
     * done and it is not retried.
     */
    private volatile boolean isInit;

    /**
     * Read by the login and anti-addiction callbacks long after the call that set it.
     */
    private IDHSDKCallback mCallback;
    private Activity mActivity;

    private DHPlatform2taptap() {
    }

    public static DHPlatform2taptap getInstance() {
        return INSTANCE;
    }

    @Override
    public String sdkVersion() {
        return "3.29.7";
    }

    @Override
    public IDHSDKCallback getDALVADEXCallback() {
        return mCallback;
    }

    @Override
    public void setDALVADEXCallback(IDHSDKCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setGameUserInfo(Activity activity, String action, DHPlatformGameUserInfo info) {
        // Only logs the action; the user info is not used.
        Log.d(TAG, action);
    }

    public void init(Activity activity) {
        if (isInit) {
            return;
        }
        isInit = true;
        // Without a client id no SDK is initialized at all, yet isInit has already been set.
        String clientId = DHMetaDataUtils.getString(activity, "taptap_client_id");
        String clientToken = DHMetaDataUtils.getString(activity, "taptap_client_token");
        if (TextUtils.isEmpty(clientId)) {
            Log.e(TAG, "ClientId is not configured");
        } else {
            Log.d(TAG, "start init");
            try {
                LoginSdkConfig config = new LoginSdkConfig();
                // DHAPPUtils.isChina selects between the CN and IO login regions.
                config.regionType = DHAPPUtils.isChina(activity) ? RegionType.CN : RegionType.IO;
                // 初始化 Taptap Login SDK
                TapLoginHelper.init(activity, clientId, config);
                // 注册授权状态回调，Taptap 登录流程状态会传递给该回调
                TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {

                    @Override
                    public void onLoginCancel() {
                        Log.d(TAG, "onLoginCancel()");
                        // Cancel and error both report REQ_LOGIN with code 1 and a fixed message.
                        mCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN, 1, "TapTap authorization cancel");
                    }

                    @Override
                    public void onLoginError(AccountGlobalError error) {
                        // 授权登录失败
                        Log.e(TAG, "onLoginError(" + error + ")");
                        mCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN, 1, "TapTap authorization failed");
                    }

                    @Override
                    public void onLoginSuccess(AccessToken token) {
                        // 授权登录成功后启动防沉迷
                        Log.d(TAG, "onLoginSuccess()");
                        // Login success is not reported here. Instead, anti-addiction is started
                        // with the profile's union id using the activity stored by login, and the
                        // result is delivered later from the anti-addiction callback with code
                        // 500.
                        AntiAddictionUIKit.startupWithTapTap(mActivity, TapLoginHelper.getCurrentProfile().getUnionid());
                    }
                });

                // 初始化更新
                TapUpdate.init(activity, clientId, clientToken);

                // 初始化防沉迷
                AntiAddictionUIKit.init(activity,
                        new Config.Builder()
                                .withClientId(clientId)
                                .showSwitchAccount(true)
                                .build());
                // 注册防沉迷回调
                AntiAddictionUIKit.setAntiAddictionCallback(new AntiAddictionUICallback() {
                    @Override
                    public void onCallback(int code, Map<String, Object> extra) {
                        Log.w(TAG, "onCallback(" + code + ", " + extra + ")");
                        // Events are dropped when no callback is set, for example after onDestroy.
                        if (mCallback != null) {
                            // 1001: 切换账号
                            if (code == 1001) {
                                // A failing TapTap logout is only logged, and REQ_LOGIN_OUT is
                                // still reported as success.
                                try {
                                    TapLoginHelper.logout();
                                } catch (Throwable throwable) {
                                    Log.d(TAG, throwable.toString());
                                }
                                mCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN_OUT, 0, "success");
                            } else if (code == 500) {// 500: 登录成功
                                Log.d(TAG, "login success");
                                // The result combines access token fields, profile fields, the age
                                // limit converted to a string (18 becomes "18") and a fixed
                                // sdkVersion of "3".
                                Profile profile = TapLoginHelper.getCurrentProfile();
                                JsonObject result = new JsonObject();
                                AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
                                result.addProperty("access_token", accessToken.access_token);
                                result.addProperty("kid", accessToken.kid);
                                result.addProperty("mac_algorithm", accessToken.mac_algorithm);
                                result.addProperty("mac_key", accessToken.mac_key);
                                result.addProperty("name", profile.getName());
                                result.addProperty("avatar", profile.getAvatar());
                                result.addProperty("openid", profile.getOpenid());
                                result.addProperty("unionid", profile.getUnionid());
                                result.addProperty("ageRange", Integer.toString(AntiAddictionKit.currentUserAgeLimit()));
                                result.addProperty("sdkVersion", "3");
                                mCallback.onDALVADEXResult(DALVADEXConst.REQ_LOGIN, 0, result.toString());
                            }
                        }
                    }
                });
            } catch (Throwable throwable) {
                Log.d(TAG, throwable.toString());
            }
        }
    }

    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        init(activity);
        mCallback.onDALVADEXResult(0, 0, "success");
    }

    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Log.d(TAG, "start login");
        try {
            // The result arrives asynchronously in the login callback registered by init, so init
            // must have run first.
            TapLoginHelper.startTapLogin(activity, "public_profile");
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.getMessage());
        }
    }

    @Override
    public void logout(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
        Log.d(TAG, "start logout");
        try {
            // Exits anti-addiction; this method reports nothing to the callback itself.
            AntiAddictionUIKit.exit();
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.getMessage());
        }
    }

    @Override
    public void pay(Activity activity, DHPlatformPayInfo info, IDHSDKCallback callback) {
        // Only records the activity and callback; no payment is started.
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clearing mCallback makes the anti-addiction callback ignore later events.
        mActivity = null;
        mCallback = null;
    }

    @Override
    public void execExtended(Activity activity, String action, IDHSDKCallback callback) {
        try {
            // optString returns "" for a missing event_type, which matches no case, while invalid
            // JSON throws and is caught below.
            String event = new JSONObject(action).optString("event_type");
            Log.w(TAG, event);
            switch (event) {
                case "forceUpdate":// 检查最新版本
                    Log.d(TAG, "check update");
                    // This makes sure TapUpdate has been initialized; because of isInit, it does
                    // nothing after the first call, and it does not replace mActivity or
                    // mCallback.
                    init(activity);
                    TapUpdate.updateGame(activity, new TapUpdateCallback() {
                        @Override
                        public void onCancel() {
                            Log.e(TAG, "cancel update");
                        }
                    });
                    break;
                case "checkLicense":// 检查TapTap授权
                    if (isCheck == null) {
                        // The meta-data flag is read lazily, once.
                        isCheck = DHMetaDataUtils.getBoolean(activity, "dh_taptap_license_check");
                    }
                    // The check runs at most once per process. While a SplashActivity is current
                    // it is postponed and left pending for a later call.
                    if (isCheck && !activity.getClass().getSimpleName().equals("SplashActivity")) {
                        isCheck = false;
                        Log.d(TAG, "check license");
                        TapLicenseHelper.check(activity, true);
                    }
                    break;
            }
        } catch (Throwable error) {
            // Errors are only printed; nothing is reported to the callback.
            error.printStackTrace();
        }
    }

}
