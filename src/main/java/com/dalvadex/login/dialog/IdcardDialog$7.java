/*
 * Handles the reply to the ID submission and passes it to the dialog's listener. Once the body
 * parses, resultInfo is toasted whatever the code. A resultCode of 10000 dismisses the dialog and
 * reports success with that code and text; any other code reports failure with the server's text
 * and leaves the form open.
 */
package com.dalvadex.login.dialog;

import android.content.Context;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;

import org.json.JSONException;
import org.json.JSONObject;

class IdcardDialog$7 extends DHHttpCallBack<String> {
    private IdcardDialog owner;

    IdcardDialog$7(IdcardDialog dialog, Context context, boolean showDialog) {
        super(context, true);
        owner = dialog;
        onStart();
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        try {
            JSONObject result = new JSONObject(s);
            int code = result.optInt("resultCode");  // 状态码

            String resultInfo = result.optString("resultInfo");
            DHUIHelper.ShowToast(owner.mActivity, resultInfo);
            if (code == 10000) {
                DHLogger.d("431002::SDK_CLIENT_IDVIEW_POST_SUCC", "401", DHLogJson.Json().log("提交实名信息成功").toJson());
                owner.dismiss();
                owner.listener.onSuccess(code, resultInfo);
            } else {
                DHLogger.e("431003::SDK_CLIENT_IDVIEW_POST_FAIL", "401", DHLogJson.Json().log("提交实名信息失败").toJson());
                owner.listener.onFail(resultInfo);
            }
        } catch (JSONException e) {
            // A body that isn't JSON reports failure with a fixed message, and the form stays
            // open.
            e.printStackTrace();
            DHLogger.e("431003::SDK_CLIENT_IDVIEW_POST_FAIL", "401", DHLogJson.Json().log("提交实名信息失败,返回数据异常").toJson());
            owner.listener.onFail("返回数据异常");
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        DHLogger.d("431003::SDK_CLIENT_IDVIEW_POST_FAIL", "401", DHLogJson.Json().log("提交实名信息失败,网络请求异常").toJson());
        // Transport errors reuse the same fixed message as malformed replies, so the listener
        // can't tell the two apart.
        owner.listener.onFail("返回数据异常");
    }
}
