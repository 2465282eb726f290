/*
 * Reads the reply of the bound-channel query for a guest account and reports it to a LinkListener.
 * A success passes on the reply's "datum" text, and every other outcome calls onFail with a
 * message. Both link and bindChannelAccount build it, and the activity it is given is used for
 * toasts.
 */
package com.dalvadex.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dalvadex.login.common.listener.LinkListener;

import org.json.JSONException;
import org.json.JSONObject;

class DALVADEXPlatform$7 extends DHHttpCallBack<String> {
    private final Activity activity;
    private final LinkListener linkListener;
    private DALVADEXPlatform platform;

    DALVADEXPlatform$7(DALVADEXPlatform platform, Context context, LinkListener linkListener, Activity activity) {
        super(context);
        this.linkListener = linkListener;
        this.activity = activity;
    }

    @Override // com.dh.framework.callback.DHHttpCallBack
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        super.onFailure(t, errorNo, strMsg);
        this.linkListener.onFail("网络异常");
    }

    @Override // com.dh.framework.callback.DHHttpCallBack
    public void onSuccess(String response) {
        super.onSuccess(response);
        // An empty or null reply never reaches the JSON parser and is reported as a failure.
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                int resultCode = jsonObject.optInt("resultCode");
                String resultInfo = jsonObject.optString("resultInfo");
                if (resultCode == 10000) {
                    this.linkListener.onSuccess(jsonObject.optString("datum"));
                } else if (resultCode == 20001) {
                    DHUIHelper.ShowToast(this.activity, resultInfo);
                    this.linkListener.onFail(resultInfo);
                } else {
                    this.linkListener.onFail(resultInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                this.linkListener.onFail("解析失败");
            }
        } else {
            this.linkListener.onFail("接口异常");
        }
    }
}
