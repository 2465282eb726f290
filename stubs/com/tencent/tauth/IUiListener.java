// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth): the answer of a QQ login.
package com.tencent.tauth;

public interface IUiListener {
    /** response: a JSONObject with ret, openid, access_token and expires_in. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
