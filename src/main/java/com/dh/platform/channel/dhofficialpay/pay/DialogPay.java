package com.dh.platform.channel.dhofficialpay.pay;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.utils.DHUnionUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.channel.dhofficialpay.dialog.IWebViewDialogCloseListener;
import com.dh.platform.channel.dhofficialpay.dialog.IWebViewDialogListener;
import com.dh.platform.channel.dhofficialpay.dialog.NoticeDialog;
import com.dh.platform.channel.dhofficialpay.dialog.WebViewDialog;
import com.dh.platform.channel.dhofficialpay.dialog.WebViewParams;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackType;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.ResourceUtil;
import com.dh.platform.channel.dhofficialpay.utils.ParseURLUtils;
import com.dh.platform.channel.dhofficialpay.utils.Utils;
import com.dh.platform.channel.dhofficialpay.utils.alipay.Result;
import com.dh.platform.entities.DHPlatformPayInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class DialogPay {

	private final static String TAG = "DialogPay";

	/**
	 * Default theme, replaced only when the constructor receives a positive theme id.
	 */
	private int dtheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	private Activity mActivity;
	private PayListening mPayListening;
	/**
	 * Holds the decoded jsonData from the latest intercepted link; it starts empty, so the first
	 * Open appends an empty jsonData parameter.
	 */
	private String jsonData = "";

	private WebViewDialog mWebViewDialog;

	/**
	 * Set by dhb links and by native WeChat or QQ results with code 0, then read by CloseListener
	 * to report success when the dialog is closed.
	 */
	private boolean isPaySucc = false;

	/**
	 * The dialog is built here, so getWebViewDialog returns non-null until ForceClose runs.
	 */
	private DialogPay(Activity activity, int theme, PayListening listener) {
		this.mActivity = activity;
		this.mPayListening = listener;
		if (theme > 0)
			this.dtheme = theme;
		initWebViewDialog();
	}

	public static DialogPay newInstance(Activity activity, int theme,
			PayListening listener) {
		return new DialogPay(activity, theme, listener);
	}

	private void initWebViewDialog() {
		mWebViewDialog = new WebViewDialog(mActivity, new WebResponseListener(),
				dtheme, true);
		mWebViewDialog.setWebViewCloseListener(new CloseListener());
	}

	public WebViewDialog getWebViewDialog() {
		return mWebViewDialog;
	}

	/**
	 * 
	 * @param payUrl
	 *            支付地址，会附加 jsonData 参数
	 */
	public void Open(String payUrl) {
		// The parameter is joined with "&", so payUrl must already carry a query string for a
		// well-formed URL; Uri.encode escapes the decoded text, e.g. "a b" becomes "a%20b".
		String url = payUrl + "&jsonData=" + Uri.encode(jsonData);
		try {
			// After ForceClose the dialog reference is null and nothing is shown.
			if (mWebViewDialog != null) {
				mWebViewDialog.setWebUrl(url);
				mWebViewDialog.ShowDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 
	 * @param payUrl
	 * @param wvParams
	 *            POST 参数
	 */
	public void OpenPost(String payUrl, WebViewParams wvParams) {
		try {
			if (mWebViewDialog != null) {
				mWebViewDialog.setPostWebUrl(payUrl, wvParams);
				mWebViewDialog.ShowDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * Clears history and closes the dialog, then drops it; a second call finds null and does
	 * nothing.
	 */
	public void ForceClose() {
		if (mWebViewDialog != null) {
			mWebViewDialog.tryClearHistory();
			mWebViewDialog.ForceCloseDialog();
			mWebViewDialog = null;
		}
	}

	/**
	 * Shown when the page is closed before a result: the first button reports PayGiveUpOrder
	 * through OnSuccess and tears the dialog down, the second only dismisses the notice and leaves
	 * the pay page open.
	 */
	private void showNoticeDialog() {
		final NoticeDialog noticeDialog = new NoticeDialog(mActivity, true);
		noticeDialog.setTitleText(ResourceUtil
				.getString("dalvadex_pay_notice_", mActivity));// 提示
		noticeDialog.setContentText(ResourceUtil.getString(
				"dalvadex_pay_not_complete_", mActivity));
		noticeDialog.setBtn01ClickListener(
				ResourceUtil.getString("dalvadex_pay_give_up_order_",
						mActivity), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mPayListening != null) {
							PayCallBackInfo callBackInfo = new PayCallBackInfo();
							callBackInfo
									.setCallBackType(PayCallBackType.PayGiveUpOrder);
							mPayListening.OnSuccess(callBackInfo);
						}
						noticeDialog.closeDialog();
						ForceClose();
					}
				});
		noticeDialog.setBtn02ClickListener(
				ResourceUtil.getString("dalvadex_pay_continue_order_",
						mActivity), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						noticeDialog.closeDialog();
					}
				});
		noticeDialog.show();
	}

	/**
	 * Returns "" for null or empty input and when decoding throws. Spaces are turned back into
	 * "+", because a "+" inside a URL query value is read back as a space, e.g. "ab c=" is decoded
	 * as "ab+c=".
	 */
	private String base64Decoder(String data) {
		String val = "";
		if (!TextUtils.isEmpty(data)) {
			String localData = data;
			if (localData.contains(" ")) {
				localData = localData.replace(" ", "+");
			}
			try {
				val = new String(Base64.decode(localData, Base64.DEFAULT));
			} catch (Exception e) {
				Log.e("base64Decoder exception:" + e.toString());
			}
		}
		return val;
	}

	/**
	 * Returns true for every link whose mod it knows and for Tenpay callback URLs, false for
	 * anything else.
	 */
	class WebResponseListener implements IWebViewDialogListener {
		@Override
		public boolean onWebResponse(String url) {
			if (url != null && !url.isEmpty()) {
				if (url.startsWith("dh://") || url.startsWith("sdkpay://")) {
					Map<String, String> map = ParseURLUtils.URLRequest(url);
					Log.d("onWebResponse 跳转信息：" + map.toString());

					// jsonData is replaced before the mod dispatch, so a callbackgame or payfail
					// link reports the value it carried itself.
					if (map.containsKey("jsonData")) {
						jsonData = base64Decoder(map.get("jsonData"));
						Log.d("jsonData  ====  " + jsonData);
					}

					if ("callbackgame".equals(map.get("mod"))) {
						return payCallbackGame();
					} else if ("payfail".equals(map.get("mod"))) {
						return payCallbackFail();
					} else if ("alipay".equals(map.get("mod"))) {
						return handleAlipay(map);
					} else if ("weixinpay".equals(map.get("mod"))) {
						return handleWeChat(map);
					} else if ("qpay".equals(map.get("mod"))) {
						return handleQpay(map);
					} else if ("dhb".equals(map.get("mod"))) {
						return handleDhb(map);
					}
				}

				if (url.contains("tenpay_callback")) {
					return handleTenpay(url);
				}
			}
			return false;
		}

		/**
		 * 电魂币支付成功
		 * 
		 * @param map
		 * @return
		 */
		private boolean handleDhb(Map<String, String> map) {
			Log.d("电魂币支付成功");
			// Only the flag is set; the listener hears of this payment when the dialog is closed
			// and CloseListener runs.
			isPaySucc = true;
			return true;
		}

		/**
		 * QQ钱包支付
		 */
		private boolean handleQpay(Map<String, String> map) {
			// The val parameter is URL-decoded, then base64-decoded, and passed as the SDK memo to
			// the "qq" platform implementation; when none is found nothing happens and true is
			// still returned.
			try {
				String val_64 = URLDecoder.decode(
						map.get("val"), "UTF-8");
				if (val_64.contains(" ")) {
					val_64 = val_64.replace(" ", "+");
				}
				final String val = new String(Base64.decode(val_64,
						Base64.DEFAULT));
				IDHPlatformUnion qqImpl = (IDHPlatformUnion) DHUnionUtils
						.getPlatformUnionImpl("qq");
				if (qqImpl != null) {
					qqImpl.init(mActivity, null);
					DHPlatformPayInfo payInfo = new DHPlatformPayInfo();
					payInfo.setSdk_memo(val);
					qqImpl.pay(mActivity, payInfo, new IDHSDKCallback() {
						@Override
						public void onDALVADEXResult(int requestCode,
								final int resultCode, String resultData) {
							if (requestCode == DALVADEXConst.REQ_PAY) { // 2-支付
								// The result is handled on the UI thread, where the dialog is
								// reloaded or a toast is shown.
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										String successUrl = DhUrlProvider
												.getApiPayBackUrl(mActivity);
										DhUrlProvider
												.getApiPayCancelUrl(mActivity);
										// Code 0 sets isPaySucc and reloads the pay-back URL with
										// the current jsonData appended; any other code only shows
										// a failure toast and leaves the page as it is.
										if (resultCode == 0) {
											isPaySucc = true;
											Open(successUrl);
										} else {
											DHUIHelper.ShowToast(mActivity,
													"支付失败");
										}
									}
								});
							}
						}

					});
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * 微信支付
		 */
		public boolean handleWeChat(Map<String, String> map) {
			// Same decoding and handling as handleQpay, but for the "wechat" implementation; here
			// the success URL is resolved before switching to the UI thread.
			try {
				String val_64 = URLDecoder.decode(
						map.get("val"), "UTF-8");
				if (val_64.contains(" ")) {
					val_64 = val_64.replace(" ", "+");
				}
				final String val = new String(Base64.decode(val_64,
						Base64.DEFAULT));
				IDHPlatformUnion wechatImpl = (IDHPlatformUnion) DHUnionUtils.getPlatformUnionImpl("wechat");
				if (wechatImpl != null) {
					wechatImpl.init(mActivity, null);
					DHPlatformPayInfo payInfo = new DHPlatformPayInfo();
					payInfo.setSdk_memo(val);
					wechatImpl.pay(mActivity, payInfo, new IDHSDKCallback() {
						@Override
						public void onDALVADEXResult(int requestCode,
								final int resultCode, String resultData) {
							if(requestCode==DALVADEXConst.REQ_PAY){
								final String successUrl  = DhUrlProvider.getApiPayBackUrl(mActivity);
								DhUrlProvider.getApiPayCancelUrl(mActivity);
								mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (resultCode == 0) {
											isPaySucc = true;
											Open(successUrl);
										}else {
											DHUIHelper.ShowToast(mActivity, "支付失败");
										}
									}
								});
							}
						}
					});
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			return true;
		}

		/**
		 * 
		 * 财付通支付:
		 * 
		 * 是否支付成功以pay_result 和 attach 同时作为判定
		 * 
		 */
		public boolean handleTenpay(String url) {
			// Success needs both pay_result "0" and an attach value that is literally "attach";
			// e.g. pay_result=0&attach=attach reports PayCallBackGame, while pay_result=1 reports
			// OnFailure with code 0 and message "tenpay failed, result:1".
			Map<String, String> map = ParseURLUtils.URLRequest(url);
			final String result = map.get("pay_result");
			final String attach = map.get("attach");

			if ("attach".equals(attach) && "0".equals(result))
				return payCallbackGame();
			else {
				return payFail(0, "tenpay failed, result:" + result);
			}
		}

		/**
		 * 阿里
		 */
		public boolean handleAlipay(Map<String, String> map) {

			try {
				String val_64 = URLDecoder.decode(
						map.get("val"), "UTF-8");
				if (val_64.contains(" ")) {
					val_64 = val_64.replace(" ", "+");
				}
				final String val = new String(Base64.decode(val_64,
						Base64.DEFAULT));
				// PayTask.pay blocks until Alipay returns, so it runs on a worker thread and this
				// method returns true before the outcome is known.
				Thread alipayThread = new Thread() {
					public void run() {
						super.run();
						PayTask alipay = new PayTask(mActivity);
						String resultString = alipay.pay(val, true);
						// An empty result or a non-numeric status reports nothing and leaves the
						// dialog open.
						if (!Utils.isEmpty(resultString)) {
							Result result = new Result(resultString);
							if (result != null
									&& !Utils.isEmpty(result.getResultStatus())
									&& Utils
											.isNum(result.getResultStatus())) {
								int resultState = Integer.valueOf(result
										.getResultStatus());
								// Status 9000 is Alipay's success code; the raw result string is
								// base64-encoded, line breaks that Base64.DEFAULT inserts every 76
								// characters are removed, and it is POSTed as resultCode to the
								// Alipay callback URL.
								if (9000 == resultState) {
									mActivity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											String encodedResult = Base64
													.encodeToString(
															resultString
																	.getBytes(), Base64.DEFAULT)
													.replace("\n", "");
											WebViewParams params = new WebViewParams();
											params.put("resultCode", encodedResult);
											OpenPost(
													DhUrlProvider
															.getAlipayCallbackUrl(
																	mActivity),
													params);
										}
									});
								} else {
									// 其他错误码记录支付失败状态
									DHLogger.e("000000::SDK_CLIENT_PAY_ERR",
											"401", DHLogJson.Json().log("支付失败:" + resultState)
													.toJson());
									Log.e("支付失败:" + resultState);
									DHUIHelper.ShowToast(mActivity, "支付失败");
								}
							}
						}
					}
				};
				alipayThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		/**
		 * 支付回环:payCallbackFail
		 */
		public boolean payCallbackFail() {
			if (mPayListening != null) {
				PayCallBackInfo callBackInfo = new PayCallBackInfo();
				callBackInfo.setResult(jsonData);
				callBackInfo.setCallBackType(PayCallBackType.PayFailure);
				mPayListening.OnSuccess(callBackInfo);
			}
			ForceClose();
			return true;
		}

		/**
		 * 支付回环:
		 */
		public boolean payCallbackGame() {
			if (mPayListening != null) {
				PayCallBackInfo callBackInfo = new PayCallBackInfo();
				callBackInfo.setResult(jsonData);
				callBackInfo.setCallBackType(PayCallBackType.PayCallBackGame);
				mPayListening.OnSuccess(callBackInfo);
			}
			ForceClose();
			return true;
		}

		/**
		 * The only path that calls OnFailure; used by handleTenpay with result code 0.
		 */
		public boolean payFail(int result, String strMsg) {
			if (mPayListening != null) {
				mPayListening.OnFailure(result, strMsg);
			}
			ForceClose();
			return true;
		}
	}

	/**
	 * The returned boolean is true only when a result was reported; false whenever the give-up
	 * notice is shown instead.
	 */
	class CloseListener implements IWebViewDialogCloseListener {
		@Override
		public boolean OnWebViewClose(String url) {
			String urlPage = ParseURLUtils.UrlPage(url);
			boolean shouldClose = false;
			// The success flag takes priority over the page being shown; it is cleared only when a
			// listener was present to receive the report.
			if (isPaySucc) {
				Log.d("支付成功");
				if (mPayListening != null) {
					PayCallBackInfo callBackInfo = new PayCallBackInfo();
					callBackInfo
							.setCallBackType(PayCallBackType.PayCallBackGame);
					callBackInfo.setResult(jsonData);
					mPayListening.OnSuccess(callBackInfo);
					isPaySucc = false;
				}
				shouldClose = true;
			} else if (DhUrlProvider.getApiPayActionUrl(mActivity).equals(urlPage)) {
				Map<String, String> params = ParseURLUtils.URLRequest(url);
				Log.d("back type : " + params.get("back"));
				if (params.containsKey("back")) {
					if (mPayListening != null) {
						PayCallBackInfo callBackInfo = new PayCallBackInfo();
						callBackInfo
								.setCallBackType(PayCallBackType.PayCallBackGame);
						callBackInfo.setResult(jsonData);
						mPayListening.OnSuccess(callBackInfo);
					}
					return true;
				}
				Log.d(url);
				showNoticeDialog();
			} else {

				Log.d(url);
				showNoticeDialog();
			}
			return shouldClose;
		}
	}
}
