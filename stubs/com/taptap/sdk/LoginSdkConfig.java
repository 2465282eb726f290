// Stand-in for the TapTap login SDK's LoginSdkConfig (com.taptap.sdk): the region the login runs in.
package com.taptap.sdk;

public class LoginSdkConfig {
    public RegionType regionType = RegionType.CN;
}
