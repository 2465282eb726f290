// Stand-in for the Pangle (CSJ) ad SDK's entry point TTAdSdk (com.bytedance.sdk.openadsdk).
// init answers success when the config carries an app id, else fail; getAdManager gives the
// manager that creates the ad loader. Answers arrive on the main looper, as an SDK's callbacks do.
// What the ad's viewer does is the "user" part: by default an ad loads and is watched to its end
// (the reward arrives); a test's own call can make the next load fail or the next showing be
// skipped.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final TTAdManager AD_MANAGER = new TTAdManager();

    private static volatile boolean initialized;

    // One-shot "user" decisions, consumed by the next load / showing.
    private static volatile int nextLoadErrorCode;
    private static volatile String nextLoadErrorMessage;
    private static volatile boolean nextShowingSkipped;

    private TTAdSdk() {
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, final TTAdConfig adConfig, final InitCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adConfig == null || TextUtils.isEmpty(adConfig.getAppId())) {
                    initialized = false;
                    if (callback != null) {
                        callback.fail(4000, "app id is empty");
                    }
                    return;
                }
                initialized = true;
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /**
     * Makes the next rewarded-video load answer onError(code, message) (e.g. no ad to fill).
     */
    public static void setNextLoadError(int code, String message) {
        // Neither this method nor setNextShowingSkipped exists in the real SDK. A code of 0 sets
        // no error, since takeLoadError reads 0 as none.
        nextLoadErrorCode = code;
        nextLoadErrorMessage = message;
    }

    /**
     * Makes the viewer skip the next showing: the ad closes without the reward.
     */
    public static void setNextShowingSkipped(boolean skipped) {
        nextShowingSkipped = skipped;
    }

    static Handler mainHandler() {
        return MAIN;
    }

    /** Takes the pending load error (0 when none) and clears it. */
    static synchronized String[] takeLoadError() {
        if (nextLoadErrorCode == 0) {
            return null;
        }
        String[] error = new String[]{String.valueOf(nextLoadErrorCode), nextLoadErrorMessage};
        nextLoadErrorCode = 0;
        nextLoadErrorMessage = null;
        return error;
    }

    static synchronized boolean takeShowingSkipped() {
        boolean skipped = nextShowingSkipped;
        nextShowingSkipped = false;
        return skipped;
    }
}
