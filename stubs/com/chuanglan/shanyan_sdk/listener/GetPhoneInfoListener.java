// Stand-in for the Shanyan one-key login SDK's GetPhoneInfoListener
// (com.chuanglan.shanyan_sdk.listener): the answer of the phone number pre-fetch.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
