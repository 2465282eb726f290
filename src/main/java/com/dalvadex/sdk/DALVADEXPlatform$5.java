/*
 * Handles the reply to the guest login started from doLogin. The reply goes to
 * LoginManager.handleCallbackLogin with the platform's own loginListener, and network or parse
 * failures are reported to that same listener.
 */
package com.dalvadex.sdk;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dalvadex.login.flow.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

class DALVADEXPlatform$5 extends DHHttpCallBack<String> {
    private DALVADEXPlatform platform;

    DALVADEXPlatform$5(DALVADEXPlatform platform, Context context) {
        super(context);
        this.platform = platform;
    }

    @Override // com.dh.framework.callback.DHHttpCallBack
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.platform.loginListener.onLoginFail("网络异常");
    }

    @Override // com.dh.framework.callback.DHHttpCallBack
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Code 11007 sets the shared needsRelogin flag before re-entering doLogin, so that
            // call goes straight to the login page; the reply is still handed to
            // handleCallbackLogin afterwards.
            if (jsonObject.optInt("resultCode") == 11007) {
                DALVADEXPlatform.needsRelogin = true;
                this.platform.doLogin(this.platform.mActivity);
            }
            LoginManager.getInstance().handleCallbackLogin(this.platform.mActivity, response, this.platform.loginListener);
        } catch (JSONException e) {
            e.printStackTrace();
            this.platform.loginListener.onLoginFail("登录返回数据异常");
        }
    }
}
