package com.dh.ad.channel.adcsj;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dh.DALVADEXConst;
import com.dh.ad.entities.IDHADBase;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.utils.AppUtils;

/**
 * 穿山甲 SDK
 * <p>
 * SDK版本号：5.3.0.5
 */
public class DHAd2csj extends IDHADBase {

    /**
     * This is an eager singleton. The activity, callback, loaded ad and flags are shared by every
     * caller of getInstance.
     */
    private static DHAd2csj instance = new DHAd2csj();
    private String sdkVersion = "5.3.0.5";
    private String TAG = "DHADCSJ";
    private String appIdKey = "ad_csj_appid";
    private String posIdKey = "ad_csj_posid";
    private Activity activity;
    private IDHSDKCallback callback;

    private TTAdManager adManager;
    private TTAdNative adNative;
    private AdSlot adSlot;
    private boolean initialized = false;
    //true:正在加载广告；false：可以加载广告
    private boolean adLoading = false;

    private String appId = "";
    private String posId = "";

    private boolean rewardEarned = false;
    private TTRewardVideoAd rewardVideoAd = null;


    public static DHAd2csj getInstance() {
        return instance;
    }

    private DHAd2csj() {
    }

    /**
     * initialized becomes true only inside the success callback. A call made before that,
     * including one while the async init is still pending, runs the whole setup again.
     */
    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        try {
            if (!initialized) {
                this.activity = activity;
                this.callback = callback;
                Bundle data = DHFramework.getInstance().getConf(this.activity).DATA;
                // Both ids come from the framework conf bundle. A missing key yields null, which
                // is passed on as is.
                appId = data.getString(appIdKey);
                posId = data.getString(posIdKey);
                boolean isDebug = false;
                // Library debug output follows the cached dh_log flag. A missing or empty value
                // keeps it off, and any text other than "true" (case ignored) also gives false.
                String cache_dh_log = CacheManager.getString("dh_log");
                if (!TextUtils.isEmpty(cache_dh_log)) {
                    isDebug = Boolean.parseBoolean(cache_dh_log);
                }
                String appName = AppUtils.getAppName(activity);
                com.dh.logsdk.log.Log.d(TAG, "cjs init,appid:" + appId + ",posId:" + posId + ",isDebug:" + isDebug + ",appName:" + appName);
                TTAdConfig config = new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true)
                        .appName(appName)
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(isDebug)
                        .directDownloadNetworkType(4)
                        .supportMultiProcess(false)
                        .asyncInit(true)
                        .build();
                TTAdSdk.init(this.activity, config, new TTAdSdk.InitCallback() {

                    @Override
                    public void success() {
                        initialized = true;
                        com.dh.logsdk.log.Log.d(TAG, "init success");
                        // 0: 初始化结果
                        notifyResult(0, 0, "success");
                        // adNative and adSlot are set only here. couldPlayAd touches them only
                        // when initialized is true.
                        adManager = TTAdSdk.getAdManager();
                        adNative = adManager.createAdNative(activity.getApplicationContext());
                        adSlot = new AdSlot.Builder()
                                .setCodeId(posId)
                                .setAdLoadType(TTAdLoadType.LOAD)
                                .build();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        com.dh.logsdk.log.Log.e(TAG, "init fail:" + code + ",msg:" + msg);
                        notifyResult(0, 1, "success");
                    }
                });
            }
        } catch (Exception e) {
            com.dh.logsdk.log.Log.e(TAG, "csj init exception:" + e.toString());
        }
    }

    @Override
    public void couldPlayAd(Activity activity, final String placementId, int adType, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (!initialized) {
            notifyResult(DALVADEXConst.REQ_AD_READY, 1, "not init");
        } else if (adLoading) {
            notifyResult(DALVADEXConst.REQ_AD_READY, 1, "ad loading");
        } else {
            adNative.loadRewardVideoAd(adSlot, loadListener);
            adLoading = true;
        }
    }

    @Override
    public void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback) {
        this.activity = activity;
        this.callback = callback;
        if (!initialized) {
            notifyResult(DALVADEXConst.REQ_AD_READY, 1, "not init");
        } else if (rewardVideoAd == null) {
            notifyResult(DALVADEXConst.REQ_AD_READY, 1, "ad not ready");
        } else {
            rewardVideoAd.showRewardVideoAd(this.activity);
        }
    }

    /**
     * This drops the activity and callback so later results are discarded in notifyResult. The SDK
     * state and any loaded ad are kept.
     */
    @Override
    public void onDestroy(Activity activity) {
        this.activity = null;
        callback = null;
    }

    /**
     * All results pass through here. With no callback set, they are dropped without notice.
     */
    private void notifyResult(int requestCode, int resultCode, String message) {
        if (callback != null) {
            callback.onDALVADEXResult(requestCode, resultCode, message);
        }
    }

    /**
     * load广告过程的监听器
     */
    private TTAdNative.RewardVideoAdListener loadListener = new TTAdNative.RewardVideoAdListener() {

        @Override
        public void onError(int code, String message) {
            adLoading = false;
            com.dh.logsdk.log.Log.e(TAG, "csj load error:" + code + "," + message);
            notifyResult(DALVADEXConst.REQ_AD_READY, 1, "ad load fail" + code + "," + message);
        }

        @Override
        public void onRewardVideoCached() {
            adLoading = false;
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
            com.dh.logsdk.log.Log.d(TAG, "onRewardVideoAdLoad");
            adLoading = false;
            rewardVideoAd = ttRewardVideoAd;
            rewardVideoAd.setRewardAdInteractionListener(interactionListener);
            notifyResult(DALVADEXConst.REQ_AD_READY, 0, "ad ready");
        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            adLoading = false;
            com.dh.logsdk.log.Log.d(TAG, "onRewardVideoCached");
            rewardVideoAd = ttRewardVideoAd;
            notifyResult(DALVADEXConst.REQ_AD_READY, 0, "ad ready");
        }
    };

    /**
     * 广告的交互监听器
     */
    private TTRewardVideoAd.RewardAdInteractionListener interactionListener = new TTRewardVideoAd.RewardAdInteractionListener() {

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdVideoBarClick() {
        }

        @Override
        public void onAdClose() {
            com.dh.logsdk.log.Log.d(TAG, "ad close");
            // The reward is reported only at close. The result is 0 if onRewardArrived reported a
            // valid reward during this showing, and 1 otherwise.
            if (rewardEarned) {
                notifyResult(DALVADEXConst.REQ_AD, 0, "ad reward");
            } else {
                notifyResult(DALVADEXConst.REQ_AD, 1, "ad close");
            }
            // Both are reset so the next showing starts without a reward and needs a new load.
            rewardEarned = false;
            rewardVideoAd = null;
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onVideoError() {
        }


        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            com.dh.logsdk.log.Log.d(TAG, "csj onRewardArrived");
            //给予成功回调
            if (isRewardValid) {
                rewardEarned = true;
            }
        }

        @Override
        public void onSkippedVideo() {
        }
    };
}
