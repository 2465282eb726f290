/*
 * Process-wide string map backed by a ConcurrentHashMap, which DHFramework fills from the
 * meta-data at init; reads never return null. It also declares the Observer type that InitManager
 * runs at startup.
 */
package com.dh.framework.manager;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory string settings: the meta-data and the config JSON, plus values the SDK keeps at run
 * time. An unset key reads as "".
 */
public class CacheManager {

    private static final ConcurrentHashMap<String, String> CACHE = new ConcurrentHashMap<>();

    private CacheManager() {
    }

    public static String getString(String key) {
        String value = key == null ? null : CACHE.get(key);
        // Absent and null keys both read as empty text, so callers test for "" rather than null.
        return value == null ? "" : value;
    }

    public static void put(String key, String value) {
        if (key == null) {
            return;
        }
        // ConcurrentHashMap rejects null, so a null value removes the key and it reads back as
        // empty.
        if (value == null) {
            CACHE.remove(key);
        } else {
            CACHE.put(key, value);
        }
    }

    /** Empties the cache (done when the framework starts). */
    public static void clear() {
        CACHE.clear();
    }

    /**
     * Work to run when the framework starts (registered with InitManager).
     */
    public interface Observer {
        void init(Context context);

        int initType();
    }
}
