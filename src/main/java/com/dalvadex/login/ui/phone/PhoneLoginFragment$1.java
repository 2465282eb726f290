/*
 * Forwards link taps from the agreement text to the fragment's agreement view, which opens the
 * tapped URL's page using the fragment's activity.
 */
package com.dalvadex.login.ui.phone;

import com.dalvadex.common.ui.widget.AgreementTextView;

class PhoneLoginFragment$1 implements AgreementTextView.OnLinkClickedListener {
    private PhoneLoginFragment fragment;

    PhoneLoginFragment$1(final PhoneLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLinkClicked(final String url) {
        this.fragment.agreementView.showPage(url, this.fragment.mActivity);
    }
}
