/*
 * Handles the switch-account button. It dismisses the dialog, records a button-tap analytics event
 * and a log entry, then reports code -1, so the caller can tell switching apart from cancelling
 * (-2).
 */
package com.dalvadex.login.dialog;

import android.view.View;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.platform.utils.AnalysisUtils;

class IdcardDialog$3 implements View.OnClickListener {
    private IdcardDialog owner;

    IdcardDialog$3(IdcardDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
        AnalysisUtils.getInstance("pg_name", "btn_name_switch", "").trackButton(owner.mActivity);
        DHLogger.e("431005::SDK_CLIENT_IDVIEW_SWITCH", "401", DHLogJson.Json().log("取消实名认证").toJson());
        owner.listener.onSuccess(-1, "主动切换账号");
    }
}
