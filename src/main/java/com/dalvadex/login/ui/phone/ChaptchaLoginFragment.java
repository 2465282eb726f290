/*
 * Shows a phone number, collects an SMS verification code and acts on it according to a type
 * argument: "login" posts the code to a quick-login endpoint, "chpwd" verifies it and opens a
 * password-change screen, and "link" binds the phone to a guest account. Arguments arrive through
 * newInstance and are read in onCreate, after which setupViews wires the code input and resend
 * control and may request a code at once. A 60-second resend countdown lives in static fields, and
 * a Handler re-posts a Runnable every second until it reaches zero. Results go to
 * activity-provided listeners.
 */
package com.dalvadex.login.ui.phone;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.platform.widget.splash.UserAgreedUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.ChaptchaEditText;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener so that taps on the countdown view, which is the only view
 * registered, can request a new code.
 */
public class ChaptchaLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so every instance in the process shares it and a recreated fragment sees an
     * unfinished countdown; zero or less means resending is allowed.
     */
    static int remainingSeconds = 0;
    /**
     * Wall-clock millis of the last code request, or 0 once the countdown has ended; onResume and
     * setupViews use it to judge whether the 60-second window has passed.
     */
    static long lastSendTime = 0;
    /**
     * phoneNum is sent as the "mobile" parameter, while type picks the login, chpwd or link flow;
     * phoneNumStr is only displayed.
     */
    String phoneNum, type;
    private String phoneNumStr;
    CallBackListener callBackListener;
    LoginListener loginListener;
    LinkListener linkListener;
    /**
     * Only the link flow sends these; when the shorter newInstance is used, onCreate reads them as
     * "".
     */
    String guestId, token;

    private TextView phoneNumView;
    ChaptchaEditText codeInput;
    TextView countdownView;
    AgreementTextView agreementView;
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * the fragment, and countdown ticks that update views run there.
     */
    private Handler handler = new Handler();
    /**
     * One tick lowers the shared counter and calls refreshCountdown, which re-posts this Runnable
     * while seconds remain, forming a once-per-second loop that stops at zero.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingSeconds--;
            refreshCountdown();
        }
    };

    /**
     * Builds the arguments for the login and chpwd flows; missing guestId and token keys become ""
     * in onCreate.
     */
    public static ChaptchaLoginFragment newInstance(String phoneNum, String phoneNumStr, String type) {
        ChaptchaLoginFragment mFragment = new ChaptchaLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNum);
        bundle.putString("phoneNumStr", phoneNumStr);
        bundle.putString("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Variant for the link flow, which also needs guestId and token for the bind request.
     */
    public static ChaptchaLoginFragment newInstance(String phoneNum, String phoneNumStr, String guestId, String token, String type) {
        ChaptchaLoginFragment mFragment = new ChaptchaLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNum);
        bundle.putString("phoneNumStr", phoneNumStr);
        bundle.putString("guestId", guestId);
        bundle.putString("token", token);
        bundle.putString("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Besides choosing the verification branch, this decides in setupViews that no code is
     * requested on entry and a fresh 60-second countdown starts instead.
     */
    final boolean isChangePwdType() {
        return "chpwd".equals(type);
    }

    /**
     * 手机验证码登录
     */
    private boolean isLoginType() {
        return "login".equals(type);
    }

    /**
     * 绑定手机
     */
    private boolean isLinkType() {
        return "link".equals(type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set, as newInstance does. getString with a default also returns
        // "" when a key holds null, so these fields are never null, which matters because
        // ConcurrentHashMap rejects null values in the request parameters.
        Bundle arguments = getArguments();
        phoneNum = arguments.getString("phoneNum", "");
        phoneNumStr = arguments.getString("phoneNumStr", "");
        guestId = arguments.getString("guestId", "");
        token = arguments.getString("token", "");
        type = arguments.getString("type", "");
        // callBackListener is used without null checks in setupViews and in the callbacks, whereas
        // loginListener and linkListener are checked before use.
        callBackListener = getActivityCallback(CallBackListener.class);
        loginListener = getActivityCallback(LoginListener.class);
        linkListener = getActivityCallback(LinkListener.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d( "onCreateView");
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_chaptcha_login_fragment", mContext), container, false);
        DHLogger.d("432300::SDK_CLIENT_ENTER_SMSCODE_SCENE", "401", DHLogJson.Json().log("enter smsCode scene").toJson());
        setupViews(view);
        return view;
    }

    /**
     * Removing any pending tick first means repeated calls leave at most one Runnable queued. With
     * remainingSeconds at 3, the view shows "3秒后重发" and ticks down to 0, when it becomes clickable
     * again and lastSendTime is cleared so onResume stops recomputing.
     */
    final void refreshCountdown() {
        handler.removeCallbacks(countdownRunnable);
        if (remainingSeconds <= 0) {
            lastSendTime = 0;
            countdownView.setClickable(true);
            countdownView.setText("点击重发");
            countdownView.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_chaptcha_et_bg_checked", mContext));
        } else {
            countdownView.setClickable(false);
            countdownView.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_chaptcha_et_bg_nor", mContext));
            countdownView.setText(remainingSeconds + "秒后重发");
            handler.postDelayed(countdownRunnable, 1000);
        }
    }

    /**
     * Only toggles clickability and background, leaving the text alone; it covers the security
     * check, before refreshCountdown takes over the display.
     */
    private void setResendEnabled(boolean enable) {
        if (enable) {
            countdownView.setClickable(true);
            countdownView.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_chaptcha_et_bg_checked", mContext));
        } else {
            countdownView.setClickable(false);
            countdownView.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_chaptcha_et_bg_nor", mContext));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalysisUtils.getInstance("pg_msgcode", "").trackPage(mActivity);
        // Recomputes the remaining time from the clock instead of the tick counter. For a send
        // 45,500 ms ago, integer division gives 45 seconds elapsed and 60 - 45 = 15 left; past
        // 60,000 ms the countdown is zeroed, and exactly 60,000 ms also yields 0 through the else
        // branch.
        if (lastSendTime != 0) {
            Log.d("time:" + (System.currentTimeMillis() - lastSendTime));
            if (System.currentTimeMillis() - lastSendTime > 60 * 1000) {
                remainingSeconds = 0;
                refreshCountdown();
            } else {
                remainingSeconds = (int) (60 - (System.currentTimeMillis() - lastSendTime) / 1000);
                refreshCountdown();
            }
        }
        Log.d( "onResume");
    }

    private void setupViews(View view) {
        callBackListener.onChangeView(1);
        codeInput = view.findViewById(ResourceUtil.getId("dalvadex_chaptcha_et", mContext));
        countdownView = view.findViewById(ResourceUtil.getId("dalvadex_chaptcha_time", mContext));
        phoneNumView = view.findViewById(ResourceUtil.getId("dalvadex_chaptcha_phone_num", mContext));
        countdownView.setOnClickListener(this);
        agreementView = view.findViewById(ResourceUtil.getId("dalvadex_register_atv", mContext));
        // The agreement text is a fixed prefix plus an HTML link from UserAgreedUtils at index 0;
        // a tapped link is opened through showPage.
        String text = "输入验证码表示同意 " + UserAgreedUtils.getInstance(mActivity).getLinkSpanHtmlByIndex(0);
        agreementView.hideCheckBox();
        agreementView.setClickTextColor("#f68900");
        agreementView.setText(text);
        agreementView.setOnLinkClickedListener(new AgreementTextView.OnLinkClickedListener() {
            @Override
            public void onLinkClicked(String url) {
                agreementView.showPage(url, mActivity);
            }
        });
        // The widget hands over the entered code, and the type picks one of three requests; with
        // any other type nothing is sent.
        codeInput.setInputCompleteListener(new ChaptchaEditText.InputCompleteListener() {
            @Override
            public void inputComplete(String code) {
                Log.d("code:" + code);
                DHLogger.d("430046::SDK_CLIENT_SERVER_VERIFY_SMS", "401", DHLogJson.Json().log("start").toJson());
                if (isLoginType()) {
                    // On success the input is cleared and resultCode is read, where a missing
                    // field gives 0 and counts as failure. Codes 10000, 11035 and 11004 close the
                    // screen through onFinish(false), and in every parsed case the raw response
                    // also goes to handleCallbackLogin, which reports to loginListener. A body
                    // that is not JSON yields "返回数据异常".
                    DHHttpCallBack<String> callBack = new DHHttpCallBack<String>(mActivity) {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            codeInput.clearText();
                            if (isLoginType() && loginListener != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    int resultCode = jsonObject.optInt("resultCode");
                                    if (resultCode == 10000 || resultCode == 11035 || resultCode == 11004) {
                                        DHLogger.d("430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC", "401", DHLogJson.Json().log("suc").toJson());
                                        callBackListener.onFinish(false);
                                    } else {
                                        DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().data("error_msg", t).data("error_code", resultCode + "").log("").toJson());
                                    }
                                    LoginManager.getInstance().handleCallbackLogin(mActivity, t, loginListener);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    loginListener.onLoginFail("返回数据异常");
                                }
                            } else {
                                Log.e("loginListener is Null");
                            }
                        }

                        // Transport failures report "网络异常" to the login listener and log the error
                        // number and message.
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (isLoginType() && loginListener != null) {
                                loginListener.onLoginFail("网络异常");
                            }
                            DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", strMsg).data("error_code", errorNo + "").toJson());

                        }
                    };
                    DhUrlProvider.init();
                    // The endpoint is the login base URL plus a fixed path; "phonecodelogin" with
                    // appid, mobile and phonecode selects code login.
                    String url = DhUrlProvider.getLoginUrl(mContext) + "/Native/AjaxQuickLoginSDK.ashx";
                    ConcurrentHashMap params = new ConcurrentHashMap<>();
                    params.put("action", "phonecodelogin");
                    params.put("appid", "" + LoginManager.getAppId(mContext));
                    params.put("mobile", phoneNum);
                    params.put("phonecode", code);
                    DHHttpUtils.post(mContext, url, params, callBack);
                } else if (isChangePwdType()) {
                    // Inside this listener the int parameter code shadows the entered code. Only
                    // 10000 clears the input and replaces this screen with ChangePwd2Fragment,
                    // passing the phone and the returned msg; other codes and failures are only
                    // logged, so the entered code stays in the input.
                    LoginManager.getInstance().verifyPhoneCode(mActivity, phoneNum, code, new MessageListener() {
                        @Override
                        public void onSuccess(int code, String msg) {
                            if (code == 10000) {
                                DHLogger.d("430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC", "401", DHLogJson.Json().log("suc").toJson());
                                codeInput.clearText();
                                callBackListener.onReplaceFragment(ChangePwd2Fragment.newInstance(phoneNum, msg), true);
                            } else {
                                DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_code", code + "").toJson());
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", msg).toJson());
                        }
                    });
                } else if (isLinkType()) {
                    // Unlike login, only resultCode 10000 counts as success here, yet
                    // handleLinkResult still receives every parsed response so linkListener learns
                    // the outcome.
                    DHHttpCallBack<String> callBack = new DHHttpCallBack<String>(mActivity) {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (isLinkType() && linkListener != null) {
                                linkListener.onFail("网络异常");
                            }
                            DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", strMsg).data("error_code", errorNo + "").toJson());

                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            codeInput.clearText();
                            if (isLinkType() && linkListener != null) {
                                try {
                                    JSONObject json = new JSONObject(t);
                                    int resultCode = json.optInt("resultCode");
                                    if (resultCode == 10000) {
                                        DHLogger.d("430047::SDK_CLIENT_SERVER_VERIFY_SMS_SUC", "401", DHLogJson.Json().log("suc").toJson());
                                        callBackListener.onFinish(false);
                                    } else {
                                        DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", t).data("error_code", resultCode + "").toJson());
                                    }
                                    LoginManager.getInstance().handleLinkResult(mActivity, t, linkListener);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    DHLogger.e("430048::SDK_CLIENT_SERVER_VERIFY_SMS_FAIL", "401", DHLogJson.Json().log("").data("error_msg", t).toJson());
                                    linkListener.onFail("返回数据异常");
                                }
                            } else {
                                Log.e("linkListener is Null");
                            }
                        }
                    };
                    DhUrlProvider.init();
                    String url = DhUrlProvider.getLoginUrl(mActivity) + "/Native/AjaxQuickLoginSDK.ashx";
                    ConcurrentHashMap params = new ConcurrentHashMap<>();
                    // "mobilecodebind" ties the phone to the guest account identified by guestid
                    // and token, with a device MD5 as mobileinfo.
                    params.put("action", "mobilecodebind");
                    params.put("guestid", guestId);
                    params.put("token", token);
                    params.put("mobileinfo", DHDeviceUtils.getDeviceMD5(mActivity));
                    params.put("appid", "" + LoginManager.getAppId(mActivity));
                    params.put("phonecode", code);
                    params.put("mobile", phoneNum);
                    DHHttpUtils.post(mActivity, url, params, callBack);
                }
            }

            @Override
            public void invalidContent(String code) {
                Log.d("code:" + code);
            }
        });
        phoneNumView.setText(phoneNumStr);
        // For chpwd no request is made on entry; the countdown starts from a fresh 60 seconds
        // stamped with the current time.
        if (isChangePwdType()) {
            remainingSeconds = 60;
            lastSendTime = (System.currentTimeMillis());
        } else {
            // Other types request a code only when no countdown is still running, including one
            // left over from an earlier instance through the static fields; a countdown whose
            // minute has passed since lastSendTime no longer counts.
            if (remainingSeconds <= 0 || System.currentTimeMillis() - lastSendTime > 60 * 1000) {
                requestSmsCode();
            }
        }
        // Starts the tick loop when seconds remain, or shows the resend state when none do.
        refreshCountdown();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the Runnable no longer touches destroyed views; the static
        // lastSendTime keeps the window for the next instance.
        handler.removeCallbacks(countdownRunnable);

    }

    @Override
    public void onClick(View v) {
        // The countdown view is clickable only once the countdown has ended or a check has failed,
        // so this cannot restart a running countdown.
        if (v.getId() == ResourceUtil.getId("dalvadex_chaptcha_time", mContext)) {
            requestSmsCode();
        }
    }

    /**
     * Runs the security check first. On a pass, resend is disabled, the send is issued and a
     * 60-second countdown starts at once without waiting for its reply; a later send failure
     * zeroes the counter, which re-enables resend. On a failed check, resend is re-enabled and the
     * message is shown as a toast.
     */
    private void requestSmsCode() {
        DHLogger.d("432200::SDK_CLIENT_CLICK_SMSCODE_BTN", "401", DHLogJson.Json().log("click smsCode btn").toJson());
        LoginManager.getInstance().checkSecurityRule(mContext, new MessageListener() {
            @Override
            public void onSuccess(int code, String msg) {
                setResendEnabled(false);
                LoginManager.getInstance().sendSmsCode(mContext, phoneNum, type, new MessageListener() {
                    @Override
                    public void onSuccess(int code, String msg) {
                        Log.d("msg:" + msg);
                        DHLogger.d("430041::SDK_CLIENT_SERVER_SEND_SMS_SUC", "401", DHLogJson.Json().log(phoneNum).toJson());
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.d("msg:" + msg);
                        DHLogger.e("430042::SDK_CLIENT_SERVER_SEND_SMS_FAIL", "401", DHLogJson.Json().log(phoneNum).data("error_msg", msg).toJson());
                        remainingSeconds = 0;
                        refreshCountdown();
                    }
                });
                lastSendTime = System.currentTimeMillis();
                remainingSeconds = 60;
                refreshCountdown();
            }

            @Override
            public void onFail(String msg) {
                setResendEnabled(true);
                DHUIHelper.ShowToast(mContext, msg);
            }
        });
    }
}
