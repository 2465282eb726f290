/*
 * Declares no members of its own, so subclasses supply every interface method.
 */
package com.dalvadex.sdk;

/**
 * Base of the SDK platform; DALVADEXPlatform implements every call of IDHSDKPlatform.
 */
public abstract class BaseDALVADEXPlatform implements IDHSDKPlatform {
    protected BaseDALVADEXPlatform() {
    }
}
