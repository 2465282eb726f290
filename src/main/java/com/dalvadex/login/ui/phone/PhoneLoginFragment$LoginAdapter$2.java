/*
 * Login listener used by the adapter. On success it first finishes the fragment, then passes the
 * returned data to LoginManager along with the fragment's own login listener. Failure and cancel
 * are forwarded unchanged to that listener, and logout is ignored.
 */
package com.dalvadex.login.ui.phone;

import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;

class PhoneLoginFragment$LoginAdapter$2 implements LoginListener {
    private final PhoneLoginFragment.LoginAdapter adapter;

    PhoneLoginFragment$LoginAdapter$2(final PhoneLoginFragment.LoginAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoginSuccess(final String data) {
        this.adapter.fragment.callBackListener.onFinish(false);
        LoginManager.getInstance().handleCallbackLogin(this.adapter.fragment.mActivity, data, this.adapter.fragment.loginListener);
    }

    @Override
    public void onLogoutSuccess() {
    }

    @Override
    public void onLoginFail(final String msg) {
        this.adapter.fragment.loginListener.onLoginFail(msg);
    }

    @Override
    public void onLoginCancel() {
        this.adapter.fragment.loginListener.onLoginCancel();
    }
}
