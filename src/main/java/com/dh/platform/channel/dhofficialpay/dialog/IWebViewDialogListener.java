package com.dh.platform.channel.dhofficialpay.dialog;

/**
 * WebViewDialog 中页面跳转的监听
 */
public interface IWebViewDialogListener {

    /**
     * @param url 将要打开的地址
     * @return true 表示已处理，WebView 不再加载该地址
     */
    boolean onWebResponse(String url);
}
