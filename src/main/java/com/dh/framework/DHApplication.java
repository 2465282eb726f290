package com.dh.framework;

import android.app.Application;

/**
 * The app's Application: starts the SDK framework.
 */
public class DHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DHFramework.getInstance().init(this);
    }
}
