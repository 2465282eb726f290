/*
 * Entry point for WeChat's replies. A fresh start and a reused instance both route their intent
 * through WechatApi with this activity as the event handler, then finish, so the activity never
 * shows content.
 */
package com.qy.mhmsw.official.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvadex.login.channel.wechat.WechatApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat opens in the app's package (<package>.wxapi.WXEntryActivity) to deliver its
 * answer. It hands the intent to WechatApi's WXAPI, which calls back onReq/onResp here; an answer
 * goes to WechatApi.checkResp, and the activity closes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatApi.getInstance().onCallbackCreate(this, this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WechatApi.getInstance().onCallbackNewIntent(this, intent, this);
        finish();
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response type, auth and payment alike, goes to checkResp unfiltered.
        WechatApi.getInstance().checkResp(resp);
    }
}
