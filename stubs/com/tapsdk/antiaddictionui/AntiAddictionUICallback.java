// Stand-in for the TapTap anti-addiction UI SDK's AntiAddictionUICallback
// (com.tapsdk.antiaddictionui): results of the anti-addiction session (500 login allowed, 1001 the
// player chose to switch account, ...).
package com.tapsdk.antiaddictionui;

import java.util.Map;

public interface AntiAddictionUICallback {
    void onCallback(int code, Map<String, Object> extra);
}
