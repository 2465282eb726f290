/*
 * Collects POST form fields for a WebView and joins them in insertion order into key=value pairs
 * separated by &, with both keys and values URL-encoded as UTF-8.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * WebView POST 参数，按加入的顺序拼成表单串 k1=v1&amp;k2=v2（值做 URL 编码）
 */
public class WebViewParams {

    /**
     * LinkedHashMap keeps insertion order; putting an existing key again replaces its value but
     * keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public WebViewParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * Example: put("a", "1") then put("b", null) gives a=1&b=, and no entries gives an empty
     * string.
     */
    String getParamString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        // Null becomes empty, so a null key or value still produces a pair.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
