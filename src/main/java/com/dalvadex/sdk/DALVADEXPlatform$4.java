/*
 * Validates a saved account's token and turns the server's reply into a login result.
 * verifyAccount builds this callback with the stored LoginReturn, and the HTTP layer then calls
 * onFailure or onSuccess. onSuccess may rewrite one reply case, hands the text to
 * LoginManager.handleCallbackLogin and relays its outcome to the caller's listener. On automatic
 * logins it shows a welcome dialog first.
 */
package com.dalvadex.sdk;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.platform.entities.LoginReturn;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.dialog.WelcomeDialog;

import org.json.JSONException;
import org.json.JSONObject;

class DALVADEXPlatform$4
    extends DHHttpCallBack<String> {
    private DALVADEXPlatform platform;
    private final LoginListener listener;
    private final LoginReturn loginReturn;
    private final boolean isAutoLogin;

    DALVADEXPlatform$4(DALVADEXPlatform platform, Context context, boolean showProgress, LoginListener listener, LoginReturn loginReturn, boolean isAutoLogin) {
        // verifyAccount passes showProgress as the inverse of isAutoLogin, so automatic token
        // logins run without the progress indicator.
        super(context, showProgress);
        this.platform = platform;
        this.listener = listener;
        this.loginReturn = loginReturn;
        this.isAutoLogin = isAutoLogin;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.listener.onLoginFail("网络异常");
    }

    @Override
    public void onSuccess(String t) {
        super.onSuccess(t);
        try {
            JSONObject jsonObject = new JSONObject(t);
            // For result code 11006 the "datum" field is replaced with the stored account id
            // before the hand-off. If the reply is not valid JSON, it is passed on unchanged.
            if (jsonObject.optInt("resultCode") == 11006) {
                jsonObject.remove("datum");
                jsonObject.put("datum", this.loginReturn.getAccountid());
                t = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LoginManager.getInstance().handleCallbackLogin(this.platform.mActivity, t, new LoginListener() {
            @Override
            public void onLoginCancel() {
                listener.onLoginCancel();
            }

            @Override
            public void onLogoutSuccess() {
                listener.onLogoutSuccess();
            }

            @Override
            public void onLoginFail(String msg) {
                listener.onLoginFail(msg);
            }

            @Override
            public void onLoginSuccess(String msg) {
                // The welcome dialog, built from the stored display account, appears before the
                // caller hears of success, and only for automatic logins.
                if (isAutoLogin) {
                    WelcomeDialog.newInstance(DALVADEXPlatform$4.this.loginReturn.getShowAccount(), "").showDialog(DALVADEXPlatform$4.this.platform.mActivity, "autoLogin");
                }
                listener.onLoginSuccess(msg);
            }
        });
    }
}
