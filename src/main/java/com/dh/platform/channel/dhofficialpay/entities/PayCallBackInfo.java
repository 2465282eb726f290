/*
 * Carries one pay callback to the game: which kind of ending it is and the text the page returned.
 */
package com.dh.platform.channel.dhofficialpay.entities;

/**
 * 支付回调信息：回调类型和页面带回的 jsonData（已 base64 解码）
 */
public class PayCallBackInfo {

    /**
     * Null until set; there is no default type.
     */
    private PayCallBackType callBackType;
    /**
     * Starts empty, so getResult returns null only after null is set explicitly.
     */
    private String result = "";

    public PayCallBackInfo() {
    }

    public PayCallBackType getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(PayCallBackType callBackType) {
        this.callBackType = callBackType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
