/*
 * Success carries a numeric code with its message, and failure carries only a message.
 */
package com.dalvadex.login.common.listener;

/**
 * 通用结果回调
 */
public interface MessageListener {
    void onSuccess(int code, String msg);

    void onFail(String msg);
}
