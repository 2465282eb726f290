/*
 * Handles the HTTP response of the adapter's login request, and both outcomes first dismiss the
 * fragment's loading dialog. On success the JSON body is parsed and its resultInfo is shown as a
 * toast. The flow then either switches to the account login screen, prefilled with a bound
 * account, or finishes the fragment and hands the raw result to LoginManager for normal login
 * handling. Network failures and malformed JSON are reported with a fixed message to the
 * fragment's login listener, but only when one is set.
 */
package com.dalvadex.login.ui.phone;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dalvadex.login.flow.LoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PhoneLoginFragment$LoginAdapter$1 extends DHHttpCallBack<String> {
    private final PhoneLoginFragment.LoginAdapter adapter;

    PhoneLoginFragment$LoginAdapter$1(final PhoneLoginFragment.LoginAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onFailure(final Throwable throwable, final int errorNo, final String strMsg) {
        super.onFailure(throwable, errorNo, strMsg);
        this.adapter.fragment.loadingDialog.dismissDialog();
        if (this.adapter.fragment.loginListener != null) {
            this.adapter.fragment.loginListener.onLoginFail("\u7f51\u7edc\u5f02\u5e38");
        }
    }

    @Override
    public void onSuccess(final String result) {
        super.onSuccess(result);
        // Copies the guest channel id into login_channelId before the body is parsed, so it is
        // stored whatever the response contains.
        CacheManager.put("login_channelId", CacheManager.getString("dh_guestChannelId"));
        this.adapter.fragment.loadingDialog.dismissDialog();
        try {
            final JSONObject jsonObj = new JSONObject(result);
            final int resultCode = jsonObj.optInt("resultCode");
            final String datum = jsonObj.optString("datum");
            final String resultInfo = jsonObj.optString("resultInfo");
            DHUIHelper.ShowToast(this.adapter.fragment.mActivity, resultInfo);
            // Code 11007 asks LoginManager for the channels bound to datum. The flow diverts only
            // when the first bound channel is one of the two account-type channel names; otherwise
            // it falls through to the normal finish below.
            if (resultCode == 11007) {
                final JSONArray arr = LoginManager.getInstance().getBindChannels(this.adapter.fragment.mActivity, datum);
                Log.d(String.valueOf(arr));
                if (arr != null ) {
                    // An empty array makes getJSONObject(0) throw JSONException, which lands in
                    // the catch and reports a data error instead of finishing the login.
                    final JSONObject channelObj = arr.getJSONObject(0);
                    Log.d("channelObj:" + channelObj.toString());
                    final Object channel = channelObj.opt("channel");
                    if ("dianhun".equals(channel) || "account".equals(channel)) {
                        String account = channelObj.optString("account", "");
                        // Falls back to accountid when account is missing or empty; if both are
                        // absent, the new fragment gets an empty string.
                        if (account.length() == 0) {
                            account = channelObj.optString("accountid", "");
                        }
                        Log.d("account:" + account);
                        this.adapter.fragment.callBackListener.onReplaceFragment(AccountLoginFragment.newInstance(account), true);
                        // Returning here skips onFinish and handleCallbackLogin, so the login is
                        // not completed on this path.
                        return;
                    }
                }
            }
            this.adapter.fragment.callBackListener.onFinish(false);
            LoginManager.getInstance().handleCallbackLogin(this.adapter.fragment.mActivity, result, this.adapter.fragment.loginListener);
        }
        catch (JSONException e) {
            e.printStackTrace();
            if (this.adapter.fragment.loginListener != null) {
                this.adapter.fragment.loginListener.onLoginFail("\u8fd4\u56de\u6570\u636e\u5f02\u5e38");
            }
        }
    }
}
