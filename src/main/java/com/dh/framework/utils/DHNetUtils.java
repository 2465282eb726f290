/*
 * Retries a WebView page that failed to load on a configured spare host, keeping the failing URL's
 * path, query and fragment and changing only its scheme and authority.
 */
package com.dh.framework.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

/**
 * 网络相关
 */
public class DHNetUtils {

    /** 备用域名的配置键（如 http://localhost:8621），未配置时不换域名 */
    private static final String SPARE_HOST_KEY = "spareHost";

    /**
     * 页面加载失败时改用备用域名重新加载：把失败地址的 scheme 和 host 换成备用域名的，
     * 交给 WebView 加载并返回新地址。未配置备用域名，或失败的已是备用域名时返回 null。
     */
    public static String loadSpareUrl(WebView view, String failingUrl) {
        if (view == null || TextUtils.isEmpty(failingUrl)) {
            return null;
        }
        // Read through DHUrl.queryUrl with a null default, so an absent key ends here.
        String spareHost = DHUrl.queryUrl(view.getContext(), SPARE_HOST_KEY, null);
        if (TextUtils.isEmpty(spareHost)) {
            return null;
        }
        Uri spare = Uri.parse(spareHost.trim());
        Uri failing = Uri.parse(failingUrl);
        // Skipping when the failing URL is already on the spare host allows one retry per failure
        // and stops a reload loop when the spare host fails too.
        if (TextUtils.isEmpty(spare.getEncodedAuthority())
                || spare.getEncodedAuthority().equals(failing.getEncodedAuthority())) {
            return null;
        }
        String spareUrl = failing.buildUpon()
                .scheme(spare.getScheme())
                .encodedAuthority(spare.getEncodedAuthority())
                .build().toString();
        Log.d("loadSpareUrl: " + failingUrl + " -> " + spareUrl);
        view.loadUrl(spareUrl);
        return spareUrl;
    }
}
