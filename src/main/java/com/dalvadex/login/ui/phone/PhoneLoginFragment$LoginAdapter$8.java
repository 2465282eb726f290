/*
 * Link listener for the adapter's bind flows. On success it notifies the fragment's link listener
 * and then calls onFinish. Failure messages and cancellation go to that listener without any other
 * handling.
 */
package com.dalvadex.login.ui.phone;

import com.dalvadex.login.common.listener.LinkListener;

class PhoneLoginFragment$LoginAdapter$8 implements LinkListener {
    private final PhoneLoginFragment.LoginAdapter adapter;

    PhoneLoginFragment$LoginAdapter$8(final PhoneLoginFragment.LoginAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSuccess(final String data) {
        this.adapter.fragment.linkListener.onSuccess(data);
        this.adapter.fragment.callBackListener.onFinish(false);
    }

    @Override
    public void onFail(final String msg) {
        this.adapter.fragment.linkListener.onFail(msg);
    }

    @Override
    public void onCancel() {
        this.adapter.fragment.linkListener.onCancel();
    }
}
