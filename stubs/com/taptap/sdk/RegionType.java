// Stand-in for the TapTap login SDK's RegionType (com.taptap.sdk): mainland China or overseas.
package com.taptap.sdk;

public enum RegionType {
    CN,
    IO
}
