/*
 * onLoginSuccess receives the login result JSON string, and onLogoutSuccess carries no data.
 */
package com.dalvadex.login.common.listener;

/**
 * 登录结果
 */
public interface LoginListener {
    void onLoginSuccess(String msg);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onLogoutSuccess();
}
