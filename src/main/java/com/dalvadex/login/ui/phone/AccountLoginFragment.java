/*
 * Lets a user sign in with an account name and password or, when opened with a guest id and token,
 * bind that guest to an account instead. The factory that is used decides the mode: onCreate reads
 * the arguments, sets guestMode from whether a guest id is present, and fetches the navigation,
 * login and link listeners from the host activity. onCreateView wires the views and labels for
 * that mode and keeps the login button enabled only for plausible input. A login tap runs the
 * agreement and input checks and an optional security check, then calls accountLogin or
 * bindAccount, whose response arrives in httpCallBack and goes to the login or link listener.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.ClickGuard;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.resource.SdkConfigHelper;
import com.dalvadex.common.ui.widget.AccountEditText;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.ui.widget.PasswordEditText;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.sdk.DALVADEXPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoginFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private AccountEditText accountEdit;
    private PasswordEditText passwordEdit;
    private Button loginButton;
    private TextView registerView;

    /**
     * Static and public, so the last account set by any instance is shared; onResume writes it
     * back into the field whenever it is non-empty.
     */
    public static String account = "";

    AgreementTextView agreementView;


    private LoadingDialog loadingDialog;
    private CallBackListener callBackListener;
    private LoginListener loginListener;
    private LinkListener linkListener;

    /**
     * True only when a non-empty guest id was passed in. It switches the button labels, hides the
     * agreement, and routes the request and its result to the bind path.
     */
    private boolean guestMode = false;
    private String guestId = "";
    private String token = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Account-login mode. The key "acconut" is spelled the same way in onCreate, so the two must
     * change together.
     */
    public static AccountLoginFragment newInstance(String account) {
        AccountLoginFragment mFragment = new AccountLoginFragment();

        Bundle bundle = new Bundle();
        bundle.putString("acconut", account);
        mFragment.setArguments(bundle);

        return mFragment;
    }


    /**
     * Bind mode: a non-empty guestId turns guestMode on in onCreate, and both values are later
     * sent to bindAccount or passed on to RegisterFragment.
     */
    public static AccountLoginFragment newInstance(String guestId, String token) {
        AccountLoginFragment mFragment = new AccountLoginFragment();

        Bundle bundle = new Bundle();
        bundle.putString("guestid", guestId);
        bundle.putString("token", token);
        mFragment.setArguments(bundle);

        return mFragment;
    }

    public AccountLoginFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        this.guestId = arguments.getString("guestid", "");
        this.token = arguments.getString("token", "");

        if(TextUtils.isEmpty(this.guestId)) {
            this.guestMode = false;
        } else {
            this.guestMode = true;
        }

        // With no account argument, as in bind mode, this resets the shared static account to an
        // empty string.
        account = arguments.getString("acconut", "");
        Log.d("acconut:" + account);



        loadingDialog = new LoadingDialog(mActivity);
        // The listeners come from the host activity. callBackListener is used without a null check
        // in onCreateView, onClick and the response handler, so the host has to supply it.
        callBackListener = this.getActivityCallback(CallBackListener.class);
        loginListener = this.getActivityCallback(LoginListener.class);
        linkListener = this.getActivityCallback(LinkListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("onCreateView");
        View rootView = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_account_login_fragment", mActivity), container, false);

        // Tells the host which view is showing, passing the value 1.
        callBackListener.onChangeView(1);
        registerView = rootView.findViewById(ResourceUtil.getId("dalvadex_tv_btn_register", mContext));
        registerView.setOnClickListener(this);

        View forgetView = rootView.findViewById(ResourceUtil.getId("dalvadex_tv_btn_forget_pwd", mContext));
        forgetView.setOnClickListener(this);

        loginButton = rootView.findViewById(ResourceUtil.getId("dalvadex_btn_login", mContext));
        loginButton.setOnClickListener(this);

        // When registration is closed, the register link and its divider are removed and the row
        // is right-aligned, which moves the remaining forgot-password link to the right edge.
        if(DhUrlProvider.isRegOpen()) {
            this.registerView.setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId("dalvadex_extra_layer_line", mContext)).setVisibility(View.VISIBLE);
        } else {
            this.registerView.setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId("dalvadex_extra_layer_line", mContext)).setVisibility(View.GONE);

            LinearLayout layout = rootView.findViewById(ResourceUtil.getId("dalvadex_extra_layer", mContext));
            layout.setGravity(Gravity.RIGHT);
        }

        agreementView = rootView.findViewById(ResourceUtil.getId("dalvadex_login_atv", mContext));
        // INVISIBLE keeps the agreement's space in the layout. Pre-checking it lets a login tap
        // pass the agreement check in bind mode without the user seeing it.
        if(this.guestMode) {
            agreementView.setVisibility(View.INVISIBLE);
            agreementView.setChecked(true);
        }

        // The sentence wraps the link spans at index 0 and 1 from UserAgreedUtils; a tap on either
        // link opens its page through showPage.
        String html = "我已阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "和"
                + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);
        agreementView.setText(html);

        agreementView.setOnLinkClickedListener(new AgreementTextView.OnLinkClickedListener() {
            @Override
            public void onLinkClicked(String url) {

                agreementView.showPage(url, mActivity);
            }
        });

        if(guestMode) {
            loginButton.setText("绑    定");
            registerView.setText("注册并绑定");
        } else {
            loginButton.setText("登    录");
            registerView.setText("注册账号");
        }
        accountEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_edittext_name", mContext));

        Log.d("dalvadex_edittext_name:" + accountEdit.getText());
        Log.d("set accout " + account);
        // Prefills the field with the shared account; an empty account leaves the field blank.
        accountEdit.setText(account);
        passwordEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_edittext_pwd", mContext));

        accountEdit.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                checkInputs();
            }
        });
        passwordEdit.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                checkInputs();
            }
        });

        // Runs once after the field is prefilled, so the button starts in the state that matches
        // any preset text.
        this.checkInputs();

        return rootView;
    }

    private void initViews(View rootView) {
        callBackListener.onChangeView(1);
        registerView = rootView.findViewById(ResourceUtil.getId("dalvadex_tv_btn_register", mContext));
        registerView.setOnClickListener(this);

        View forgetView = rootView.findViewById(ResourceUtil.getId("dalvadex_tv_btn_forget_pwd", mContext));
        forgetView.setOnClickListener(this);

        loginButton = rootView.findViewById(ResourceUtil.getId("dalvadex_btn_login", mContext));
        loginButton.setOnClickListener(this);

        if(DhUrlProvider.isRegOpen()) {
            this.registerView.setVisibility(View.VISIBLE);
            rootView.findViewById(ResourceUtil.getId("dalvadex_extra_layer_line", mContext)).setVisibility(View.VISIBLE);
        } else {
            this.registerView.setVisibility(View.GONE);
            rootView.findViewById(ResourceUtil.getId("dalvadex_extra_layer_line", mContext)).setVisibility(View.GONE);

            LinearLayout layout = rootView.findViewById(ResourceUtil.getId("dalvadex_extra_layer", mContext));
            layout.setGravity(Gravity.RIGHT);
        }

        agreementView = rootView.findViewById(ResourceUtil.getId("dalvadex_login_atv", mContext));
        if(this.guestMode) {
            agreementView.setVisibility(View.INVISIBLE);
            agreementView.setChecked(true);
        }

        String html = "我已阅读并同意" + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0) + "和"
                + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(1);
        agreementView.setText(html);

        agreementView.setOnLinkClickedListener(new AgreementTextView.OnLinkClickedListener() {
            @Override
            public void onLinkClicked(String url) {

                agreementView.showPage(url, mActivity);
            }
        });

        if(guestMode) {
            loginButton.setText("绑    定");
            registerView.setText("注册并绑定");
        } else {
            loginButton.setText("登    录");
            registerView.setText("注册账号");
        }
        accountEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_edittext_name", mContext));

        Log.d("dalvadex_edittext_name:" + accountEdit.getText());
        Log.d("set accout " + account);
        accountEdit.setText(account);
        passwordEdit = rootView.findViewById(ResourceUtil.getId("dalvadex_edittext_pwd", mContext));

        accountEdit.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                checkInputs();
            }
        });
        passwordEdit.setEditTextChangedListener(new EditTextChangedListener() {
            @Override
            public void onEditTextChanged() {
                checkInputs();
            }
        });

        this.checkInputs();
    }


    /**
     * Enables the button only when the trimmed password has at least 6 characters and the trimmed
     * account at least 3. For example, account "ab" with a 7-character password leaves it
     * unclickable with the fail background, and "abc" enables it. Every edit to either field runs
     * this again.
     */
    final void checkInputs() {
        if (passwordEdit.getText().trim().length() < 6 ||
                accountEdit.getText().trim().length() < 3) {
            // Unclickable blocks taps on the button, but onClick still repeats the empty and
            // length checks on its own.
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail", mActivity));

        } else {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor", mActivity));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalysisUtils.getInstance("pg_account","").trackPage(mActivity);

        // Each time the fragment resumes, a non-empty shared account overwrites whatever is in the
        // field; the null check covers a resume before the view has been built.
        if(account.length() > 0 && accountEdit != null) {
            Log.d("dalvadex_edittext_name:" + accountEdit.getText());
            accountEdit.setText(account);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    /**
     * Shared by the login and bind requests. It reads loadingDialog and the listeners that
     * onCreate sets, so responses must arrive after onCreate has run. Each callback branches on
     * guestMode, so only the listener for the current mode hears the result.
     */
    private DHHttpCallBack<String> httpCallBack = new DHHttpCallBack<String>() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            // onClick shows the loading dialog before each request, so both outcomes dismiss it
            // first.
            loadingDialog.dismissDialog();
            if(!guestMode && loginListener != null) {
                loginListener.onLoginFail("网络异常");
                // error_code carries the errorNo from the HTTP layer and error_msg the failure
                // message.
                DHLogger.e(
                        "430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL", "401",
                        DHLogJson.Json().log("")
                                .data("error_code", errorNo + "")
                                .data("error_msg", strMsg)
                                .toJson());
            }
            if(guestMode && linkListener != null) {
                linkListener.onFail("网络异常");
            }
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            loadingDialog.dismissDialog();

            if(!guestMode && loginListener != null) {
                try {
                    JSONObject json = new JSONObject(t);
                    int resultCode = json.optInt("resultCode");
                    // Any of these three result codes counts as success, which logs it and closes
                    // the flow through onFinish(false); any other code is logged as a failure and
                    // the flow stays open.
                    if (resultCode == 10000 || resultCode == 11035 || resultCode == 11004) {
                        DHLogger.d(
                                "430074::SDK_CLIENT_ACCOUNTPWD_SERVER_SUC", "401",
                                DHLogJson.Json().log("")
                                        .toJson());
                        callBackListener.onFinish(false);
                    } else {
                        DHLogger.e(
                                "430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL", "401",
                                DHLogJson.Json().log("")
                                        .data("error_code", resultCode + "")
                                        .data("error_msg", t)
                                        .toJson());
                    }
                } catch (Exception e) {
                    // A response that cannot be parsed is logged with the raw text and still falls
                    // through to handleCallbackLogin below.
                    DHLogger.e(
                            "430075::SDK_CLIENT_ACCOUNTPWD_SERVER_FAIL", "401",
                            DHLogJson.Json().log("")
                                    .data("error_msg", t)
                                    .toJson());
                }
                // The raw response goes to handleCallbackLogin whatever the result code and
                // whether parsing worked, so the login listener hears every outcome from there.
                LoginManager.getInstance().handleCallbackLogin(mActivity, t, loginListener);
            } else {
                Log.e("loginListener is Null");
            }

            if(guestMode && linkListener != null) {
                try {
                    JSONObject json = new JSONObject(t);
                    int resultCode = json.optInt("resultCode");
                    // In bind mode only 10000 closes the flow, but every response that parses is
                    // still passed to handleLinkResult.
                    if (resultCode == 10000) {
                        callBackListener.onFinish(false);
                    }
                    LoginManager.getInstance().handleLinkResult(mActivity, t, linkListener);

                } catch (JSONException e) {
                    // A response that is not valid JSON skips handleLinkResult and reports a bind
                    // failure to the link listener.
                    e.printStackTrace();
                    linkListener.onFail("绑定返回数据异常");
                }
            } else {
                Log.e("linkListener is Null");
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Opens registration with the trimmed account text; bind mode passes the guest id and
        // token along, and login mode passes empty strings.
        if (id == ResourceUtil.getId("dalvadex_tv_btn_register", mContext)) {
            if(this.guestMode) {
                callBackListener.onReplaceFragment(RegisterFragment.newInstance(accountEdit.getText().trim(), this.guestId, this.token), true);
            } else {
                callBackListener.onReplaceFragment(RegisterFragment.newInstance(accountEdit.getText().trim(), "", ""), true);
            }

        } else if (id == ResourceUtil.getId("dalvadex_tv_btn_forget_pwd", mContext)) {
            DHLogger.d("430076::SDK_CLIENT_ACCOUNTPWD_CLICK_FORGET_PWD", "401", DHLogJson.Json().log("").toJson());
            // Opens the password screen with the trimmed account text, which may be empty.
            callBackListener.onReplaceFragment(ChangePwdFragment.newInstance(accountEdit.getText().trim()), true);
        } else if (id == ResourceUtil.getId("dalvadex_btn_login", mContext)) {
            // The agreement check comes first: if it is unchecked, the agreement view shows its
            // dialog and nothing else runs.
            if(!agreementView.isChecked()) {
                agreementView.showDialog(v, mActivity);
                return;
            }
            if (TextUtils.isEmpty(accountEdit.getText().trim())) {
                DHUIHelper.ShowToast(mContext, "账号/手机号不能为空");
            } else if (TextUtils.isEmpty(passwordEdit.getText().trim())) {
                DHUIHelper.ShowToast(mContext, "密码不能为空");
            } else {
                final String name = accountEdit.getText().trim();
                final String pwd = passwordEdit.getText().trim();
                // The trimmed password is checked again here, so "12345" only shows a toast even
                // if the button was clickable.
                if (pwd.length() < 6) {
                    DHUIHelper.ShowToast(mContext, "密码不能少于6位");
                } else {
                    // A rapid repeat tap is refused before any security check or request starts,
                    // so requests cannot be doubled.
                    if (ClickGuard.isRapidClick(v)) {
                        DHUIHelper.ShowToast(mContext, "操作频繁，稍后再试");
                        return;
                    }
                    DHLogger.d("430039::SDK_CLIENT_ACCOUNTPWD_CLICK_LOGIN", "401", DHLogJson.Json().log("").toJson());
                    LoginManager loginManager = LoginManager.getInstance();
                    MessageListener listener = new MessageListener() {
                        @Override
                        public void onSuccess(int code, String msg) {

                            // The loading dialog appears only once the security step has passed,
                            // and httpCallBack dismisses it on either outcome. Requests run
                            // against the platform's activity rather than this fragment's.
                            loadingDialog.showDialog();
                            if (guestMode) {
                                LoginManager.getInstance().bindAccount(DALVADEXPlatform.getInstance().getActivity(), guestId, token, name, pwd, httpCallBack);
                            } else {
                                LoginManager.getInstance().accountLogin(DALVADEXPlatform.getInstance().getActivity(), name, pwd, httpCallBack);
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    };
                    // run the security check only when required for this account, otherwise go straight on
                    if (SdkConfigHelper.isNotInCaptchaWhitelist(name)) {
                        // The security check decides whether the listener is called; its onSuccess
                        // then sends the request, and its onFail does nothing.
                        loginManager.checkSecurityRule(mContext, listener);
                    } else {
                        Log.d("check, skips, passed");
                        // Calling onSuccess directly follows the same request path as a passed
                        // check; the listener does not read the code 0 or the message.
                        listener.onSuccess(0, "skips, passed");
                    }
                }
            }
        }

    }

}
