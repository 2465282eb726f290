package com.dh.platform.channel.dhofficialpay.dialog;

/**
 * WebViewDialog 关闭前的监听
 */
public interface IWebViewDialogCloseListener {

    /**
     * @param url 当前页面地址
     * @return true 表示允许关闭
     */
    boolean OnWebViewClose(String url);
}
