/*
 * Records what the advert front passes to a union channel. init, setGameUserInfo and onResume add
 * plain strings to heard, and pay answers the given callback at once with request 2, code 0 and a
 * JSON order id. getDALVADEXCallback hands out a callback that appends "request,code,data" to the
 * same list, so whatever the front reports through the channel also shows in heard, in order.
 */
package com.dh.platform.channel.adtest;

import android.app.Activity;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.util.ArrayList;
import java.util.List;

/** A union channel as a third party writes one, named in the advert config; its pay answers with an order id. */
public class DHPlatform2adtest extends IDHPlatformUnion {
    /**
     * A single shared instance, and heard is never cleared, so list positions count every call
     * made since the class loaded.
     */
    private static final DHPlatform2adtest instance = new DHPlatform2adtest();
    public final List<String> heard = new ArrayList<>();
    private final IDHSDKCallback callback = (request, code, data) -> heard.add(request + "," + code + "," + data);

    public static DHPlatform2adtest getInstance() {
        return instance;
    }

    public String sdkVersion() { return "1.0"; }
    public void init(Activity activity, IDHSDKCallback callback) { heard.add("init"); }
    public void login(Activity activity, IDHSDKCallback callback) { callback.onDALVADEXResult(1, 0, "{}"); }
    public void logout(Activity activity, IDHSDKCallback callback) { }
    public void execExtended(Activity activity, String json, IDHSDKCallback callback) { }
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        callback.onDALVADEXResult(2, 0, "{\"orderId\":\"o-9\"}");
    }
    public void exit(Activity activity, IDHSDKCallback callback) { }
    /**
     * Ignores its argument, so getDALVADEXCallback always returns the recording callback.
     */
    public void setDALVADEXCallback(IDHSDKCallback callback) { }
    public IDHSDKCallback getDALVADEXCallback() { return callback; }
    public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo info) { heard.add("user " + type); }
    public void onResume(Activity activity) { heard.add("resume"); }
}
