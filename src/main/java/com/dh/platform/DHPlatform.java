/*
 * Holds the game's current user info as one process-wide value that is never null.
 */
package com.dh.platform;

import com.dh.platform.entities.DHPlatformGameUserInfo;

/**
 * Platform-wide state: the game's current user (role) info.
 */
public class DHPlatform {

    /**
     * volatile, so a value set on one thread is seen by readers on another.
     */
    private static volatile DHPlatformGameUserInfo gameUserInfo = new DHPlatformGameUserInfo();

    private DHPlatform() {
    }

    /** The game's user info last set; an empty one before any. */
    public static DHPlatformGameUserInfo getGameUserInfo() {
        return gameUserInfo;
    }

    public static void setGameUserInfo(DHPlatformGameUserInfo info) {
        // Passing null resets to a fresh empty info instead of storing null.
        gameUserInfo = info != null ? info : new DHPlatformGameUserInfo();
    }
}
