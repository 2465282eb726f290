/*
 * HTTP callback for the request that binds a channel account to the saved guest account. Success
 * hands the response to LoginManager, which resolves it against the fragment's link listener. A
 * network failure reports a fixed message to that listener, but only when one is set.
 */
package com.dalvadex.login.ui.phone;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dalvadex.login.flow.LoginManager;

class PhoneLoginFragment$LoginAdapter$5$2 extends DHHttpCallBack<String> {
    private final PhoneLoginFragment$LoginAdapter$5 callback;

    PhoneLoginFragment$LoginAdapter$5$2(final PhoneLoginFragment$LoginAdapter$5 callback, final Context context, final boolean flag) {
        super(context, true);
        this.callback = callback;
        this.onStart();
    }

    @Override
    public void onSuccess(final String result) {
        super.onSuccess(result);
        LoginManager.getInstance().handleLinkResult(this.callback.adapter.fragment.mActivity, result, this.callback.adapter.fragment.linkListener);
    }

    @Override
    public void onFailure(final Throwable throwable, final int errorNo, final String errorMsg) {
        super.onFailure(throwable, errorNo, errorMsg);
        if (this.callback.adapter.fragment.linkListener != null) {
            this.callback.adapter.fragment.linkListener.onFail("\u7f51\u7edc\u5f02\u5e38");
        }
    }
}
