/*
 * Message listener that sets the fragment's login button state. Success makes the button clickable
 * and gives it the normal drawable. Failure makes it unclickable and gives it the failure
 * drawable.
 */
package com.dalvadex.login.ui.phone;

import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.common.listener.MessageListener;

class PhoneLoginFragment$3 implements MessageListener {
    private PhoneLoginFragment fragment;

    PhoneLoginFragment$3(final PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final int code, final String msg) {
        // Clickability and background change together, so the button's look always matches whether
        // it can be pressed.
        this.fragment.loginButton.setClickable(true);
        this.fragment.loginButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", this.fragment.mActivity));
    }

    @Override
    public void onFail(final String msg) {
        this.fragment.loginButton.setClickable(false);
        this.fragment.loginButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", this.fragment.mActivity));
    }
}
