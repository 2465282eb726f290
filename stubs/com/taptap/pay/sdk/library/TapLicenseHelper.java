// Stand-in for the TapTap licence SDK's TapLicenseHelper (com.taptap.pay.sdk.library). The licence
// (proof that the player bought the game on TapTap) can't be checked here, so the check ALWAYS
// refuses: no key, setting or class passes it. A refused game is not let in: the checking
// activity is finished.
package com.taptap.pay.sdk.library;

import android.app.Activity;
import android.util.Log;

public class TapLicenseHelper {

    private static final String TAG = "TapLicenseHelper";

    private TapLicenseHelper() {
    }

    public static void check(final Activity activity, boolean required) {
        // Refused whatever "required" says: there is no licence to find.
        Log.w(TAG, "licence check refused: no TapTap licence for this game");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
