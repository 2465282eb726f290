/*
 * Shows a modal real-name form that collects a name and an ID number and submits them to the
 * passport server, together with the token and user id passed through newInstance. onCreateView
 * wires the numbered helper listener classes, which reach back into the package-private fields
 * nameInput, idcardInput and listener and the base class's mActivity. Text watchers keep the
 * commit button enabled only while both fields look complete. The commit handler validates, may
 * ask for confirmation through NoticeDialog, then calls submitIdCard, whose callback reports the
 * outcome. Create it with newInstance and set the listener before showing it, because every exit
 * path calls the listener without a null check.
 */
package com.dalvadex.login.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

public class IdcardDialog extends BaseDialogFragment {
    EditText nameInput;
    EditText idcardInput;
    /**
     * Receives -2 on close, -1 on account switch, the server code on success, and the server's or
     * a fixed message on failure.
     */
    MessageListener listener;
    String userId;
    String token;
    private AgreementTextView agreementView;
    private Button commitButton;

    public IdcardDialog() {

    }

    /**
     * Both values go into the arguments bundle, so they survive the system recreating the
     * fragment; onCreate reads them back.
     */
    public static IdcardDialog newInstance(String token, String userid) {
        Bundle args = new Bundle();
        args.putString("token", token);
        args.putString("userid", userid);
        IdcardDialog fragment = new IdcardDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            token = arguments.getString("token");
            userId = arguments.getString("userid");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_dialog_idcard", mActivity), container, false);
        // Neither outside touches nor the back key dismiss the form. It closes only through the
        // close icon, the account switch, or a successful submission.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        Window window = getDialog().getWindow();  //设置无背景
        if (null != window) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams p = window.getAttributes();
            p.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            window.setAttributes(p);
            window.setDimAmount(0.2f);//灰色背景
        }

        idcardInput = view.findViewById(ResourceUtil.getId("dalvadex_edittext_idcard", mActivity));
        nameInput = view.findViewById(ResourceUtil.getId("dalvadex_edittext_name", mActivity));
        agreementView = view.findViewById(ResourceUtil.getId("dalvadex_textview_activation", mActivity));

        String protocol = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》的要求，网络游戏用户必须进行有效的实名认证，方可体验游戏服务。";
        agreementView.setTextColor("#808080");
        agreementView.setTextSize(10);
        agreementView.setClickTextColor("#f68900");
        agreementView.hideCheckBox();
        agreementView.setText(protocol, false);
        agreementView.setOnLinkClickedListener(new IdcardDialog$1(this));
        view.findViewById(ResourceUtil.getId("dalvadex_back_img_button", mActivity)).setVisibility(View.GONE);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(new IdcardDialog$2(this));
        view.findViewById(ResourceUtil.getId("dalvadex_tv_btn_change", mActivity)).setOnClickListener(new IdcardDialog$3(this));
        commitButton = view.findViewById(ResourceUtil.getId("dalvadex_btn_commit", mActivity));
        commitButton.setOnClickListener(new IdcardDialog$4(this));
        nameInput.addTextChangedListener(new IdcardDialog$5(this));
        idcardInput.addTextChangedListener(new IdcardDialog$6(this));
        // Runs after commitButton is looked up, because setCommitEnabled dereferences it; with
        // both fields empty the button starts disabled.
        updateCommitState();
        AnalysisUtils.getInstance("pg_name", "").trackPage(mActivity);
        DHLogger.d("431000::SDK_CLIENT_IDVIEW_OPEN", "401", DHLogJson.Json().log("open idcard dialog").toJson());
        return view;
    }

    private void initViews(View view) {
        idcardInput = view.findViewById(ResourceUtil.getId("dalvadex_edittext_idcard", mActivity));
        nameInput = view.findViewById(ResourceUtil.getId("dalvadex_edittext_name", mActivity));
        agreementView = view.findViewById(ResourceUtil.getId("dalvadex_textview_activation", mActivity));
        String protocol = "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》、《关于进一步严格管理 切实防止未成年人沉迷网络游戏的通知》的要求，网络游戏用户必须进行有效的实名认证，方可体验游戏服务。";
        agreementView.setTextColor("#808080");
        agreementView.setTextSize(10);
        agreementView.setClickTextColor("#f68900");
        agreementView.hideCheckBox();
        agreementView.setText(protocol, false);
        agreementView.setOnLinkClickedListener(new IdcardDialog$1(this));
        view.findViewById(ResourceUtil.getId("dalvadex_back_img_button", mActivity)).setVisibility(View.GONE);
        view.findViewById(ResourceUtil.getId("dalvadex_iv_close", mActivity)).setOnClickListener(new IdcardDialog$2(this));
        view.findViewById(ResourceUtil.getId("dalvadex_tv_btn_change", mActivity)).setOnClickListener(new IdcardDialog$3(this));
        commitButton = view.findViewById(ResourceUtil.getId("dalvadex_btn_commit", mActivity));
        commitButton.setOnClickListener(new IdcardDialog$4(this));
        nameInput.addTextChangedListener(new IdcardDialog$5(this));
        idcardInput.addTextChangedListener(new IdcardDialog$6(this));
        updateCommitState();
    }

    /**
     * Enables commit only when the trimmed name is non-empty and the trimmed ID has at least 15
     * characters. For example, a name with a 14-character ID keeps the button disabled, while 15
     * to 18 characters enable it. The full checks wait for the click.
     */
    final void updateCommitState() {
        final String acCard = idcardInput.getText().toString().trim();
        String acName = nameInput.getText().toString().trim();

        if (acName.length() > 0 && acCard.length() >= 15) {
            //符合条件
            setCommitEnabled(true);
        } else {
            //不符合条件
            setCommitEnabled(false);
        }
    }

    void setCommitEnabled(boolean enabled) {
        if (enabled) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    /**
     * Returns true only if the 18th birthday built from the ID's birth digits has passed, and
     * expects the 18-character shape that isValidIdCard checks. For example, birth year 1990 with
     * month-day digits 0520 gives 2008 followed by 0520, which is parsed as yyyyMMdd at local
     * midnight, so the birthday itself already counts. A parse failure is printed and yields
     * false, which the commit handler treats as under 18.
     */
    static boolean isOver18(String idCard) {

        boolean result = false;
        // birth year sits at 6..10, month and day at 10..14
        int birthYear = Integer.parseInt(idCard.substring(6, 10));
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        try {
            Date realDate = format.parse(String.valueOf(birthYear + 18) + idCard.substring(10, 14));
            result = new Date().after(realDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    void submitIdCard(final String acName, final String acCard) {
        DHLogger.d("431001::SDK_CLIENT_IDVIEW_POST", "401", DHLogJson.Json().log("提交实名信息").toJson());
        setCommitEnabled(true);
        LoginManager.beforeRequest();
        // The callback holds this dialog, so the reply can dismiss it and reach the listener.
        IdcardDialog$7 callback = new IdcardDialog$7(this, mActivity, true);
        Log.d("session_id set:" + (CacheManager.getString("session_id") != null));
        // init runs before getPassportUrl reads the base address.
        DhUrlProvider.init();
        String url = DhUrlProvider.getPassportUrl(mActivity) + "/Native/AjaxRegSDKHandler.ashx";
        // ConcurrentHashMap rejects null values, so userId and token must be non-null, as they are
        // when newInstance receives non-null arguments.
        ConcurrentHashMap params = new ConcurrentHashMap<>();
        params.put("action", "idcard");
        params.put("appid", "" + LoginManager.getAppId(mActivity));
        params.put("acName", acName);
        params.put("acCard", acCard);
        params.put("userid", userId);
        params.put("token", token);
        DHHttpUtils.post(mActivity, url, params, callback);
    }

    /**
     * Checks only the 18-character shape: a non-zero digit and five more, a year starting with 19
     * or 20, month 01–12, day 01–31, three digits, then a digit or uppercase X. So a 15-character
     * ID, though long enough to enable commit, is rejected here.
     */
    static boolean isValidIdCard(String idCard) {
        Pattern idCardPattern = Pattern.compile(
                "^[1-9]\\d{5}" +  //地区码
                        "(19|20)\\d{2}" +   // 年份
                        "(0[1-9]|1[0-2])" + // 月份
                        "(0[1-9]|[1-2]\\d|3[0-1])" + // 日期
                        "\\d{3}" +
                        "(\\d|X)$"
        );
        return idCardPattern.matcher(idCard).matches();
    }

    public void setMessageListener(MessageListener listener) {
        this.listener = listener;
    }
}
