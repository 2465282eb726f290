/*
 * Handles the server's reply to the cancel-logoff request that CancelLogoffListener sends after
 * the user picks "continue" in the logoff-pending dialog. Both outcomes first dismiss that dialog.
 * A resultCode of 10000 resumes the normal login by passing the original login datum to the
 * owner's loginManager.handleLoginResult. Any other code, a body that is not JSON, or a transport
 * failure ends the login through loginListener.onLoginFail and logs a failure event.
 */
package com.dalvadex.login.flow;

import android.app.Activity;
import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.dialog.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

final class CancelLogoffCallback extends DHHttpCallBack<String> {
    /**
     * Not final, but only its loginManager field is used, to reach LoginManager without a second
     * reference.
     */
    private CancelLogoffListener owner;
    private final AlertDialog dialog;
    private final Activity activity;
    /**
     * The login datum from the first login reply, kept so a successful cancel can finish that same
     * login.
     */
    private final String datum;
    private final LoginListener loginListener;

    CancelLogoffCallback(CancelLogoffListener owner, Context context, AlertDialog dialog, Activity activity, String datum, LoginListener loginListener) {
        super(context);
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
        this.datum = datum;
        this.loginListener = loginListener;
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);

        // Dismissed before parsing, so the dialog also closes when the body turns out not to be
        // JSON.
        dialog.dismissDialog();
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.optInt("resultCode");
            String msg = obj.optString("resultInfo");

            if (code == 10000) {
                // Passes datum, not this reply: the cancel reply only decides whether the held
                // login goes ahead.
                owner.loginManager.handleLoginResult(activity, datum, loginListener);
                DHLogger.d("430052::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_SUC", "401", DHLogJson.Json().log(result).toJson());
            } else {
                Log.d("code:" + code + "|msg:" + msg);
                DHUIHelper.ShowToast(activity, msg);
                // Shows resultInfo as a toast and reports the same text as the failure message.
                loginListener.onLoginFail(msg);
                DHLogger.e("430053::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_FAIL", "401", DHLogJson.Json().log(result).toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            loginListener.onLoginFail("返回数据异常");
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        dialog.dismissDialog();
        loginListener.onLoginFail("网络异常");
        DHLogger.e("430053::SDK_CLIENT_IN_DESTROY_SERVER_CANCEL_FAIL","401", DHLogJson.Json().log(strMsg).toJson());
    }
}
