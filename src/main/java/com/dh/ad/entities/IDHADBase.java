/*
 * Abstract base that an ad channel extends: init starts its SDK, couldPlayAd and playAd answer
 * through the callback given with each call, and onDestroy and isReady have defaults a channel may
 * override.
 */
package com.dh.ad.entities;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * Base of every ad channel (DHAd2csj, IDHADAuto). The game asks a channel whether it can play an
 * ad (the answer comes as DALVADEXConst.REQ_AD_READY) and then plays it (the answer comes as
 * DALVADEXConst.REQ_AD).
 */
public abstract class IDHADBase {

    /**
     * Protected, so only subclasses create instances.
     */
    protected IDHADBase() {
    }

    /**
     * Starts the ad SDK; the result is reported to the callback with request code 0.
     */
    public abstract void init(Activity activity, IDHSDKCallback callback);

    /**
     * Answers REQ_AD_READY: 0 when an ad of the placement can be played, else 1 with the reason.
     */
    public abstract void couldPlayAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

    /**
     * Plays the loaded ad and answers REQ_AD: 0 when the reward is earned, else 1.
     */
    public abstract void playAd(Activity activity, String placementId, int adType, IDHSDKCallback callback);

    /**
     * Does nothing by default; a channel that holds SDK resources overrides it to release them.
     */
    public void onDestroy(Activity activity) {
    }

    /**
     * Whether an ad is loaded and can be played at once; a channel that loads on demand says no.
     */
    public boolean isReady() {
        return false;
    }
}
