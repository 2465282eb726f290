/*
 * Opens the protocol web page for any link tapped in the agreement text, using the owning dialog's
 * activity and an empty second argument.
 */
package com.dalvadex.login.dialog;

import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.login.ui.protocol.ProtocolWebActivity;

class IdcardDialog$1 implements AgreementTextView.OnLinkClickedListener {
    private IdcardDialog owner;

    IdcardDialog$1(IdcardDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onLinkClicked(String url) {
        ProtocolWebActivity.jumpToProtocol(owner.mActivity, "", url);
    }
}
