package com.dh.platform.channel.dhofficialpay.entities;

/**
 * 支付回调类型
 */
public enum PayCallBackType {
    /** 支付流程结束，回到游戏（结果见 PayCallBackInfo.getResult） */
    PayCallBackGame,
    /** 支付失败 */
    PayFailure,
    /** 用户放弃订单 */
    PayGiveUpOrder
}
