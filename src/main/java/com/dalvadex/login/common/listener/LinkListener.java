/*
 * Bind outcome: success and failure carry a message, and cancel carries none.
 */
package com.dalvadex.login.common.listener;

/**
 * 游客账号绑定结果
 */
public interface LinkListener {
    void onSuccess(String msg);

    void onFail(String msg);

    void onCancel();
}
