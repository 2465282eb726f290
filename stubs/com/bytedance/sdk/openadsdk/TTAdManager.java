// Stand-in for the Pangle (CSJ) ad SDK's TTAdManager (com.bytedance.sdk.openadsdk): creates the ad
// loader. The loader answers a rewarded-video load with onRewardVideoAdLoad (onError before init,
// for a slot without a code id, or when a test set a load error); the loaded ad's showing drives
// the interaction listener: onAdShow, then onVideoComplete, onRewardVerify and onRewardArrived when
// the video is watched to its end (onSkippedVideo when skipped), then onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class TTAdManager {

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
                TTAdSdk.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!TTAdSdk.isInitSuccess()) {
                            listener.onError(4001, "sdk not initialized");
                            return;
                        }
                        if (adSlot == null || TextUtils.isEmpty(adSlot.getCodeId())) {
                            listener.onError(40006, "code id is empty");
                            return;
                        }
                        String[] error = TTAdSdk.takeLoadError();
                        if (error != null) {
                            listener.onError(Integer.parseInt(error[0]), error[1]);
                            return;
                        }
                        RewardVideo ad = new RewardVideo(adSlot.getCodeId());
                        listener.onRewardVideoAdLoad(ad);
                        listener.onRewardVideoCached();
                    }
                });
            }
        };
    }

    /**
     * One loaded rewarded video; it can be shown once.
     */
    static class RewardVideo implements TTRewardVideoAd {
        private final String codeId;
        private RewardAdInteractionListener listener;
        private boolean shown;

        RewardVideo(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
            this.listener = listener;
        }

        /**
         * The activity is ignored and nothing appears on screen. The real SDK opens its
         * full-screen video page from this activity, while this stub only posts the listener
         * callbacks in a single run.
         */
        @Override
        public void showRewardVideoAd(Activity activity) {
            if (shown) {
                return;
            }
            shown = true;
            final boolean skipped = TTAdSdk.takeShowingSkipped();
            TTAdSdk.mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    RewardAdInteractionListener l = listener;
                    if (l == null) {
                        return;
                    }
                    l.onAdShow();
                    if (skipped) {
                        l.onSkippedVideo();
                    } else {
                        l.onVideoComplete();
                        l.onRewardVerify(true, 1, codeId, 0, "");
                        Bundle extra = new Bundle();
                        extra.putString("codeId", codeId);
                        l.onRewardArrived(true, 0, extra);
                    }
                    // This stub never sends onAdVideoBarClick or onVideoError, which the real SDK
                    // reports when the viewer taps the bar or playback fails.
                    l.onAdClose();
                }
            });
        }
    }
}
