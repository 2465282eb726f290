/*
 * Stores the current account id in the framework cache. dispatchLoginResult writes it from the
 * parsed login result before the listener hears success, and reset or clearSession overwrite it
 * with an empty string. clearLocalData separately empties the saved login result through
 * LoginManager.
 */
package com.dalvadex.login.flow;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dalvadex.login.common.listener.LoginListener;

/**
 * 登录会话：登录结果交给游戏时记下账号（CacheManager "accountid"，广告上报读取），登出时清除
 */
public final class LogoutHelper {
    private static final LogoutHelper instance = new LogoutHelper();

    private LogoutHelper() {
    }

    static LogoutHelper getInstance() {
        return instance;
    }

    /**
     * 换号前清除当前会话
     */
    void reset() {
        clearSession();
    }

    /**
     * 记下登录的账号，并把登录结果交给监听
     */
    void dispatchLoginResult(String loginResult, LoginListener listener) {
        LoginReturn loginReturn = DHJsonUtils.fromJson(loginResult, LoginReturn.class);
        // A result that does not parse, or that has no account id, leaves the previous cache value
        // in place, and the listener still gets success.
        if (loginReturn != null && loginReturn.getAccountid() != null) {
            CacheManager.put("accountid", loginReturn.getAccountid());
        }
        Log.d("dispatchLoginResult:" + loginResult);
        if (listener != null) {
            listener.onLoginSuccess(loginResult);
        }
    }

    /**
     * 清除当前会话的账号
     */
    public static void clearSession() {
        CacheManager.put("accountid", "");
    }

    /**
     * 清除本地保存的登录结果，下次登录不再自动登录
     */
    public static void clearLocalData() {
        LoginManager.getInstance().saveLoginResult(DHFramework.getInstance().getContext(), "");
    }
}
