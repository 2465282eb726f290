/*
 * Shows a web page inside a full-screen, immersive Dialog with a progress bar, an error page
 * offering retry and close, and back and close header buttons. initDialog runs in every
 * constructor: it builds the dialog, wires the WebViewClient and WebChromeClient, and exposes a
 * JsBridge under the name CDLAndroid. Only the constructors that take a URL load it right away;
 * the others need setWebUrl or setPostWebUrl. Each URL the page starts to load is first offered to
 * IWebViewDialogListener.onWebResponse, and a true result keeps the WebView from loading it.
 * CloseDialog lets an optional close listener veto closing by URL, while ForceCloseDialog always
 * dismisses and destroys the WebView.
 */
package com.dh.platform.channel.dhofficialpay.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHNetUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.JsBridge;
import com.dalvadex.common.resource.ResourceUtil;
import com.dh.platform.channel.dhofficialpay.utils.Utils;

import org.apache.http.util.EncodingUtils;

public class WebViewDialog {
	
	WebView mWebView;
	ProgressBar mPb;
	Context mContext;
	Dialog mDialog;
	String mWebUrl;
	View mNodataView;
	
	IWebViewDialogListener mListener;
	/**
	 * When set, CloseDialog asks it, with the current page URL, whether the dialog may close.
	 */
	IWebViewDialogCloseListener mcloseListener;
	
	/**
	 * Theme for constructors that take none: full screen with no title bar.
	 */
	int dtheme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
	
	boolean isReload = false;
	/**
	 * The URL the retry button reloads; onReceivedError overwrites it with the failing URL before
	 * the error page appears.
	 */
	String reloadUrl = mWebUrl;
	/**
	 * Loads at once with the default theme and no listener, so no URL is ever intercepted.
	 */
	public WebViewDialog(Context context, String webUrl){
		mContext = context;
		mWebUrl = webUrl;
		initDialog(dtheme);
		mWebView.loadUrl(mWebUrl);
	}
	
	/**
	 * Builds the dialog without loading anything; the page must be supplied later through
	 * setWebUrl or setPostWebUrl.
	 */
	public WebViewDialog(Context context, IWebViewDialogListener listener, int theme, boolean isHasHead) {
		this.mListener = listener;
		this.mContext = context;
		initDialog(theme);
		initHead(isHasHead);
	}

	/**
	 * Only ever makes the header visible; passing false leaves layout_top as the layout defines
	 * it.
	 */
	public void initHead(boolean isHasHead) {
		if(isHasHead){
			mDialog.findViewById(ResourceUtil.getId("layout_top", mContext)).setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Swaps the error view and the WebView so that exactly one of them is visible.
	 */
	private void shouldShowErrorPage(boolean flag){
		mNodataView.setVisibility(flag? View.VISIBLE : View.GONE);
		mWebView.setVisibility(flag? View.GONE : View.VISIBLE);
		Log.d("shouldShowErrorPage:" + flag);
	}
	
	private void reloadurl(WebView view, String url){
		isReload = true;
		shouldShowErrorPage(false);
		Log.d("reloadUrl:" + url);
		view.loadUrl(url);
	}

	public WebViewDialog(Context context, String webUrl, IWebViewDialogListener listener, int theme){
		mListener = listener;
		mContext = context;
		mWebUrl = webUrl;
		initDialog(theme);
		mWebView.loadUrl(mWebUrl);
	}
	
	public WebViewDialog(Context context, IWebViewDialogListener listener, boolean isHasHead){
		mListener = listener;
		mContext = context;
		initDialog(dtheme);
		initHead(isHasHead);
	}
	
	public WebViewDialog(Context context, IWebViewDialogListener listener){
		mListener = listener;
		mContext = context;
		initDialog(dtheme);
	}
	
	public void initDialog(int theme){
		mDialog = new Dialog(mContext, theme);
		// The no-title feature is requested before setContentView, because Android only accepts
		// window features before content is added.
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(ResourceUtil.getLayoutId("dalvadex_pay_dialog_pay_webview", mContext));
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Hides the status and navigation bars and keeps the layout stable, so the content does
		// not shift when the bars reappear.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE 
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		mDialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
		mPb = mDialog.findViewById(ResourceUtil.getId("pb_loading", mContext));
		
		mNodataView = mDialog.findViewById(ResourceUtil.getId("nodata_view", mContext));
		TextView reload = mNodataView.findViewById(ResourceUtil.getId("reload_btn", mContext));
		reload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry is refused while offline, with a toast instead, so the page is not
				// reloaded straight into the same error.
				if(mContext != null && !DHDeviceUtils.isNetConnected(mContext)){
		    		DHUIHelper.ShowToast(mContext, "当前状态为无网络状态，请检查网络设置");
		    		return ;
		    	}
				reloadurl(mWebView, reloadUrl);
			}
		});
		TextView close = mNodataView.findViewById(ResourceUtil.getId("close_btn", mContext));
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CloseDialog();
			}
		});
		
		mWebView = mDialog.findViewById(ResourceUtil.getId("webview", mContext));
		initWebView(mWebView);
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A spare URL is tried first. Only a null result from loadSpareUrl shows the error
				// page and records the failing URL for retry.
				String result = DHNetUtils.loadSpareUrl(view, failingUrl);
				if(result == null){
					String errorInfo = "errorCode:" + errorCode
							+ ", desc:" + description
							+ ", failingUrl:" +failingUrl;
					reloadUrl = failingUrl;
					shouldShowErrorPage(true);
					Log.d("onReceiveError: " + errorInfo);
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				Log.d("onReceiveSSLError: " + error);
				// Cancelling aborts the load on any certificate error instead of proceeding.
				handler.cancel();
			}
			
			

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("dh url:" + url);

                // Returning true tells the WebView the listener has handled the URL and it must
                // not be loaded; with no listener or a null URL every navigation proceeds.
                return (url != null && mListener!=null && mListener.onWebResponse(url));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.v("onPageStarted --->>> " + url);

                // The check is repeated here because shouldOverrideUrlLoading is not called for
                // loads started by loadUrl. A handled URL is stopped; otherwise the spinner is
                // shown until onPageFinished hides it.
                if (url != null && mListener!=null && mListener.onWebResponse(url)) {
                    view.stopLoading();
                }else{
                	super.onPageStarted(view, url, favicon);
                	mPb.setVisibility(View.VISIBLE);
                }
            }

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.v("onPageFinished --->>> " + url);
				//onerror
				String js = "var logcatch = document.createElement(\"script\");";
				js += "window.onerror = function(message, source, lineno, colno, error) {"
                    + "if(window.CDLAndroid != undefined){"
                    + "window.CDLAndroid.exec(\"jsError\",message+source+lineno+colno+error);"
                    + "}"
                    +"};";
				js += "document.body.appendChild(logcatch);";
				mWebView.loadUrl("javascript:" + js);
				mPb.setVisibility(View.GONE);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.d("onConsoleMessage, msg:" + consoleMessage.message()
						+ ", lineNumber: " +consoleMessage.lineNumber()
						+ ", sourceId: " +consoleMessage.sourceId());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		
		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 拦截返回键，返回键不关闭页面；其他按键交给网页
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		
		mDialog.findViewById(ResourceUtil.getId("img_close", mContext)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tryClearHistory();
				CloseDialog();
			}
		});
		
		mDialog.findViewById(ResourceUtil.getId("img_goback", mContext)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back walks the web history first and closes the dialog only when there is
				// nothing left to go back to.
				if(mWebView.canGoBack()){
					mWebView.goBack();
				}else{
					tryClearHistory();
					CloseDialog();
				}
				
			}
		});
		
        // The onerror script injected in onPageFinished relies on this name.
        addJavascriptInterface(new JsBridge(mContext), "CDLAndroid");
		
	}
	
	/**
	 * Logs whether the object is null but still registers it; registration is skipped only when
	 * the WebView is missing.
	 */
	public void addJavascriptInterface(Object object, String name) {
		if(mWebView!=null){
		if(object!=null){
			Log.d("初始化webviewDialog not null");
		}else{
			Log.d("初始化webviewDialog null");
		}
		mWebView.addJavascriptInterface(object, name);
		}else{
			Log.d("mWebView is null");
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView) {
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		// JavaScript is on for the bridge. Saved passwords, caching and all file-URL access are
		// off, so every page load goes to the network.
		webSettings.setSavePassword(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		
		// 移除系统默认注入的JS接口
		webView.removeJavascriptInterface("searchBoxJavaBridge_"); 
		webView.removeJavascriptInterface("accessibility"); 
		webView.removeJavascriptInterface("accessibilityTraversal"); 
	}
	
	public Dialog getDialog(){
		return mDialog;
	}
	
	public void setWebUrl(String url) throws Exception{
		mWebUrl = url;
		if(mWebView == null){
			throw new Exception("webView is null");
		}
		
		// The request carries the extra headers from Utils.getHeaders; the method throws, rather
		// than ignoring the call, when there is no WebView.
		mWebView.loadUrl(url, Utils.getHeaders(mContext));
	}
	
	public void setPostWebUrl(String url, WebViewParams params) throws Exception{
		if(mWebView == null){
			throw new Exception("webView is null");
		}
		// The body comes from params.getParamString and is sent as a POST to url; unlike
		// setWebUrl, this leaves mWebUrl unchanged.
		String param = params.getParamString();
		mWebView.postUrl(url, EncodingUtils.getBytes(param, "base64"));
	}
	
	public void setWebViewCloseListener(IWebViewDialogCloseListener listener){
		mcloseListener = listener;
	}
	
	/**
	 * Unlike addJavascriptInterface above, this does nothing, without logging, when the WebView is
	 * missing.
	 */
	public void addJavaScroptInterface(Object object, String name){
		if(mWebView!=null){
			mWebView.addJavascriptInterface(object, name);
		}
	}
	
	/**
	 * Empties the back stack that the goback button walks; both close paths call it first.
	 */
	public void tryClearHistory(){
		if(mWebView != null){
			mWebView.clearHistory();
		}else{
			Log.d("tryClearHistory", "webView is null");
		}
	}
	
	public void CloseDialog(){
		if(mDialog!=null){
			if(mDialog.isShowing()){
				// 未设置关闭监听时直接关闭；否则由监听根据当前url决定是否关闭
				if((mcloseListener != null && mcloseListener.OnWebViewClose(mWebView.getUrl()))){
					mDialog.dismiss();
				}else if(mcloseListener == null){
					mDialog.dismiss();		
				}
			}
		}
	}
	
	/**
	 * Bypasses the close listener and destroys the WebView, so this instance must not load pages
	 * or be shown again afterwards.
	 */
	public void ForceCloseDialog(){
		if(mDialog!=null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
			}
		}
		
		if(mWebView != null){
			mWebView.destroy();
		}
	}
	
	/**
	 * Shows the dialog only when it is not already visible, so repeated calls are harmless.
	 */
	public void ShowDialog(){
		if(mDialog!=null){
			if(!mDialog.isShowing()){
				mDialog.show();
			}
		}
	}
}
