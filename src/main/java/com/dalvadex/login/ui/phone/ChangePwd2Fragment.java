/*
 * Second step of password recovery: it takes the account and a token from its arguments and asks
 * for a new password. The next button is enabled once the trimmed input reaches six characters,
 * and a tip names the account. A tap checks the 6 to 20 length and filters rapid taps, then sends
 * the account, password and token to LoginManager.changePassword. When the result code equals
 * 10000, the fragment is replaced by AccountLoginFragment for the same account. It must be built
 * through newInstance, and its activity must supply a CallBackListener.
 */
package com.dalvadex.login.ui.phone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.base.BaseFragment;
import com.dalvadex.common.resource.ClickGuard;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.PasswordEditText;
import com.dalvadex.common.ui.widget.listener.EditTextChangedListener;
import com.dalvadex.login.common.listener.CallBackListener;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;

public class ChangePwd2Fragment extends BaseFragment implements View.OnClickListener {
	private View view;

	private Button nextButton;
	
	private PasswordEditText passwordEdit;
	private TextView tipsText;

	private String account;
	private String token;

	private CallBackListener callbackListener;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/**
	 * Puts the values under the "account" and "token" keys that onCreate reads back, so the
	 * fragment must be created here for getArguments() to hold them.
	 */
	public static ChangePwd2Fragment newInstance(String account, String token) {
		ChangePwd2Fragment mFragment = new ChangePwd2Fragment();

		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("token", token);
		mFragment.setArguments(bundle);
		return mFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		account = bundle.getString("account");
		token = bundle.getString("token");
		// The callback is fetched in onCreate so that it is already set when setupViews calls
		// onChangeView during onCreateView.
		callbackListener = getActivityCallback(CallBackListener.class);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d("onCreateView");
		View view = inflater.inflate(ResourceUtil.getLayoutId("dalvadex_change_pwd_2_fragment", mContext),
				container, false);
		setupViews(view);
		return view;
	}

	private void setupViews(View view) {
		callbackListener.onChangeView(1);

		nextButton = view.findViewById(ResourceUtil.getId("dalvadex_btn_next", mContext));
		nextButton.setOnClickListener(this);
		
		passwordEdit = view.findViewById(ResourceUtil.getId("dalvadex_edittext_pwd", mContext));

		tipsText = view.findViewById(ResourceUtil.getId("dalvadex_textview_tips", mContext));
		// The account sits inside a font tag, so Html.fromHtml shows it in a highlight colour
		// within the tip sentence.
		String tipsHtml = "请设置账号 <font color='#00a0e9'>" + account + "</font> 的密码。";
		tipsText.setText(Html.fromHtml(tipsHtml));
		
		passwordEdit.setHint("6-20位数字字母组合");
		passwordEdit
				.setEditTextChangedListener(new EditTextChangedListener() {
					@Override
					public void onEditTextChanged() {
						updateNextButton();
					}
				});

		// The first call runs while the field is still empty, so the button starts unclickable
		// with the fail background.
		updateNextButton();
	}

	/**
	 * Uses only a lower bound: "  abc12  " trims to 5 characters and disables the button, while 25
	 * characters enables it and is rejected later in onClick.
	 */
	final void updateNextButton() {
		
		String pwd = passwordEdit.getText().trim();
		Log.d("pwd:"+pwd.length());
		if (passwordEdit.getText().trim().length()>=6) {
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
		AnalysisUtils.getInstance("pg_forget2", "").trackPage(mActivity);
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
		if (v.getId() == ResourceUtil.getId("dalvadex_btn_next", mContext)) {
			
			final String pwd = passwordEdit.getText().trim();
		
			// The check runs on the trimmed text, so a 21-character entry only shows the format
			// toast and no request is made.
			if(pwd.length() < 6 || pwd.length() > 20) {
				DHUIHelper.ShowToast(mActivity, "请输入6-20位数字字母登录密码，区分大小写，不允许特殊字符。");
				return ;
			}
			
			// Taps that ClickGuard.isRapidClick flags return after logging and never reach
			// changePassword.
			if (ClickGuard.isRapidClick(v)) {
				Log.d("重复提交");
				return;
			} else {
				if (!TextUtils.isEmpty(pwd)) {
					// Both callbacks show the server msg as a toast, but only code 10000 moves on
					// to the login screen.
					LoginManager.getInstance().changePassword(mActivity,
							account, pwd, token, new MessageListener() {

								@Override
								public void onFail(String msg) {
									DHUIHelper.ShowToast(mActivity, msg);
								}

								@Override
								public void onSuccess(int code, String msg) {
									DHUIHelper.ShowToast(mActivity, msg);
									if (code == 10000) {
										callbackListener
												.onReplaceFragment(
														AccountLoginFragment
																.newInstance(account),
														true);

									}
								}
							});

				} else {
					DHUIHelper.ShowToast(mActivity, "密码不能为空");
				}

			}

		}
	}
}
