/*
 * Supplies a message listener whose success and failure callbacks take no action, so any result
 * passed to it is dropped.
 */
package com.dalvadex.login.ui.phone;

import com.dalvadex.login.common.listener.MessageListener;

class PhoneLoginFragment$2 implements MessageListener {
    private PhoneLoginFragment fragment;

    PhoneLoginFragment$2(final PhoneLoginFragment fragment) {
    }

    @Override
    public void onSuccess(final int code, final String msg) {
    }

    @Override
    public void onFail(final String msg) {
    }
}
