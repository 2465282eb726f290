/*
 * An abstract platform that forwards every SDK call to the main platform chosen by the config's
 * channel name. Lifecycle events and game user info are also fanned out, in order, to each
 * non-null plugin platform, with the main platform always first. login, pay, logout and exit wrap
 * the caller's callback through AdvertKit.getCallback, so their results also reach every plugin
 * callback. init, link and the real-name calls pass the callback through unwrapped and reach only
 * the main platform.
 */
package com.dh.platform.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dh.callback.IDHSDKCallback;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformGameUserInfo;
import com.dh.platform.entities.DHPlatformPayInfo;

public abstract class AdvertPlatform extends IDHPlatformUnion {

    protected Activity mActivity;// 当前Activity
    protected IDHSDKCallback mCallback;// SDK回调

    @Override
    public void setDALVADEXCallback(IDHSDKCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置用户数据
     *
     * @param activity
     * @param type     数据类型
     */
    @Override
    public void setGameUserInfo(Activity activity, String type, DHPlatformGameUserInfo gameUserInfo) {
        // The main platform receives the user info before the plugins, so by the time a plugin
        // sees it, the main platform already has it.
        AdvertKit.getPlatformImpl().setGameUserInfo(activity,type,gameUserInfo);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.setGameUserInfo(activity, type, gameUserInfo);
            }
        }
    }

    /**
     * 初始化
     *
     * @param activity
     * @param callback
     */
    @Override
    public void init(Activity activity, IDHSDKCallback callback) {
        // Only the main platform is initialised here; plugin platforms are created lazily by
        // AdvertKit and are not passed through init.
        this.mActivity = activity;
        this.mCallback = callback;
        AdvertKit.getPlatformImpl().init(activity, callback);
    }

    /**
     * 登陆
     *
     * @param activity
     */
    @Override
    public void login(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // Wrapping means the caller's callback runs first, and then each plugin callback gets the
        // same login result.
        AdvertKit.getPlatformImpl().login(activity, AdvertKit.getCallback(callback));
    }

    /**
     * 支付
     *
     * @param activity
     * @param payInfo
     */
    @Override
    public void pay(Activity activity, DHPlatformPayInfo payInfo, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // payInfo is also given to the wrapper, which turns a pay result with an orderId into the
        // product and price JSON for the plugins.
        AdvertKit.getPlatformImpl().pay(activity, payInfo, AdvertKit.getCallback(callback, payInfo));
    }

    /**
     * 退出登录
     *
     * @param activity
     * @param callback
     */
    @Override
    public void logout(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        AdvertKit.getPlatformImpl().logout(activity, AdvertKit.getCallback(callback));
    }

    /**
     * 退出整个游戏
     *
     * @param activity
     * @param callback
     */
    @Override
    public void exit(Activity activity, IDHSDKCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // Also wrapped, so plugins see the exit result after the caller does.
        AdvertKit.getPlatformImpl().exit(activity, AdvertKit.getCallback(callback));

    }

    @Override
    public void link(Activity activity, IDHSDKCallback callback) {
        // Passes the caller's callback unwrapped, so plugin callbacks are not told about link
        // results.
        AdvertKit.getPlatformImpl().link(activity, callback);
    }

    @Override
    public void link(Activity activity, String type, IDHSDKCallback callback) {
        AdvertKit.getPlatformImpl().link(activity, type, callback);
    }

    //<editor-fold desc="Activity Event">
    @Override
    public void onDestroy(Activity activity) {
        // The stored activity and callback are cleared before the platforms are destroyed, so this
        // instance holds no reference to the finished activity.
        mActivity = null;
        mCallback = null;
        AdvertKit.getPlatformImpl().onDestroy(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onDestroy(activity);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Like the other lifecycle hooks below, this calls the main platform first and then each
        // non-null plugin in config order.
        AdvertKit.getPlatformImpl().onResume(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onResume(activity);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        AdvertKit.getPlatformImpl().onPause(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onPause(activity);
            }
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AdvertKit.getPlatformImpl().onActivityResult(activity, requestCode, resultCode, data);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        AdvertKit.getPlatformImpl().onNewIntent(activity, intent);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AdvertKit.getPlatformImpl().onConfigurationChanged(newConfig);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onConfigurationChanged(newConfig);
            }
        }
    }

    @Override
    public void onBackPressed(Activity activity) {
        AdvertKit.getPlatformImpl().onBackPressed(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onBackPressed(activity);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        AdvertKit.getPlatformImpl().onCreate(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onCreate(activity);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        AdvertKit.getPlatformImpl().onStart(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onStart(activity);
            }
        }
    }

    @Override
    public void onRestart(Activity activity) {
        AdvertKit.getPlatformImpl().onRestart(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onRestart(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        AdvertKit.getPlatformImpl().onStop(activity);
        IDHPlatformUnion[] platforms = AdvertKit.getPlatforms();
        for (IDHPlatformUnion platform : platforms) {
            if (platform != null) {
                platform.onStop(activity);
            }
        }
    }
    //</editor-fold>

    /**
     * 实名认证(拉起实名认证页面)/是否已实名认证(查询是否已实名)
     *
     * @param activity
     * @param callback
     */
    @Override
    public void checkRealName(Activity activity, IDHSDKCallback callback) {
        // Handled by the main platform alone with the unwrapped callback; plugins are not
        // consulted.
        AdvertKit.getPlatformImpl().checkRealName(activity, callback);
    }

    /**
     * 拉起实名认证页面
     *
     * @param activity
     * @param callback
     */
    @Override
    public void realNameAuth(Activity activity, IDHSDKCallback callback) {
        // As with checkRealName, only the main platform shows the real-name page, and plugins are
        // not involved.
        AdvertKit.getPlatformImpl().realNameAuth(activity, callback);
    }
}
