/*
 * Parses a pay result string and keeps only its resultStatus value, which stays empty when the
 * input is empty or lacks that key.
 */
package com.dh.platform.channel.dhofficialpay.utils.alipay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 的返回串，形如
 * resultStatus={9000};memo={...};result={...}
 * resultStatus 为 9000 表示支付成功
 */
public class Result {

    private String resultStatus = "";

    public Result(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
    }

    /**
     * key={value} 中的 value：到下一个 "};" 或串尾的 "}" 为止
     */
    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start;
        // The key must open the string or follow a ;, so the same text nested inside another value
        // is not matched.
        if (content.startsWith(prefix)) {
            start = prefix.length();
        } else {
            start = content.indexOf(";" + prefix);
            if (start < 0) {
                return "";
            }
            start += 1 + prefix.length();
        }
        // Example: resultStatus={9000};memo={} gives start 14 and end 18, so the value is 9000.
        int end = content.indexOf("};", start);
        if (end < 0) {
            // The last field has no following };, so the final } ends it.
            end = content.lastIndexOf('}');
        }
        // With no closing } at all, end falls below start and the value is empty.
        if (end < start) {
            return "";
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
