/*
 * Small string checks and the request headers for the pay page.
 */
package com.dh.platform.channel.dhofficialpay.utils;

import android.content.Context;

import com.dalvadex.login.flow.LoginManager;
import com.dh.framework.utils.DHDeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class Utils {

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否全为数字（如支付宝的 resultStatus "9000"）
     */
    public static boolean isNum(String str) {
        // Only ASCII digits 0 to 9 match, and an empty string does not.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * 支付页面请求附带的头：应用 id 和设备标识（与 SDK 其他请求的 appid、mobileinfo 相同）
     */
    public static Map<String, String> getHeaders(Context context) {
        // A new map on each call; the app id is sent as its decimal text, and mobileinfo as the
        // value from DHDeviceUtils.getDeviceMD5.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("appid", String.valueOf(LoginManager.getAppId(context)));
        headers.put("mobileinfo", DHDeviceUtils.getDeviceMD5(context));
        return headers;
    }
}
