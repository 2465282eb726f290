/*
 * Singleton entry point for the SDK's account features: it sets up login channels once, decides
 * how a login proceeds, and runs logout, payment, guest-account binding and account saving. login
 * stores the activity and listener and calls doLogin, which chooses between checking a stored
 * token (callback $4), a guest login ($5) or the login page. Binding first queries bound channels
 * through $7 and then opens the binding screen. The static needsRelogin flag is shared with those
 * callbacks and sends doLogin straight to the login page after a logout, a failed login or a
 * server request to log in again.
 */
package com.dalvadex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dhofficialpay.DHPaySDKHelper;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dh.platform.entities.AccountBean;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.SdkConfigHelper;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.login.flow.LogoutHelper;
import com.dalvadex.login.channel.qq.QQApi;
import com.dalvadex.login.channel.shanyan.ShanyanApi;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dalvadex.login.common.db.UserInfoStore;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.common.listener.SaveListener;
import com.dalvadex.login.dialog.UnderageTipsDialog;
import com.dalvadex.login.ui.phone.PhoneLoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DALVADEXPlatform extends BaseDALVADEXPlatform {
    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static DALVADEXPlatform instance = new DALVADEXPlatform();
    /**
     * Listener given to login; every login outcome ends up here, so login must run before doLogin
     * or any callback that reports to it.
     */
    LoginListener loginListener;
    /**
     * If true when a login succeeds through doLogin's wrapper, the result is checked again via
     * verifyAccount; doLogin resets it to false on every call.
     */
    public boolean checkToken;
    public IDHSDKCallback mDalvadexCallback;
    /**
     * Static, so the setup block in init runs once per process even when init is called again.
     */
    private static boolean initialized;

    /**
     * Set only by the flash-login init callback. A login page opened before that callback arrives
     * therefore takes the non-quick path in launchLoginPage.
     */
    private boolean shanyanReady;

    /**
     * Activity used by nearly every step; init, login and pay each replace it.
     */
    Activity mActivity;

    /**
     * 渠道接入方
     */
    private HashMap<String, IDHPlatform> channelPlatforms = new HashMap<>();
    /**
     * Names excluded when discovering extra channels; every other name from
     * SdkConfigHelper.getOauthChannels is loaded by reflection.
     */
    private List<String> builtinChannels = new ArrayList<>(Arrays.asList(new String[]{"guest", "dianhun", "account", "qq", "wechat", "taptap", "flashlogin", "phone"}));
    /**
     * Empty until init fills it.
     */
    private List<String> otherLoginChannels = new ArrayList<>();

    public Activity getActivity() {
        return mActivity;
    }

    private DALVADEXPlatform() {
    }

    @Override
    public void setDALVADEXCallback(IDHSDKCallback callback) {
        mDalvadexCallback = callback;
    }

    public static DALVADEXPlatform getInstance() {
        return instance;
    }

    @Override
    public void init(Activity activity) {
        // check runs on every call, before the once-only block, so the TapTap check repeats even
        // after setup.
        check(activity);

        mActivity = activity;

        // initialized is set only at the end, so if a step throws, the whole block runs again on
        // the next call.
        if (!initialized) {

            DhUrlProvider.init();
            LoginManager.getInstance().init(activity);

            //埋点初始化
            AnalysisUtils.getInstance("", "", "").trackInit(activity, "init_launch", 0, "");

            if (SdkConfigHelper.getInstance().isChannelSupported(activity, "flashlogin")) {
                DHLogger.d("430036::SDK_CLIENT_SHANYAN_INIT", "401", DHLogJson.Json().log("闪验初始化开始").toJson());
                // Success or failure arrives later through this listener, which is the only place
                // shanyanReady changes.
                ShanyanApi.getInstance().init(activity, new MessageListener() {
                    @Override
                    public void onSuccess(int resultCode, String resultMsg) {
                        DALVADEXPlatform.this.shanyanReady = true;
                        DHLogger.d("430037::SDK_CLIENT_SHANYAN_INIT_SUC", "401", DHLogJson.Json().log("闪验初始化成功").toJson());
                    }

                    @Override
                    public void onFail(String resultMsg) {
                        DALVADEXPlatform.this.shanyanReady = false;
                        DHLogger.e("430038::SDK_CLIENT_SHANYAN_INIT_FAIL", "401", DHLogJson.Json().log("msg:" + resultMsg).data("error_msg", resultMsg).toJson());
                    }
                });
            }
            QQApi.getInstance().init(activity);
            WechatApi.getInstance().init(activity);
            if (SdkConfigHelper.getInstance().isChannelSupported(activity, "taptap")) {
                TapApi.getInstance().init(activity);
            }

            String[] allLoginChannel = SdkConfigHelper.getOauthChannels();
            otherLoginChannels = new ArrayList<>(Arrays.asList(allLoginChannel));
            // For example, channels ["qq","foo"] leave ["foo"], which is then loaded from class
            // com.dh.platform.channel.foo.DHPlatform2foo.
            otherLoginChannels.removeAll(builtinChannels);
            Log.d("排除老登录方式后，包含新登录方式个数：" + otherLoginChannels.size());
            for (int i = 0; i < otherLoginChannels.size(); i++) {
                String platformName = otherLoginChannels.get(i);
                Log.d("排除老登录方式后，包含新登录：" + platformName);
                // containsKey keeps an already registered channel from being created twice. A name
                // whose lookup returns null is not registered, so getChannelImplyByName returns
                // null for it.
                if (!channelPlatforms.containsKey(platformName)) {
                    IDHPlatform channelPlatform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel." + platformName + ".DHPlatform2" + platformName);
                    if (channelPlatform != null) {
                        channelPlatforms.put(platformName, channelPlatform);
                        // Each channel receives mDalvadexCallback as it is at this moment, so
                        // setDALVADEXCallback must be called before init for channels to get a
                        // non-null callback.
                        channelPlatform.init(activity, mDalvadexCallback);
                        Log.d("初始化" + platformName);
                    }
                }
            }
            initialized = true;
        }
    }

    /**
     * 初始化新渠道
     *
     * @param activity 上下文
     */
    private void initNewChannels(Activity activity) {
        // Rebuilds the extra-channel list and registers any channel not yet loaded, the same steps
        // init runs once; channels already registered are kept.
        String[] allLoginChannel = SdkConfigHelper.getOauthChannels();
        otherLoginChannels = new ArrayList<>(Arrays.asList(allLoginChannel));
        otherLoginChannels.removeAll(builtinChannels);
        Log.d("排除老登录方式后，包含新登录方式个数：" + otherLoginChannels.size());
        for (int i = 0; i < otherLoginChannels.size(); i++) {
            String platformName = otherLoginChannels.get(i);
            Log.d("排除老登录方式后，包含新登录：" + platformName);
            if (!channelPlatforms.containsKey(platformName)) {
                IDHPlatform channelPlatform = (IDHPlatform) DHHookUtils.getClassSingleton("com.dh.platform.channel." + platformName + ".DHPlatform2" + platformName);
                if (channelPlatform != null) {
                    channelPlatforms.put(platformName, channelPlatform);
                    channelPlatform.init(activity, mDalvadexCallback);
                    Log.d("初始化" + platformName);
                }
            }
        }
    }

    /**
     * taptap检查
     *
     * @param activity
     */
    public void check(Activity activity) {
        TapApi.getInstance().check(activity);
    }

    /**
     * 获取排除老登录方式后的新登录方式
     */
    public List<String> getOtherNewLoginChannels() {
        // Returns the field itself; init assigns a new list, so a reference taken before init
        // stays the empty list.
        return otherLoginChannels;
    }

    /**
     * 根据渠道名称获取渠道实现类
     *
     * @param platformName 渠道名称
     */
    public IDHPlatform getChannelImplyByName(String platformName) {
        // Null for unknown names and for channels whose class could not be loaded.
        if (channelPlatforms.containsKey(platformName)) {
            return channelPlatforms.get(platformName);
        }
        return null;
    }

    /**
     * 发起登录
     */
    public void doLogin(Activity activity) {
        // When login is closed, failure goes straight to loginListener without touching
        // needsRelogin or the stored session.
        if (!DhUrlProvider.isLoginOpen()) {
            loginListener.onLoginFail("当前游戏未开放登录");
            return;
        }
        checkToken = false;
        // This wrapper reaches only the login page via launchLoginPage and updates needsRelogin
        // before relaying; the token and guest paths report through their own callbacks.
        LoginListener listener = new LoginListener() {
            @Override
            public void onLogoutSuccess() {
                Log.d("DALVADEXPlatform doLogin onLogoutSuccess");
                DALVADEXPlatform.this.loginListener.onLogoutSuccess();
            }

            @Override
            public void onLoginSuccess(String msg) {
                Log.d("DALVADEXPlatform doLogin onLoginSuccess");
                needsRelogin = false;
                // Any cached destroyedAccount value is reset to "false" after a successful login,
                // so the deleted-account branch in launchLoginPage applies only until the next
                // success.
                if (!"".equals(CacheManager.getString("destroyedAccount"))) {
                    CacheManager.put("destroyedAccount", "false");
                }
                // The flag is cleared before the check so it is applied once; the token check then
                // reports through verifyAccount's callback directly to loginListener.
                if (DALVADEXPlatform.this.checkToken) {
                    DALVADEXPlatform.this.checkToken = false;
                    LoginReturn loginReturn = DHJsonUtils.fromJson(msg, LoginReturn.class);
                    DALVADEXPlatform.this.verifyAccount(loginReturn, false);
                } else {
                    DALVADEXPlatform.this.loginListener.onLoginSuccess(msg);
                }
            }

            @Override
            public void onLoginFail(String msg) {
                Log.d("DALVADEXPlatform doLogin onLoginFail");
                // A failed login forces the login page on the next doLogin rather than another
                // token or guest attempt.
                needsRelogin = true;
                DALVADEXPlatform.this.loginListener.onLoginFail(msg);
            }

            @Override
            public void onLoginCancel() {
                Log.d("DALVADEXPlatform doLogin onLoginCancel");
                DALVADEXPlatform.this.loginListener.onLoginCancel();
            }
        };
        // Order of choice: a pending relogin opens the login page. Otherwise a stored result with
        // a timestamp starts a token check, the server config may ask for a guest login, and
        // anything else opens the login page.
        if (needsRelogin) {
            launchLoginPage(listener);
        } else {
            Log.d("localLogin");
            LoginReturn loginReturn = loadLoginReturn(mActivity);
            // A stored result with an empty timestamp counts as no token and falls through to
            // guest or page login.
            boolean doTokenLogin = loginReturn != null && !DHTextUtils.isEmpty(loginReturn.getTimestamp());
            if (doTokenLogin) {
                DHLogger.d("430026::SDK_CLIENT_LOGIN_BY_TOKEN", "401", DHLogJson.Json().log("token登录").toJson());
                verifyAccount(loginReturn, true);
            }
            if (!doTokenLogin) {
                DHLogger.d("430027::SDK_CLIENT_LOGIN_BY_NO_TOKEN", "401", DHLogJson.Json().log("非token登录").toJson());
                if (DhUrlProvider.isFirstLoginGuest()) {
                    Log.d("guestLogin mLoginListener:" + loginListener.toString());
                    AnalysisUtils.getInstance().trackLogin(mActivity, "guest");
                    // The guest reply is handled by $5, which reports to loginListener directly
                    // rather than through the wrapper above.
                    LoginManager.getInstance().mobileLogin(mActivity, new DALVADEXPlatform$5(this, mActivity));
                } else {
                    launchLoginPage(listener);
                }
            }
        }
    }

    /**
     * 登出
     */
    public void doLogout(Activity activity) {
        // Set first, so the next doLogin skips token and guest login.
        needsRelogin = true;
        Log.d("doLogout");
        LogoutHelper.clearSession();
        LogoutHelper.clearLocalData();
        // loginListener is still null if login was never called; the logout notice is skipped
        // then.
        if (loginListener != null) {
            loginListener.onLogoutSuccess();
        }
    }

    /**
     * 登录
     */
    @Override
    public void login(Activity activity, LoginListener mLoginListener) {
        mActivity = activity;
        loginListener = mLoginListener;
        Log.d("login mLoginListener:" + loginListener.toString());
        // A non-empty notice URL shows the tips dialog first, and doLogin then runs only when the
        // dialog reports success.
        if (!TextUtils.isEmpty(DhUrlProvider.getNoticeUrl(mActivity))) {
            UnderageTipsDialog dialog = UnderageTipsDialog.newInstance(DhUrlProvider.getNoticeUrl(mActivity));
            dialog.setDialogCallBack(new UnderageTipsDialog.DialogCallBack() {
                @Override
                public void onSuccess() {
                    DALVADEXPlatform.this.doLogin(mActivity);
                }
            });
            dialog.showDialog(mActivity, "UnderageTipsDialog");
        } else {
            doLogin(mActivity);
        }
    }

    @Override
    public void pay(Activity activity, PayListening mDalvadexPayCallback, PayInfo mPayInfo) {
        mActivity = activity;
        // Payment is delegated entirely; pay itself only records the activity.
        DHPaySDKHelper.getInstance().OpenPay(activity, mDalvadexPayCallback, mPayInfo);
    }

    @Override
    public void logout(Activity activity) {
        doLogout(activity);
        // TapTap logout runs only once its API is initialised, which init does only when that
        // channel is supported.
        if (TapApi.getInstance().isInited()) {
            TapApi.getInstance().logout(activity);
        }
    }

    /**
     * 读取本地登陆返回
     */
    private static LoginReturn loadLoginReturn(Activity activity) {
        // Null when no previous login result is stored.
        String lastLoginResult = LoginManager.getLastLoginResult(activity);
        if (DHTextUtils.isEmpty(lastLoginResult)) {
            return null;
        }
        return DHJsonUtils.fromJson(lastLoginResult, LoginReturn.class);
    }

    /**
     * 校验账号
     */
    private void verifyAccountJson(String loginResultJson) {
        // Validates as a non-automatic login, so progress is shown and no welcome dialog appears.
        LoginReturn loginReturn = DHJsonUtils.fromJson(loginResultJson, LoginReturn.class);
        verifyAccount(loginReturn, false);
    }

    /**
     * 校验账号
     */
    private void verifyAccount(LoginReturn loginReturn, boolean isAutoLogin) {
        Log.d("verify account: " + loginReturn.getShowAccount());
        // The stored account id and token are checked by the server. $4 shows progress only when
        // isAutoLogin is false, and shows the welcome dialog only when it is true.
        LoginManager.getInstance().validateToken(mActivity, loginReturn.getAccountid(), loginReturn.getToken(),
                new DALVADEXPlatform$4(this, mActivity, !isAutoLogin, loginListener, loginReturn, isAutoLogin));
    }

    /**
     * Returns true when a token check was started, false when no stored result with a timestamp
     * exists; same test as in doLogin.
     */
    private boolean tryLocalLogin() {
        Log.d("localLogin");
        LoginReturn loginReturn = loadLoginReturn(mActivity);
        boolean doTokenLogin = loginReturn != null && !DHTextUtils.isEmpty(loginReturn.getTimestamp());
        if (doTokenLogin) {
            DHLogger.d("430026::SDK_CLIENT_LOGIN_BY_TOKEN", "401", DHLogJson.Json().log("token登录").toJson());
            verifyAccount(loginReturn, true);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same guest login that doLogin starts when the server config asks for one.
     */
    private void startGuestLogin() {
        Log.d("guestLogin mLoginListener:" + loginListener.toString());
        AnalysisUtils.getInstance().trackLogin(mActivity, "guest");
        LoginManager.getInstance().mobileLogin(mActivity, new DALVADEXPlatform$5(this, mActivity));
    }

    private void launchLoginPage(LoginListener listener) {
        ArrayList<UserInfo> uList = (ArrayList<UserInfo>) UserInfoStore.getInstance().getRecentUsers(mActivity);
        // The single-account case counts as empty only while needsRelogin is set. For example, one
        // saved user with needsRelogin false goes to the history login at the end.
        if (uList == null || uList.size() == 0 || (uList.size() == 1 && needsRelogin)) {
            Log.d("size:" + (uList == null ? 0 : uList.size()) + ",isInitShanyan:" + this.shanyanReady);
            // Quick phone login needs flash login to be ready; otherwise the page opens with the
            // flag chosen below.
            if (this.shanyanReady) {
                PhoneLoginActivity.quickLogin(mActivity, listener);
            } else {
                // 上次登录的账号已注销时，不走历史账号登录
                if (uList != null && uList.size() == 1) {
                    Log.d("历史登录");
                    boolean destroyAccount;
                    // Only the exact string "true" marks the last account as deleted, which turns
                    // off the history variant for the single saved user.
                    destroyAccount = "true".equals(CacheManager.getString("destroyedAccount"));
                    Log.d("check destroyAccount cache: " + destroyAccount);
                    if (destroyAccount) {
                        Log.d("注销账号首次登录");
                        PhoneLoginActivity.login(mActivity, false, listener);
                    } else {
                        PhoneLoginActivity.login(mActivity, true, listener);
                    }
                } else {
                    // No saved users, or a null list: the page opens with the flag false.
                    Log.d("列表登录");
                    PhoneLoginActivity.login(mActivity, false, listener);
                }
            }
        } else {
            Log.d("历史账号登录");
            // Reached with two or more saved users, or with one when no relogin is pending.
            PhoneLoginActivity.login(mActivity, true, listener);
        }
    }

    /**
     * 帐号绑定
     */
    @Override
    public void link(Activity activity, LinkListener listener) {
        // Binding works from the stored login result, not a live session, and only a guest account
        // qualifies.
        LoginReturn loginReturn = loadLoginReturn(mActivity);
        if (loginReturn == null) {
            Log.d("未登录无法绑定");
            DHUIHelper.ShowToast(activity, "无法绑定");
            return;
        }
        if (!loginReturn.isGuest()) {
            Log.d("当前账号不是游客账号无法绑定");
            DHUIHelper.ShowToast(activity, "当前账号不是游客账号无法绑定");
            return;
        }
        // Second stage: gets the bound-channel data from $7 and opens the binding screen. Every
        // outcome goes to the caller's listener, and nothing is sent when that listener is null.
        LinkListener bindChannelListener = new LinkListener() {
            @Override
            public void onSuccess(String msg) {
                ArrayList<AccountBean> list = new ArrayList<>();
                // Empty text or the literal "null" gives an empty list;
                // "[{\"account\":\"a\",\"accountid\":\"1\",\"channel\":\"qq\"}]" gives one
                // AccountBean. A parse error partway through keeps the beans read so far.
                if (!TextUtils.isEmpty(msg) && !"null".equals(msg)) {
                    try {
                        JSONArray jsonarray = new JSONArray(msg);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);
                            AccountBean bean = new AccountBean();
                            bean.account = jsonobject.optString("account");
                            bean.accountid = jsonobject.optString("accountid");
                            bean.channel = jsonobject.optString("channel");
                            list.add(bean);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.d("loginData:" + msg);
                Log.d("accountId:" + loginReturn.getAccountid());
                Log.d("token:" + loginReturn.getToken());
                // The screen gets the guest's id and token plus the accounts already bound.
                PhoneLoginActivity.link(mActivity, loginReturn.getAccountid(), loginReturn.getToken(), list, new LinkListener() {
                    @Override
                    public void onSuccess(String msg) {
                        if (listener != null) {
                            listener.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        {
                            if (listener != null) {
                                listener.onFail(msg);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                if (listener != null) {
                    listener.onFail(msg);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
        if (loginReturn != null) {
            // 查询游客账号已绑定的渠道
            String accountId = loginReturn.getAccountid();
            String token = loginReturn.getToken();
            DALVADEXPlatform$7 callBack = new DALVADEXPlatform$7(this, mActivity, bindChannelListener, mActivity);
            // The query goes to the login host's AjaxQuickLoginSDK endpoint with action
            // getbindchannel, the app id, and the guest's id and token; $7 turns the reply into
            // datum text or a failure.
            String url = DhUrlProvider.getLoginUrl(mActivity) + "/Native/AjaxQuickLoginSDK.ashx";
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("action", "getbindchannel");
            params.put("appid", "" + LoginManager.getAppId(mActivity));
            params.put("guestid", accountId);
            params.put("token", token);
            DHHttpUtils.post(mActivity, url, params, callBack);
        }
    }

    /**
     * 获取已绑定渠道
     */
    private void bindChannelAccount(Activity activity, LoginReturn loginReturn, LinkListener listener) {
        // Same query through LoginManager.getBindChannel; nothing is sent when loginReturn is
        // null.
        if (loginReturn != null) {
            LoginManager.getInstance().getBindChannel(activity, loginReturn.getAccountid(), loginReturn.getToken(),
                    new DALVADEXPlatform$7(this, mActivity, listener, activity));
        }
    }

    /**
     * 帐号保存
     */
    @Override
    public void save(Activity activity, String accountObj, SaveListener listener) {
        try {
            // accountObj must be JSON with an "accountId" and a nested "accountObj" string. The
            // first is removed from the saved-user store before the second goes to
            // handleBindResult, and any exception, bad JSON included, goes to listener.onFailure.
            JSONObject js = new JSONObject(accountObj);
            String accountId = js.optString("accountId");
            UserInfoStore.getInstance().removeUser(activity, accountId);
            String resultData = js.optString("accountObj");
            LoginManager.getInstance().handleBindResult(activity, resultData, listener);
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onFailure(e.getMessage());
        }
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d("DALVADEX onCreate");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d("DALVADEX onResume");
        // LoginManager is initialised again on every resume with the current activity.
        LoginManager.getInstance().init(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d("DALVADEX onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("DALVADEX onActivityResult");
        // Only QQ results are forwarded, and only after its API has been initialised.
        if (QQApi.getInstance().isInited()) {
            QQApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Static and package-visible so $5 can set it; it starts false, so the first doLogin in a
     * process tries the stored token.
     */
    static boolean needsRelogin;

}
