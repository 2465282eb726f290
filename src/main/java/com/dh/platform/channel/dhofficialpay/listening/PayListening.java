package com.dh.platform.channel.dhofficialpay.listening;

import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;

/**
 * 游戏的支付监听
 */
public interface PayListening {

    /**
     * 支付流程结束（回到游戏、支付失败、放弃订单，见 PayCallBackInfo.getCallBackType）
     */
    void OnSuccess(PayCallBackInfo callBackInfo);

    /**
     * 支付出错
     */
    void OnFailure(int code, String msg);
}
