/*
 * Reads server URLs that CacheManager stores under config keys, and returns the caller's default
 * when the stored value is empty.
 */
package com.dh.server;

import android.content.Context;

import com.dh.framework.manager.CacheManager;

/**
 * Server addresses by key (from the config JSON, see DhUrlProvider.init).
 */
public class DHUrl {

    private DHUrl() {
    }

    /** CacheManager's value for the key, or def when it is empty. */
    public static String queryUrl(Context context, String key, String def) {
        String value = CacheManager.getString(key);
        return value.length() == 0 ? def : value;
    }
}
