/*
 * Opens the official pay page. OpenPay reads the last login result for the account id and token,
 * and reports failure through the listener when there is no account. Otherwise it builds an
 * order_pay address with the URL-encoded order fields and opens it in a DialogPay. Every call goes
 * through one shared instance, which keeps no state between calls.
 */
package com.dh.platform.channel.dhofficialpay;

import android.app.Activity;
import android.text.TextUtils;

import com.dalvadex.login.flow.LoginManager;
import com.dh.logsdk.log.Log;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dh.platform.channel.dhofficialpay.pay.DialogPay;
import com.dh.server.DHUrl;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 官方支付：用下单页 order_pay 打开支付页面
 */
public class DHPaySDKHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DHPaySDKHelper INSTANCE = new DHPaySDKHelper();

    private DHPaySDKHelper() {
    }

    public static DHPaySDKHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 拼出下单地址（order_pay + 订单参数 + 当前登录帐号），在支付对话框中打开
     */
    public void OpenPay(Activity activity, PayListening listener, PayInfo payInfo) {
        String accountid = "";
        String token = "";
        // A missing or malformed stored login result is only logged and leaves accountid empty,
        // which leads to the failure below.
        try {
            String loginResult = LoginManager.getLastLoginResult(activity);
            if (!TextUtils.isEmpty(loginResult)) {
                JSONObject datum = new JSONObject(loginResult);
                accountid = datum.optString("accountid");
                token = datum.optString("token");
            }
        } catch (Exception e) {
            Log.e("OpenPay read login result: " + e.toString());
        }
        // Without an account id the page is never opened; with a null listener this is a silent
        // return.
        if (TextUtils.isEmpty(accountid)) {
            if (listener != null) {
                listener.OnFailure(-1, "请先登录");
            }
            return;
        }

        String orderUrl = DHUrl.queryUrl(activity, "order_pay", null);
        // The parameter order is fixed by these calls, and price is sent as the integer value in
        // cents, e.g. 600 for 6.00.
        StringBuilder query = new StringBuilder();
        appendParam(query, "appid", String.valueOf(LoginManager.getAppId(activity)));
        appendParam(query, "accountid", accountid);
        appendParam(query, "token", token);
        appendParam(query, "productId", payInfo.getProductId());
        appendParam(query, "productName", payInfo.getProductName());
        appendParam(query, "price", String.valueOf(payInfo.getPrice()));
        appendParam(query, "cpOrderId", payInfo.getOrderId());
        appendParam(query, "roleId", payInfo.getRoleId());
        appendParam(query, "roleName", payInfo.getRoleName());
        appendParam(query, "serverId", payInfo.getServerId());
        appendParam(query, "serverName", payInfo.getServerName());
        // DialogPay.Open 在地址后接 "&jsonData="，所以地址必须已带查询串
        String payUrl = orderUrl + (orderUrl.contains("?") ? "&" : "?") + query;
        Log.d("OpenPay: " + payUrl);

        // The listener passed here is the one DialogPay uses, so the page's results reach the same
        // listener.
        DialogPay.newInstance(activity, 0, listener).Open(payUrl);
    }

    /**
     * Adds & before every pair but the first and URL-encodes the value as UTF-8, so a value a b&c
     * becomes a+b%26c; a null value leaves key= with nothing after it, and the key itself is not
     * encoded.
     */
    private static void appendParam(StringBuilder query, String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=');
        if (value != null) {
            try {
                query.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                query.append(value);
            }
        }
    }
}
