/*
 * Application subclass that prepares the SDK when the process starts: it touches the Shumei
 * platform singleton and then starts DHFramework.
 */
package com.dh.framework;

import android.app.Application;

import com.dh.platform.channel.shumei.DHPlatform2shumei;

/**
 * The app's Application: starts the SDK framework and the parts that start with it.
 */
public class DHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Loading the class registers its observer, which fetches the Shumei device id at init.
        DHPlatform2shumei.getInstance();
        // Runs the observers registered so far, including the one registered above.
        DHFramework.getInstance().init(this);
    }
}
