/*
 * Exposes one shared platform object, taken from DALVADEXPlatform.getInstance() when the class
 * loads, next to a fixed version string.
 */
package com.dalvadex;

import com.dalvadex.sdk.DALVADEXPlatform;
import com.dalvadex.sdk.IDHSDKPlatform;

public class DHSDKAPI {
    public static final String SDK_VERSION = "2.3.11";
    private static final IDHSDKPlatform platform = DALVADEXPlatform.getInstance();

    public static IDHSDKPlatform getInstance() {
        return platform;
    }
}
