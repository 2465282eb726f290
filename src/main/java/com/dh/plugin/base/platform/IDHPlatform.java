/*
 * Declares the calls the SDK makes on a platform plug-in: version query, init, login, logout and a
 * JSON-driven extended call, each reporting through the callback passed in.
 */
package com.dh.plugin.base.platform;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;

/**
 * A platform plug-in loaded by name (com.dh.platform.channel.<name>.DHPlatform2<name>).
 */
public interface IDHPlatform {
    String sdkVersion();

    void init(Activity activity, IDHSDKCallback callback);

    void login(Activity activity, IDHSDKCallback callback);

    void logout(Activity activity, IDHSDKCallback callback);

    void execExtended(Activity activity, String json, IDHSDKCallback callback);
}
