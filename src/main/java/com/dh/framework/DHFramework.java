/*
 * Holds process-wide SDK state: the application context and a Conf wrapping a copy of the
 * application meta-data. init stores the context, reads the meta-data, refills CacheManager from
 * it and then runs InitManager's observers, so observers already see both the context and the
 * cached values. getConf can read the meta-data lazily before init, and MAINLOOP_HANDLER is the
 * shared route onto the main thread.
 */
package com.dh.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.InitManager;
import com.dh.logsdk.log.Log;

/**
 * Start of the SDK framework: keeps the application context and the application meta-data.
 * DHApplication calls init once the app is created.
 */
public class DHFramework {

    /** Handler on the main looper. */
    public static final Handler MAINLOOP_HANDLER = new Handler(Looper.getMainLooper());

    private static final DHFramework INSTANCE = new DHFramework();

    /**
     * Volatile so values set by init are seen by other threads without locking.
     */
    private volatile Context mContext;
    private volatile Conf mConf;

    private DHFramework() {
    }

    public static DHFramework getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context, reads the application meta-data, copies every meta-data
     * value into CacheManager as a string and runs the observers registered with InitManager.
     */
    public void init(Context context) {
        Context app = context.getApplicationContext();
        // The application context outlives any activity; the passed context is kept only when it
        // has none.
        mContext = app != null ? app : context;
        mConf = new Conf(readMetaData(mContext));
        // A new start begins with an empty cache, as a new process does.
        CacheManager.clear();
        Bundle data = mConf.DATA;
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value != null) {
                // Every value becomes text: an integer meta-data 3 is cached as "3", a boolean
                // true as "true".
                CacheManager.put(key, String.valueOf(value));
            }
        }
        Log.d("DHFramework init, meta-data keys: " + data.keySet());
        // Last, so observers see the context and the filled cache; registerObserver also checks
        // getContext to decide whether to run a late observer at once.
        InitManager.runObservers(mContext);
    }

    /** The application context; null before init. */
    public Context getContext() {
        return mContext;
    }

    /** The application meta-data (read from the given context when init has not run yet). */
    public Conf getConf(Context context) {
        Conf conf = mConf;
        if (conf == null) {
            // Before init the conf is read from the caller's context and kept; init later replaces
            // it.
            conf = new Conf(readMetaData(context));
            mConf = conf;
        }
        return conf;
    }

    private static Bundle readMetaData(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            bundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("meta-data not found: " + e);
        }
        // A copy, or an empty bundle when the package has no meta-data or cannot be found, so DATA
        // is never null.
        return bundle != null ? new Bundle(bundle) : new Bundle();
    }

    /** The configuration: the application meta-data. */
    public static class Conf {
        public final Bundle DATA;

        Conf(Bundle data) {
            DATA = data;
        }
    }
}
