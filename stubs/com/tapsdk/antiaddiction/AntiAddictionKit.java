// Stand-in for the TapTap anti-addiction SDK's AntiAddictionKit (com.tapsdk.antiaddiction): the
// age limit of the player whose anti-addiction session runs (-1 while none runs).
package com.tapsdk.antiaddiction;

public class AntiAddictionKit {

    private static volatile int ageLimit = -1;

    private AntiAddictionKit() {
    }

    public static int currentUserAgeLimit() {
        return ageLimit;
    }

    /** Set by the anti-addiction UI kit when a session starts (the player's age) or ends (-1). */
    public static void setCurrentUserAgeLimit(int limit) {
        ageLimit = limit;
    }
}
