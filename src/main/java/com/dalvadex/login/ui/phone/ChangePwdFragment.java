/*
 * First step of password recovery: it collects a phone number or email, prefilled from the
 * arguments, and enables the next button once the trimmed text has at least three characters. A
 * tap first runs LoginManager.checkSecurityRule and, only if that succeeds, requests an SMS code
 * for the "chpwd" purpose behind a loading dialog. Result code 10000 moves to
 * ChaptchaLoginFragment with the number and reply message. Any other code reveals a notice that
 * the account has no bound phone. Depending on a cached flag, the notice has no link or links to
 * the passport host, whose links open in a browser or ProtocolWebActivity.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dh.server.DHUrl;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.AccountEditText;
import com.dalvadex.common.ui.widget.AgreementTextView;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.login.ui.protocol.ProtocolWebActivity;

public class ChangePwdFragment extends BaseFragment implements
		View.OnClickListener {
	private View view;

	private Button nextButton;
	AgreementTextView agreementText;
	private AccountEditText accountEdit;
	/**
	 * The empty default is replaced in onCreate by the "account" argument set in newInstance.
	 */
	private String account = "";
	CallBackListener callbackListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	public static ChangePwdFragment newInstance(String account) {
		ChangePwdFragment mFragment = new ChangePwdFragment();

		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		account = getArguments().getString("account");
		// Fetched before onCreateView because setupViews calls onChangeView on it straight away.
		callbackListener = getActivityCallback(CallBackListener.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("onCreateView");
		View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_change_pwd_1_fragment", mContext),
				container, false);
		setupViews(view);
		return view;
	}

	private void setupViews(View view) {
		callbackListener.onChangeView(1);

		nextButton = view.findViewById(ResourceUtil.getId("dalvadex_btn_next", mContext));
		nextButton.setOnClickListener(this);
		accountEdit = view.findViewById(ResourceUtil.getId("dalvadex_edittext_name", mContext));
		// The prefilled text is set before the listener is attached, so the final updateNextButton
		// call in setupViews sets the button state for it.
		accountEdit.setText(account);
		accountEdit.setHint("请使用手机号或邮箱");
		accountEdit
				.setEditTextChangedListener(new EditTextChangedListener() {
					@Override
					public void onEditTextChanged() {
						updateNextButton();
					}
				});

		String strContent;
		String nologoStr = CacheManager.getString("dh_nologo");
		// Only the exact cached value "true" gives the plain notice; any other value builds the
		// version with a link.
		if (nologoStr.equals("true")) {
			strContent = "当前账号并没有绑定手机，无法找回密码！";
		} else {
			// The link points to the queried passportHost followed by "/wap/index.aspx", and the
			// bare host in bold is the visible link text.
			String passHost = DHUrl.queryUrl(mContext, "passportHost", null);
			strContent = "当前账号并没有绑定手机，请前往 <a href=\"" + passHost + "/wap/index.aspx\">"
					+ "<b>" + passHost + "</b>" + "</a>" + " ，进行相关修改！";
		}

		// The notice is styled with its checkbox hidden, and onClick makes it visible when the SMS
		// request returns a code other than 10000.
		agreementText = view.findViewById(ResourceUtil.getId("dalvadex_register_atv", mContext));
		agreementText.setTextColor("#808080");
		agreementText.setClickTextColor("#f68900");
		agreementText.hideCheckBox();

		agreementText.setText(strContent);
		agreementText.setOnLinkClickedListener(new AgreementTextView.OnLinkClickedListener() {
			@Override
			public void onLinkClicked(String url) {
				openInBrowser(mContext, url);
			}
		});
		updateNextButton();
	}

	/**
	 * Resolves an ACTION_VIEW intent for the URL; if any activity can handle it, a browser chooser
	 * opens, otherwise the URL goes to ProtocolWebActivity with an empty string as its second
	 * argument.
	 */
	private static void openInBrowser(Context context, String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		if (intent.resolveActivity(context.getPackageManager()) != null) { // 这段代码是为了判断用户手机里是否有浏览器
			// Resolves again only to log the class name of the matching component.
			ComponentName cn = intent
					.resolveActivity(context.getPackageManager());
			Log.d("robin = " + cn.getClassName());
			context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else { // 没有就用应用内部协议展示
			ProtocolWebActivity.jumpToProtocol(context, "", url);
		}
	}

	/**
	 * Threshold of three trimmed characters: "ab " trims to 2 and disables the button, while "abc"
	 * enables it.
	 */
	final void updateNextButton() {
		if (accountEdit.getText().trim().length() >= 3) {
			nextButton.setClickable(true);
			nextButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_nor",mActivity));
		} else {
			nextButton.setClickable(false);
			nextButton.setBackgroundResource(ResourceUtil.getDrawableId("dalvadex_dialog_btn_fail",mActivity));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Records the page under "pg_forget1" on every resume, separate from "pg_forget2" in the
		// second step.
		AnalysisUtils.getInstance("pg_forget1", "").trackPage(mActivity);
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

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ResourceUtil.getId("dalvadex_btn_next", mContext)) {
			final String phoneNum = accountEdit.getText().trim();
			
			// Input that trims to empty shows a toast and returns before the security check or any
			// SMS request.
			if(phoneNum.length() == 0) {
				DHUIHelper.ShowToast(mActivity, "账号或者手机号不能为空");
				return ;
			}
			
			// The SMS request starts only after checkSecurityRule succeeds; if it fails, only msg is
			// shown.
			LoginManager.getInstance().checkSecurityRule(mContext, new MessageListener() {
				
				@Override
				public void onSuccess(int code, String msg) {
				
					// The dialog appears only after the security check passes and is dismissed in
					// both SMS callbacks.
					final LoadingDialog dialog = new LoadingDialog(mActivity);
					dialog.showDialog();
					
					LoginManager.getInstance().sendSmsCode(mContext, phoneNum, "chpwd",
							new MessageListener() {

								@Override
								public void onSuccess(int code, String msg) {
									dialog.dismissDialog();
									Log.d("code:"+code+"|msg:"+msg);
									// The "chpwd" passed on matches the purpose sent to
									// sendSmsCode, and msg from the SMS reply is handed to the
									// next fragment.
									if (code == 10000) {
										callbackListener
												.onReplaceFragment(
														ChaptchaLoginFragment
																.newInstance(phoneNum,msg,"chpwd"),
														true);
									} else {
										// A code other than 10000 shows no toast and only reveals
										// the no-bound-phone notice.
										if(agreementText != null) {
											agreementText.setVisibility(View.VISIBLE);
										}
									}
								}

								@Override
								public void onFail(String msg) {
									dialog.dismissDialog();
									Log.d("msg:" + msg);
									// On failure the dialog closes and an analytics event
									// "code_send_modify" with value 1 is recorded, with no message
									// shown.
									AnalysisUtils.getInstance("pg_forget1","").trackCode(mActivity,
											"code_send_modify",
											1, "");
								}
							});
					
				}
				
				@Override
				public void onFail(String msg) {
					
					DHUIHelper.ShowToast(mContext, msg);

				}
			}); 
		
			
		} else if (id == ResourceUtil.getId("dalvadex_phone_login_btn", mContext)) {
			// Opens ProtocolWebActivity with a bare intent that carries no URL or extras.
			Intent intent = new Intent(mContext,
					ProtocolWebActivity.class);
			mContext.startActivity(intent);
		}
	}
}
