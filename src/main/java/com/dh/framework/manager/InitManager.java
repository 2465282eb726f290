/*
 * Keeps startup observers in a copy-on-write list, so registering from any thread, even while
 * runObservers iterates, is allowed. An observer registered after DHFramework.init has set its
 * context runs immediately; one registered earlier runs when init calls runObservers.
 */
package com.dh.framework.manager;

import android.content.Context;

import com.dh.framework.DHFramework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers run when the framework starts. An observer registered after the start runs at once.
 */
public class InitManager {

    private static final List<CacheManager.Observer> OBSERVERS = new CopyOnWriteArrayList<>();

    private InitManager() {
    }

    public static void registerObserver(CacheManager.Observer observer) {
        OBSERVERS.add(observer);
        Context context = DHFramework.getInstance().getContext();
        if (context != null) {
            observer.init(context);
        }
    }

    /** Runs every registered observer (called by DHFramework.init). */
    public static void runObservers(Context context) {
        // Iterates a snapshot, so an observer added during this loop is not run here;
        // registerObserver has already run it because the context is set by then.
        for (CacheManager.Observer observer : OBSERVERS) {
            observer.init(context);
        }
    }
}
