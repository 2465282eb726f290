/*
 * Handles the close icon. It dismisses the dialog, logs a cancel event, then reports code -2
 * through the owner's listener, which must already be set.
 */
package com.dalvadex.login.dialog;

import android.view.View;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;

class IdcardDialog$2 implements View.OnClickListener {
    private IdcardDialog owner;

    IdcardDialog$2(IdcardDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        DHLogger.e("431004::SDK_CLIENT_IDVIEW_CANCEL", "401", DHLogJson.Json().log("取消实名认证").toJson());
        owner.listener.onSuccess(-2, "取消验证");
    }
}
