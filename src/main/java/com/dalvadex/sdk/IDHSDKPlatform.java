/*
 * Declares the calls a game makes into the SDK: setting the result callback, init, the account
 * flows login, link, save and logout, payment, and forwarding of the host Activity's lifecycle
 * events and activity results. Login, link, save and pay each take their own listener for the
 * outcome.
 */
package com.dalvadex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.SaveListener;

/**
 * The SDK as the game calls it through DHSDKAPI.getInstance().
 */
public interface IDHSDKPlatform {
    void setDALVADEXCallback(IDHSDKCallback callback);

    void init(Activity activity);

    void login(Activity activity, LoginListener listener);

    void link(Activity activity, LinkListener listener);

    /**
     * Replaces the logged-in account with the one in accountObj ({"accountId","accountObj"}).
     */
    void save(Activity activity, String accountObj, SaveListener listener);

    void pay(Activity activity, PayListening payListening, PayInfo payInfo);

    void logout(Activity activity);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onDestroy(Activity activity);

    /**
     * Receives the host Activity's onActivityResult arguments unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
