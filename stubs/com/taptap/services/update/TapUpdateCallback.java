// Stand-in for the TapTap update SDK's TapUpdateCallback (com.taptap.services.update): the player
// closed the update prompt.
package com.taptap.services.update;

public interface TapUpdateCallback {
    void onCancel();
}
