package com.dh;

import com.dh.framework.constant.DHConst;

/**
 * Request codes sent as the first argument of IDHSDKCallback.onDALVADEXResult. The ad classes report
 * through REQ_AD_READY and REQ_AD, so changing one of these numbers changes which result a
 * receiver sees.
 */
public class DALVADEXConst extends DHConst {
    public static final String CurrentDeviceCode = "currentDeviceCode";
    public static final String CheckDeviceCodeBind = "checkDeviceCodeBind";
    public static final String BindDeviceCode = "bindDeviceCode";
    public static final String DeviceCodeQuickLoginWithTarget = "deviceCodeQuickLoginWithTarget";
    public static final String DeviceCodeSetPwdWithDeviceCode = "deviceCodeSetPwdWithDeviceCode";

    //ad
    public static final int REQ_AD = 5;
    public static final int REQ_HTTP_RESULT = 125;
    /**
     * REQ_AD_READY answers couldPlayAd and also carries playAd refusals such as "not init" or "ad
     * not ready" in DHAd2csj. REQ_AD carries the outcome of a shown ad, with 0 for a reward and 1
     * otherwise.
     */
    public static final int REQ_AD_READY = 25;
    public static final int REQ_SKUS = 20;
    public static final int REQ_BIND_PHONE = 103;
    public static final int REQ_SEND_SMS = 102;
    public static final int REQ_QUERY_BIND_PHONE = 101;
    public static final int REQ_TRANSLATION = 14;
    public static final int REQ_MEDIA_UPLOAD_PAY = 107;

    // 发送消息请求
    public static final int REQ_MESSAGE = 13;
    public static final int REQ_QUERY_BIND_SECURITY_PHONE = 107;
    public static final int REQ_BIND_SECURITY_PHONE = 106;
    public static final int REQ_SCREEN_CHANGED = 105;

    // 发送执行请求
    public static final int REQ_EXEC = 99;
    /**
     * 登陆请求
     */
    public static final int REQ_LOGIN = 1;

    /**
     * 充值请求
     */
    public static final int REQ_PAY = 2;

    /**
     * 退出登录请求
     */
    public static final int REQ_LOGIN_OUT = 4;
    /**
     * 分享请求
     */
    public static final int REQ_SHARE = 6;

    /**
     * 推送
     */
    public static final int REQ_PUSH = 7;

    /**
     * 组队聊天室
     */
    public static final int REQ_ROOM_TEAM = 8;

    /**
     * 国家聊天室
     */
    public static final int REQ_ROOM_NATIONAL = 9;

    /**
     * 退出聊天室
     */
    public static final int REQ_ROOM_QUIT = 10;


    /**
     * 更新聊天室
     */
    public static final int REQ_ROOM_UPDATE = 11;

    /**
     * 校验用户
     */
    public static final int REQ_ROOM_MEMBER = 12;


    /**
     * 录音声音上传
     */
    public static final int REQ_VOICE_UPLOAD = 15;
    /**
     * 录音声音下载
     */
    public static final int REQ_VOICE_DOWNLOAD = 16;

    /**
     * 录音声音播放
     */
    public static final int REQ_VOICE_PLAY = 17;
    /**
     * 语音识别
     */
    public static final int REQ_VOICE_STT = 18;

    /**
     * 点赞
     */
    public static final int REQ_LIKE = 19;
    /**
     * 邀请
     */
    public static final int REQ_INVITE = 21;
    /**
     * 防沉迷
     */
    public static final int REQ_ADDICT = 22;
    /**
     * 外链
     */
    public static final int REQ_LINK = 23;
    /**
     * 外链
     */
    public static final int REQ_LINK_INFO = 24;
    /**
     * 防沉迷实名校验
     */
    public static final int REQ_ADDICT_CHEK_REAL = 31;
    /**
     * 防沉迷实名/是否成年校验
     */
    public static final int REQ_ADDICTED = 32;
    /**
     * 判断渠道是否支持 p 接口
     */
    public static final int REQ_PLUGIN = 33;
    /**
     * 强制更新
     */
    public static final int REQ_FORCE_UPDATE_GAME = 106;

    /**
     * 打开游戏
     */
    public static final int REQ_OPEN_GAME_SCHEME = 131;


    /**
     * These take 26 to 30, the numbers between REQ_AD_READY (25) and REQ_ADDICT_CHEK_REAL (31).
     */
    public static final int REQ_JAPAN_CHECK_DEVICE = 26;
    public static final int REQ_JAPAN_BIND_DEVICE = 27;
    public static final int REQ_JAPAN_SETTING_CODE = 28;
    public static final int REQ_JAPAN_QUICK_LOGIN = 29;
    public static final int REQ_JAPAN_REQUEST_CODE = 30;
}
