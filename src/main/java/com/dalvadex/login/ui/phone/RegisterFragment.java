/*
 * Builds an account and password form. checkInputs switches the register button between clickable
 * and greyed-out as either field changes. A click checks the agreement and the password length,
 * calls accountRegister, and only for result code 10000 hands the same trimmed name and password
 * to afterRegister. afterRegister chains a second request, bindAccount in guest mode and
 * accountLogin otherwise, and passes the raw response to LoginManager's link or login result
 * handler. onCreate reads getArguments without a null check, so the fragment is created through
 * newInstance.
 */
package com.dalvadex.login.ui.phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.AccountEditText;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.PasswordEditText;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers an account (accountreg). The new account then logs in, or in guest mode (a guest id
 * and token were given) is bound to the guest.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private AccountEditText accountEdit;
    private PasswordEditText passwordEdit;
    private Button registerButton;
    private AgreementTextView agreementView;

    private CallBackListener callBackListener;
    private LoginListener loginListener;
    private LinkListener linkListener;

    /**
     * Prefilled into the account field; "" leaves it empty.
     */
    private String account = "";
    private boolean guestMode = false;
    private String guestId = "";
    private String token = "";

    public RegisterFragment() {
    }

    /**
     * guestId and token are "" outside guest mode.
     */
    public static RegisterFragment newInstance(String account, String guestId, String token) {
        // A null guestId becomes "" through the getString default in onCreate, which turns guest
        // mode off.
        RegisterFragment fragment = new RegisterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("guestid", guestId);
        bundle.putString("token", token);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        account = arguments.getString("account", "");
        guestId = arguments.getString("guestid", "");
        token = arguments.getString("token", "");
        guestMode = !TextUtils.isEmpty(guestId);
        callBackListener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
        linkListener = getActivityCallback(LinkListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_register_fragment", mActivity), container, false);
        // Passes 1 where the phone page passes 0.
        callBackListener.onChangeView(1);

        accountEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_edittext_name", mActivity));
        passwordEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_edittext_pwd", mActivity));
        registerButton = rootView.findViewById(ResourceUtil.getId("dalvadex_btn_register", mActivity));
        registerButton.setOnClickListener(this);
        registerButton.setText(guestMode ? "注册并绑定" : "注    册");

        agreementView = rootView.findViewById(ResourceUtil.getId("dalvadex_register_atv", mActivity));
        String html = "我已阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "和"
                + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);
        agreementView.setText(html);
        agreementView.setOnLinkClickedListener(new AgreementTextView.OnLinkClickedListener() {
            @Override
            public void onLinkClicked(String url) {
                agreementView.showPage(url, mActivity);
            }
        });
        if (guestMode) {
            // As on the phone page: hidden and pre-checked, so onClick never stops at the
            // agreement dialog in guest mode.
            agreementView.setVisibility(View.INVISIBLE);
            agreementView.setChecked(true);
        }

        // The prefilled account goes in before checkInputs runs at the end, so a prefilled name
        // with an empty password still starts disabled.
        accountEdit.setText(account);
        passwordEdit.setHint("6-20位数字字母组合");
        // One listener serves both fields, so a change in either re-checks both lengths.
        EditTextChangedListener changedListener = new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                checkInputs();
            }
        };
        accountEdit.setEditTextChangedListener(changedListener);
        passwordEdit.setEditTextChangedListener(changedListener);
        checkInputs();
        return rootView;
    }

    /**
     * Enabled at an account of at least 3 and a password of at least 6 characters (trimmed).
     */
    final void checkInputs() {
        if (accountEdit.getText().trim().length() < 3 || passwordEdit.getText().trim().length() < 6) {
            registerButton.setClickable(false);
            registerButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", mActivity));
        } else {
            registerButton.setClickable(true);
            registerButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", mActivity));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != ResourceUtil.getId("dalvadex_btn_register", mActivity)) {
            return;
        }
        // The agreement is checked before any field, so an unchecked box never gets as far as the
        // length toasts.
        if (!agreementView.isChecked()) {
            agreementView.showDialog(v, mActivity);
            return;
        }
        // The trimmed values are what get registered and later sent to login or bind, so leading
        // or trailing spaces in a password are dropped.
        final String name = accountEdit.getText().trim();
        final String pwd = passwordEdit.getText().trim();
        if (name.length() == 0) {
            DHUIHelper.ShowToast(mActivity, "账号不能为空");
            return;
        }
        // Enforces the 20-character maximum that checkInputs does not.
        if (pwd.length() < 6 || pwd.length() > 20) {
            DHUIHelper.ShowToast(mActivity, "请输入6-20位数字字母密码");
            return;
        }
        LoginManager.getInstance().accountRegister(mActivity, name, pwd, new DHHttpCallBack<String>(mActivity, true) {
            @Override
            public void onSuccess(String t) {
                // super.onSuccess runs before parsing, so its work happens even when the body is
                // not valid JSON.
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    // optInt gives 0 for a missing code. The toast shows resultInfo for every
                    // code, and shows "" when it is absent.
                    int resultCode = json.optInt("resultCode");
                    DHUIHelper.ShowToast(mActivity, json.optString("resultInfo"));
                    // Any other code leaves the user on this page with only the toast.
                    if (resultCode == 10000) {
                        afterRegister(name, pwd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DHUIHelper.ShowToast(mActivity, "返回数据异常");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                DHUIHelper.ShowToast(mActivity, "网络异常");
            }
        });
    }

    /**
     * The registered account logs in (guest mode: is bound to the guest).
     */
    private void afterRegister(String name, String pwd) {
        // Sends the same credentials just registered, so no second input is needed.
        if (guestMode) {
            LoginManager.getInstance().bindAccount(mActivity, guestId, token, name, pwd, new DHHttpCallBack<String>(mActivity, true) {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        if (new JSONObject(t).optInt("resultCode") == 10000) {
                            // The page closes only on 10000, but handleLinkResult still receives
                            // every response, so other codes reach linkListener through it.
                            callBackListener.onFinish(false);
                        }
                        LoginManager.getInstance().handleLinkResult(mActivity, t, linkListener);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error skips handleLinkResult and reports straight to
                        // linkListener.
                        linkListener.onFail("绑定返回数据异常");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    linkListener.onFail("网络异常");
                }
            });
        } else {
            LoginManager.getInstance().accountLogin(mActivity, name, pwd, new DHHttpCallBack<String>(mActivity, true) {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    try {
                        // Unlike the bind branch, a parse error here is only logged, and
                        // handleCallbackLogin still gets the raw response.
                        int resultCode = new JSONObject(t).optInt("resultCode");
                        // As on the account page: these codes close the page and go on in
                        // handleCallbackLogin.
                        if (resultCode == 10000 || resultCode == 11035 || resultCode == 11004) {
                            callBackListener.onFinish(false);
                        }
                    } catch (JSONException e) {
                        Log.e("register login: " + t);
                    }
                    LoginManager.getInstance().handleCallbackLogin(mActivity, t, loginListener);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    // Network failures bypass handleCallbackLogin and go straight to
                    // loginListener.
                    loginListener.onLoginFail("网络异常");
                }
            });
        }
    }
}
