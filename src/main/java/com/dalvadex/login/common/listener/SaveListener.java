/*
 * Both outcomes of a save arrive as a message string.
 */
package com.dalvadex.login.common.listener;

/**
 * 账号保存结果
 */
public interface SaveListener {
    void onSuccess(String msg);

    void onFailure(String msg);
}
