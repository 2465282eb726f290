/*
 * HTTP callback for the server check that follows a successful channel login in
 * PhoneLoginFragment$LoginAdapter$5. Success logs the result, finishes the fragment and passes the
 * response to LoginManager with the fragment's login listener. Failure logs the error and forwards
 * its message to that listener.
 */
package com.dalvadex.login.ui.phone;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.logsdk.log.Log;
import com.dalvadex.login.flow.LoginManager;

class PhoneLoginFragment$LoginAdapter$5$1 extends DHHttpCallBack<String> {
    private final PhoneLoginFragment$LoginAdapter$5 callback;
    
    /**
     * Channel name used only to label the log lines.
     */
    private final String channel;

    PhoneLoginFragment$LoginAdapter$5$1(final PhoneLoginFragment$LoginAdapter$5 callback, final Context context, final boolean flag, final String channel) {
        super(context, true);
        this.callback = callback;
        this.channel = channel;
        this.onStart();
    }

    @Override
    public void onSuccess(final String result) {
        super.onSuccess(result);
        Log.d(this.channel + "\u767b\u5f55\u6821\u9a8c\u5b8c\u6210\uff1a" + result);
        this.callback.adapter.fragment.callBackListener.onFinish(false);
        LoginManager.getInstance().handleCallbackLogin(this.callback.adapter.fragment.mActivity, result, this.callback.adapter.fragment.loginListener);
    }

    @Override
    public void onFailure(final Throwable throwable, final int errorNo, final String errorMsg) {
        super.onFailure(throwable, errorNo, errorMsg);
        Log.d(this.channel + "\u767b\u5f55\u6821\u9a8c\u5931\u8d25\uff1a" + errorMsg);
        this.callback.adapter.fragment.loginListener.onLoginFail(errorMsg);
    }
}
