// Stand-in for the TapTap update SDK's TapUpdate (com.taptap.services.update). The device has no
// TapTap store to update from: updateGame shows nothing to install and answers the callback on the
// main looper with onCancel, as when the player closes the update prompt.
package com.taptap.services.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TapUpdate {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static volatile String clientId;

    private TapUpdate() {
    }

    public static void init(Activity activity, String clientId, String clientToken) {
        TapUpdate.clientId = clientId;
    }

    public static void updateGame(Activity activity, final TapUpdateCallback callback) {
        if (clientId == null) {
            throw new IllegalStateException("TapUpdate is not initialized");
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
}
