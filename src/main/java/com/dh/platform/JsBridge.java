/*
 * Receives calls from page script through exec and only logs them: a jsError action at error level
 * and every other action at debug level.
 */
package com.dh.platform;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dh.logsdk.log.Log;

/**
 * 网页中的 window.CDLAndroid 对象：页面通过 exec(action, data) 通知 SDK
 */
public class JsBridge {

    private static final String TAG = "JsBridge";

    public JsBridge(Context context) {
    }

    /**
     * The annotation is what exposes exec to page script on API 17 and later.
     */
    @JavascriptInterface
    public void exec(String action, String data) {
        if ("jsError".equals(action)) {
            // 页面 window.onerror 捕获的脚本错误
            Log.e(TAG, "jsError: " + data);
        } else {
            Log.d(TAG, "exec action: " + action + ", data: " + data);
        }
    }
}
