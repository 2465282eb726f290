/*
 * Listens to the two buttons of the logoff-pending AlertDialog that
 * LoginManager.handleCallbackLogin shows. "Continue" (onSuccess) reads the account id and token
 * from the held datum and asks LoginManager.cancelLogoff to withdraw the logoff. It passes a
 * CancelLogoffCallback that carries this listener, the dialog and the datum, so the login can
 * resume. "Cancel" (onFail) fails the login with a fixed message.
 */
package com.dalvadex.login.flow;

import android.app.Activity;

import com.dh.framework.utils.DHJsonUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.platform.entities.LoginReturn;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.dialog.AlertDialog;
import com.dalvadex.sdk.DALVADEXPlatform;

final class CancelLogoffListener implements MessageListener {
    /**
     * Package-visible so CancelLogoffCallback can call handleLoginResult through its owner
     * reference.
     */
    LoginManager loginManager;
    private final String datum;
    private final Activity activity;
    private final LoginListener loginListener;
    /**
     * The dialog is not closed here; CancelLogoffCallback dismisses it once the cancel request
     * ends.
     */
    private final AlertDialog dialog;


    CancelLogoffListener(LoginManager loginManager, String datum, Activity activity, LoginListener loginListener, AlertDialog dialog) {
        this.loginManager = loginManager;
        this.datum = datum;
        this.activity = activity;
        this.loginListener = loginListener;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(int code, String msg) {
        DHLogger.d("430050::SDK_CLIENT_IN_DESTROY_CLICK_CONTINUE", "401", DHLogJson.Json().log("").toJson());
        // datum was already passed through formatLoginResult, so userinfo is a string and
        // LoginReturn gets only the account id and token it needs.
        LoginReturn user = DHJsonUtils.fromJson(datum, LoginReturn.class);
        // 请求取消注销
        loginManager.cancelLogoff(activity, user.getAccountid(), user.getToken(),
                new CancelLogoffCallback(this, DALVADEXPlatform.getInstance().getActivity(), dialog, activity, datum, loginListener));
    }

    @Override
    public void onFail(String msg) {
        // Pressing cancel ends the held login; no server request is made.
        loginListener.onLoginFail("取消登录");
        DHLogger.d("430051::SDK_CLIENT_IN_DESTROY_CLICK_CANCEL","401", DHLogJson.Json().log("").toJson());
    }
}
