/*
 * Splits a URL into its page part and its query parameters using plain string cuts, with no URL
 * decoding.
 */
package com.dh.platform.channel.dhofficialpay.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析 url：页面部分和参数部分
 */
public class ParseURLUtils {

    /**
     * 页面部分：去掉 ? 之后的参数和 # 之后的片段，
     * 如 http://host/pay/action.aspx?back=1 得到 http://host/pay/action.aspx
     */
    public static String UrlPage(String url) {
        if (url == null) {
            return "";
        }
        // Trimmed first, so surrounding spaces never reach the result.
        String page = url.trim();
        // The fragment is cut before the query, so a/b#x?y gives a/b.
        int hash = page.indexOf('#');
        if (hash >= 0) {
            page = page.substring(0, hash);
        }
        int query = page.indexOf('?');
        if (query >= 0) {
            page = page.substring(0, query);
        }
        return page;
    }

    /**
     * 参数部分：? 之后的 key=value 对，值保持原样（不做 URL 解码），
     * 值里的 = （如 base64 的补位）保留；没有参数时返回空表
     */
    public static Map<String, String> URLRequest(String url) {
        // Always a new mutable map, never null.
        Map<String, String> map = new HashMap<String, String>();
        String query = truncateUrlPage(url);
        if (query == null) {
            return map;
        }
        // Example: ?a=1&b=xy==&flag gives a to 1, b to xy== and flag to an empty string, because
        // only the first = in each pair splits it.
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair that starts with = has an empty key and is dropped; a repeated key keeps its
            // last value.
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (eq < 0) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /**
     * ? 之后、# 之前的部分；没有 ? 时返回 null
     */
    private static String truncateUrlPage(String url) {
        if (url == null) {
            return null;
        }
        String str = url.trim();
        // Only the first ? starts the query, so any later ? stays inside the values.
        int query = str.indexOf('?');
        if (query < 0) {
            return null;
        }
        str = str.substring(query + 1);
        int hash = str.indexOf('#');
        if (hash >= 0) {
            str = str.substring(0, hash);
        }
        return str;
    }
}
