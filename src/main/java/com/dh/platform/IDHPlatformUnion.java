/*
 * Base class that a channel platform extends. The requests it must answer (init, login, logout,
 * pay, exit, execExtended, user info) are abstract, and each reports back through the
 * IDHSDKCallback passed with the call. link, the real-name checks and all activity lifecycle hooks
 * are empty defaults, so a platform overrides only those it needs.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.plugin.base.platform.IDHPlatform;

/**
 * Base of a channel platform (a union plug-in). The requests are abstract; the activity events
 * and the optional requests do nothing unless a platform overrides them.
 */
public abstract class IDHPlatformUnion implements IDHPlatform {

    public IDHPlatformUnion() {
    }

    @Override
    public abstract String sdkVersion();

    @Override
    public abstract void init(Activity activity, IDHSDKCallback callback);

    @Override
    public abstract void login(Activity activity, IDHSDKCallback callback);

    @Override
    public abstract void logout(Activity activity, IDHSDKCallback callback);

    @Override
    public abstract void execExtended(Activity activity, String json, IDHSDKCallback callback);

    /**
     * Receives the payment as DHPlatformPayInfo, whose price is in cents.
     */
    public abstract void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback);

    public abstract void exit(Activity activity, IDHSDKCallback callback);

    /**
     * Setter and getter for a callback held by the implementation rather than passed with a single
     * request.
     */
    public abstract void setDALVADEXCallback(IDHSDKCallback callback);

    public abstract IDHSDKCallback getDALVADEXCallback();

    public abstract void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo gameUserInfo);

    /**
     * Both link overloads do nothing here, so a platform that does not override them never calls
     * the callback back.
     */
    public void link(Activity activity, IDHSDKCallback callback) {
    }

    public void link(Activity activity, String data, IDHSDKCallback callback) {
    }

    public void checkRealName(Activity activity, IDHSDKCallback callback) {
    }

    public void realNameAuth(Activity activity, IDHSDKCallback callback) {
    }

    /**
     * The lifecycle hooks are empty; a platform overrides the ones matching the host activity
     * events it needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Lets a platform see results of activities it started, matched by requestCode.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed(Activity activity) {
    }

    /**
     * Unlike the other hooks, this one receives no Activity.
     */
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
