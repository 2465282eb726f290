/*
 * Single-method receiver for every SDK result, keyed by request code.
 */
package com.dh.callback;

/**
 * Result of an SDK request: the request code (com.dh.DALVADEXConst), the result code and its data.
 */
public interface IDHSDKCallback {
    void onDALVADEXResult(int requestCode, int resultCode, String resultData);
}
