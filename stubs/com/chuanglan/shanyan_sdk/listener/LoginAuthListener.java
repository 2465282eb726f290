// Stand-in for the Shanyan one-key login SDK's LoginAuthListener
// (com.chuanglan.shanyan_sdk.listener): the answer of the login authorisation (1000 with a token,
// 1011 when the user goes back).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
