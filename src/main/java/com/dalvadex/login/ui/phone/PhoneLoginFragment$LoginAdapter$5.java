/*
 * Receives the result of a third-party channel login and routes it by the fragment's guest mode.
 * Outside guest mode, a success is tracked and sent to the server for a login check through
 * PhoneLoginFragment$LoginAdapter$5$1. In guest mode, it is bound to the account of the last saved
 * login through PhoneLoginFragment$LoginAdapter$5$2. Failures go to whichever listener matches the
 * mode, and a successful logout result triggers the platform logout.
 */
package com.dalvadex.login.ui.phone;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.sdk.DALVADEXPlatform;

class PhoneLoginFragment$LoginAdapter$5 implements IDHSDKCallback {
    final PhoneLoginFragment.LoginAdapter adapter;
    /**
     * Channel name used for analytics tracking and log labels.
     */
    private final String channel;
    /**
     * Channel id passed on to both oauthLogin and oauthBindAccount.
     */
    private final int currentLoginChannelId;

    PhoneLoginFragment$LoginAdapter$5(final PhoneLoginFragment.LoginAdapter adapter, final String channel, final int currentLoginChannelId) {
        this.adapter = adapter;
        this.channel = channel;
        this.currentLoginChannelId = currentLoginChannelId;
    }

    @Override
    public void onDALVADEXResult(final int requestCode, final int resultCode, String data) {
        Log.d("PhoneLoginFragment \u6536\u5230\u6e20\u9053\u767b\u5f55\u56de\u8c03\u7ed3\u679c\uff1a" + requestCode + "," + resultCode + "," + data);
        switch (requestCode) {
            case DALVADEXConst.REQ_LOGIN: {
                // Only a resultCode of 0 counts as success. Any other value takes the failure
                // branch, where data is passed on as the error message.
                if (resultCode == 0) {
                    // guestMode chooses between this branch and the next, so at most one request
                    // is sent. If the listener for the current mode is null, no request is sent at
                    // all.
                    if (!this.adapter.fragment.guestMode && this.adapter.fragment.loginListener != null) {
                        AnalysisUtils.getInstance().trackLogin(this.adapter.fragment.mActivity, this.channel);
                        Log.d(this.channel + "\u6e20\u9053\u767b\u5f55\u6210\u529f\uff0c\u51c6\u5907checklogin");
                        LoginManager.getInstance().oauthLogin(this.adapter.fragment.mActivity, data, this.currentLoginChannelId,
                                new PhoneLoginFragment$LoginAdapter$5$1(this, this.adapter.fragment.mActivity, true, this.channel));
                    }
                    if (this.adapter.fragment.guestMode && this.adapter.fragment.linkListener != null) {
                        final String json = LoginManager.getInstance().getLastLoginResult(this.adapter.fragment.mActivity);
                        // The bind needs the account id and token of the last saved login. When no
                        // saved result exists, no request is made and no listener is called.
                        if (!DHTextUtils.isEmpty(json)) {
                            final LoginReturn info = DHJsonUtils.fromJson(json, LoginReturn.class);
                            LoginManager.getInstance().oauthBindAccount(this.adapter.fragment.mActivity, data, this.currentLoginChannelId, info.getAccountid(), info.getToken(),
                                    new PhoneLoginFragment$LoginAdapter$5$2(this, this.adapter.fragment.mActivity, true));
                            break;
                        }
                        break;
                    }
                    break;
                }
                else {
                    if (!this.adapter.fragment.guestMode && this.adapter.fragment.loginListener != null) {
                        Log.d("PhoneLoginFrag " + this.channel + "\u767b\u5f55\u5931\u8d25\uff1a" + data);
                        this.adapter.fragment.loginListener.onLoginFail(data);
                    }
                    if (this.adapter.fragment.guestMode && this.adapter.fragment.linkListener != null) {
                        this.adapter.fragment.linkListener.onFail(data);
                        break;
                    }
                    break;
                }
            }
            // Only a logout result of 0 reaches doLogout; other logout codes and any other request
            // code are ignored.
            case DALVADEXConst.REQ_LOGIN_OUT: {
                if (resultCode == 0) {
                    DALVADEXPlatform.getInstance().doLogout(this.adapter.fragment.mActivity);
                    break;
                }
                break;
            }
        }
    }
}
