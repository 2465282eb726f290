/*
 * Turns a channel name into a platform object by building its class name and asking DHHookUtils
 * for that class's singleton.
 */
package com.dh.platform.utils;

import com.dh.framework.utils.DHHookUtils;
import com.dh.platform.IDHPlatformUnion;

/**
 * Loads channel platforms by name.
 */
public class PlatformUtils {

    private PlatformUtils() {
    }

    /**
     * The singleton of com.dh.platform.channel.<name>.DHPlatform2<name> when it is an
     * IDHPlatformUnion, else null.
     */
    public static IDHPlatformUnion createPlatform(String name) {
        // Example: the name "qq" looks up com.dh.platform.channel.qq.DHPlatform2qq.
        Object platform = DHHookUtils.getClassSingleton("com.dh.platform.channel." + name + ".DHPlatform2" + name);
        // Anything that is not an IDHPlatformUnion, null included, gives null.
        return platform instanceof IDHPlatformUnion ? (IDHPlatformUnion) platform : null;
    }
}
