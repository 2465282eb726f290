// Stand-in for the Pangle (CSJ) ad SDK's TTAdLoadType (com.bytedance.sdk.openadsdk): how an ad
// request loads. Only the constant DHAd2csj uses.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
