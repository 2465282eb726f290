/*
 * Connects the app's login flow to the WeChat open SDK. init reads the app id and channel id from
 * the framework config and registers an IWXAPI. login and link send a SendAuth request, or start
 * QR scanning when the WeChat client is missing, and the callback activity passes result intents
 * through handleIntent to the given IWXAPIEventHandler. checkResp takes a BaseResp, drops repeats
 * with the responding flag and, after a delay, handleResponse turns the auth code into a server
 * OAuth login or account bind through LoginManager. All state lives on one shared singleton, so
 * the listeners, activity and linking flag from the latest login or link call decide where a
 * result goes.
 */
package com.dalvadex.login.channel.wechat;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.LoginReturn;
import com.dh.platform.utils.AnalysisUtils;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.common.ui.widget.LoadingDialog;
import com.dalvadex.login.channel.wechat.scan.ScanAuth;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WechatApi {

    /**
     * Created eagerly when the class loads, so every caller of getInstance shares one object and
     * therefore one set of listeners, activity reference and flags.
     */
    private static WechatApi instance = new WechatApi();

    private WechatApi(){
    }

    public static WechatApi getInstance(){
        return instance;
    }

    /**
     * Null until init finds a configured app id, or until login builds an API from the config
     * itself.
     */
    private IWXAPI wxApi;
    private String appId;
    /**
     * Passed to the server OAuth login and bind calls and to ScanAuth; init reads it from config
     * and uses 1127 when the key is absent.
     */
    private int channelId;
    private Bitmap qrBitmap;
    /**
     * True only after init found a non-empty wechat_appId and registered the API; a missing or
     * empty id leaves it false.
     */
    private boolean inited=false;
    /**
     * Set while a response is being handled, so a second checkResp that arrives before the 1500 ms
     * delayed task runs is dropped; cleared by that task and by onDestroy.
     */
    private boolean responding=false;
    /**
     * Routes results: true when the current request came from link, because login is then called
     * with a null listener; false for a normal login.
     */
    private boolean linking=false;

    public String sdkVersion(){
        return "5.5.8";
    }



    public IWXAPI getWXAPI() {
        return this.wxApi;
    }

    public boolean isInited() {
        return this.inited;
    }



    /**
     * Listener of the latest login call; link sets it to null because it calls login without a
     * listener.
     */
    LoginListener loginListener;
    LinkListener  linkListener;
    Activity      mActivity;

    /**
     * If no app id is configured, returns with inited false and leaves any existing wxApi
     * untouched; otherwise it creates and registers a new API. responding is reset on every call,
     * so a flag left set by an earlier session cannot block new responses.
     */
    public void init(Activity activity) {
        Log.d("初始化 wechat SDK");
        this.mActivity=activity;
        this.responding = false;
        Bundle metaData = DHFramework.getInstance().getConf(this.mActivity).DATA;
        this.appId=metaData.getString("wechat_appId");
        this.channelId=metaData.getInt("wechat_channelId", 1127);
        if (DHTextUtils.isEmpty(this.appId)) {
            this.inited = false;
            Log.d("未配置 Wechat SDK 跳过");
            return;
        }

        Log.d("初始化 wechat appid:" + this.appId + ",wxChannelId:" + this.channelId);
        this.inited = true;
        this.wxApi = WXAPIFactory.createWXAPI(this.mActivity, this.appId, true);
        this.wxApi.registerApp(this.appId);
    }

    WebDialog webDialog;

    /**
     * linking is derived from the listener: null marks a link request. When wxApi is null the
     * installed check is skipped and the API is created and registered from config on the spot
     * before sending, so login works even when init has not been called.
     */
    public void login(Activity activity,LoginListener listener) {
        this.loginListener=listener;
        this.mActivity=activity;
        this.linking = listener == null;


        if (this.wxApi != null && !this.wxApi.isWXAppInstalled()) {
            // Without the WeChat client, fall back to QR code login
            DHUIHelper.ShowToast(this.mActivity, "设备未安装或微信版本过老，请用微信扫码二维码登录");
            // ScanAuth gets the same app id, channel id and listener; for a link request that
            // listener is null.
            ScanAuth scanAuth = new ScanAuth(activity,this.appId,this.channelId,listener);
            scanAuth.onAuthGotQrcode();

        } else {
            // The request asks for the snsapi_userinfo scope with the fixed state "dh"; the state
            // comes back in the SendAuth.Resp, where it is logged and copied into the auth JSON.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "dh";
            if (this.wxApi != null) {
                this.wxApi.sendReq(req);
            } else {
                Bundle metaData = DHFramework.getInstance().getConf(this.mActivity).DATA;
                String appId = metaData.getString("wechat_appId");
                this.wxApi = WXAPIFactory.createWXAPI(this.mActivity, appId, true);
                this.wxApi.registerApp(appId);
                this.wxApi.sendReq(req);
            }
        }
    }

    /**
     * Reuses login with a null listener, so the later response reaches handleResponse with
     * loginListener null and is routed to linkListener and the bind request.
     */
    public void link(Activity activity,LinkListener listener) {
        this.mActivity=activity;
        this.linkListener = listener;
        this.linking = true;
        login(this.mActivity,null);
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first. The mask is needed because
     * bytes are signed: for -1 (0xFF), (b & 0xF0) >> 4 is 15, giving "F", while -1 >> 4 stays -1
     * and charAt would throw. Example: {0x0A, 0x3C} gives "0A3C".
     */
    private String toHexString(byte[] b) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            buffer.append("0123456789ABCDEF".charAt((b[i] & 0xF0) >> 4));
            buffer.append("0123456789ABCDEF".charAt(b[i] & 0xF));
        }
        return buffer.toString();
    }

    /**
     * Same nibble split as toHexString for one byte, appended to the caller's buffer; 0x7F appends
     * "7F".
     */
    private static void appendHexByte(byte b, StringBuffer buf) {
        char[] hexChar = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        int high = (b & 0xF0) >> 4;
        int low = b & 0xF;
        buf.append(hexChar[high]).append(hexChar[low]);
    }

    /**
     * Only writes to the log and returns nothing; a failed package lookup or digest prints a stack
     * trace and is otherwise ignored.
     */
    private void logSignatureMd5() {
        try {

            // Only the first signing certificate is hashed, and its MD5 is logged as 32 uppercase
            // hex digits.
            PackageInfo info = this.mActivity.getPackageManager().getPackageInfo(this.mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature.toByteArray());
            byte[] digestMd5 = md.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (byte b : digestMd5) {
                md5StrBuff.append("0123456789ABCDEF".charAt((b & 0xF0) >> 4));
                md5StrBuff.append("0123456789ABCDEF".charAt(b & 0xF));
            }
            Log.e("md5=" + md5StrBuff.toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call sets responding and shows a LoadingDialog, and later calls are ignored until
     * the delayed task clears the flag. mActivity must still be set here, because it supplies the
     * package name, the signature lookup and the dialog context.
     */
    public void checkResp(BaseResp resp) {
        if (this.responding) {
            Log.d("filter repeat request");
            return;
        }

        Log.d("onResp, errCode: " + resp.errCode + ", errStr: " + resp.errStr + ", transaction: " + resp.transaction + ", openId: " + resp.openId);
        Log.d("pagename:" + this.mActivity.getPackageName());
        logSignatureMd5();
        this.responding = true;

        LoadingDialog dialog = new LoadingDialog(this.mActivity);
        dialog.showDialog();
        // Handling starts 1500 ms after the loading dialog appears. For type 5 only the flag is
        // cleared and the dialog dismissed.
        DHFramework.MAINLOOP_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only SendAuth responses are handled as login/link results
                if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    WechatApi.this.responding = false;
                    dialog.dismissDialog();
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                        WechatApi.this.handleResponse(resp);
                    }
                    // Cleared as soon as handleResponse returns, not when the network callbacks it
                    // started finish, so another response can be accepted while an OAuth request
                    // is still running.
                    WechatApi.this.responding = false;
                    dialog.dismissDialog();
                }
            }
        }, 1500L);
    }

    /**
     * For denial, cancel and unknown codes the login listener is told when it is set; the link
     * listener is told only when there is no login listener and linking is true.
     */
    private void handleResponse(BaseResp resp) {
        // These codes follow the WeChat SDK's BaseResp values: 0 is success, -2 is user cancel and
        // -4 is auth denied. Every other code is reported to the login or link listener as
        // "unknown type".
        switch (resp.errCode) {
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            if (this.loginListener != null) {
                this.loginListener.onLoginFail("auth denied");
            } else if (this.linking && this.linkListener != null) {
                this.linkListener.onFail("auth denied");
            }
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            if (this.loginListener != null) {
                this.loginListener.onLoginCancel();
            } else if (this.linking && this.linkListener != null) {
                this.linkListener.onCancel();
            }

            break;
        case BaseResp.ErrCode.ERR_OK:
            // Only a SendAuth.Resp carries the auth code. Any other ERR_OK response is reported as
            // "illegal request" to every listener that is set, whatever the value of linking.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp authResp = (SendAuth.Resp)resp;
                Log.d("sendAuth, state: " + authResp.state + ", url: " + authResp.url + ", lang: " + authResp.lang + ", country: " + authResp.country);
                // The same JSON string, holding the error code, the one-time code, state, lang and
                // country, is sent to both the login and the bind endpoint.
                JsonObject authInfo = new JsonObject();
                authInfo.addProperty("ErrCode", resp.errCode);
                authInfo.addProperty("code", authResp.code);
                authInfo.addProperty("state", authResp.state);
                authInfo.addProperty("lang", authResp.lang);
                authInfo.addProperty("country", authResp.country);

                if (this.loginListener != null) {

                    AnalysisUtils.getInstance().trackLogin(this.mActivity, "wechat");

                    // Runs asynchronously: a network failure becomes "网络异常" and success passes the
                    // server's raw response string to onLoginSuccess. The listener is read from
                    // the singleton inside the callback, so a later login call may already have
                    // replaced it.
                    LoginManager.getInstance().oauthLogin(this.mActivity, authInfo.toString(), this.channelId, new DHHttpCallBack<String>(this.mActivity) {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            if (WechatApi.this.loginListener != null) {
                                WechatApi.this.loginListener.onLoginFail("网络异常");
                            }
                        }

                        @Override
                        public void onSuccess(String t) {
                            if (WechatApi.this.loginListener != null) {
                                WechatApi.this.loginListener.onLoginSuccess(t);
                            }
                        }
                    });
                } else {
                    Log.e("loginListener is Null");
                }

                // Binding needs the account id and token from the last stored login result. If
                // none is stored, no bind request is sent and the link listener is told it failed.
                if (this.linking && this.linkListener != null) {
                    String lastLoginResultStr = LoginManager.getInstance().getLastLoginResult(this.mActivity);
                    if (!DHTextUtils.isEmpty(lastLoginResultStr)) {
                        // The stored result supplies the account id and token that
                        // oauthBindAccount receives along with the auth JSON and channel id.
                        LoginReturn lastLoginResult = DHJsonUtils.fromJson(lastLoginResultStr, LoginReturn.class);
                        LoginManager.getInstance().oauthBindAccount(this.mActivity, authInfo.toString(), this.channelId, lastLoginResult.getAccountid(), lastLoginResult.getToken(), new DHHttpCallBack<String>(this.mActivity) {
                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                if (WechatApi.this.linkListener != null) {
                                    WechatApi.this.linkListener.onFail("网络异常");
                                }
                            }

                            @Override
                            public void onSuccess(String t) {
                                // How the bind result is reported is left to
                                // LoginManager.handleLinkResult, which receives the current link
                                // listener.
                                LoginManager.getInstance().handleLinkResult(WechatApi.this.mActivity, t, WechatApi.this.linkListener);
                            }
                        });
                    } else {
                        this.linkListener.onFail("无法绑定");
                    }
                } else {
                    Log.e("linkListener is Null");
                }
            } else {
                if (this.loginListener != null) {
                    this.loginListener.onLoginFail("illegal request");
                }

                if (this.linkListener != null) {
                    this.linkListener.onFail("illegal request");
                }

                Log.e("illegal request");
            }

            break;
        default:
            if (this.loginListener != null) {
                this.loginListener.onLoginFail("unknown type");
            } else if (this.linking && this.linkListener != null) {
                this.linkListener.onFail("unknown type");
            }
        }
    }

    /**
     * Only the activity reference and the responding flag are reset; listeners, wxApi and linking
     * stay on the singleton for the next call.
     */
    public void onDestroy(Activity activity) {
        this.mActivity=null;
        this.responding = false;
    }

    /**
     * The callback activity shows no transition and no title. requestWindowFeature has to run
     * before any content view is set.
     */
    public void onCallbackCreate(Activity activity,IWXAPIEventHandler apiEventHandler) {
        activity.overridePendingTransition(0, 0);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = activity.getIntent();
        handleIntent(intent,apiEventHandler);
    }

    /**
     * The activity's intent is replaced before handling, so later getIntent calls return the new
     * WeChat result.
     */
    public void onCallbackNewIntent(Activity activity, Intent intent,IWXAPIEventHandler apiEventHandler) {
        activity.setIntent(intent);
        handleIntent(intent,apiEventHandler);
    }

    /**
     * Does nothing while wxApi is null, so a result that arrives before init or login created the
     * API never reaches the handler.
     */
    private void handleIntent(Intent intent,IWXAPIEventHandler apiEventHandler) {
        if (this.wxApi != null) {
            this.wxApi.handleIntent(intent, apiEventHandler);
        }
    }



    /**
     * Inner class, so each dialog holds a reference to the WechatApi singleton. The constructor
     * builds the whole UI: a vertical LinearLayout sized to the screen that holds the close
     * button, the QR image and a title, in that order.
     */
    public class WebDialog extends Dialog
    {


        private LinearLayout rootLayout;
        private ImageButton closeButton;
        private Bitmap qrBitmap;
        private ImageView qrImageView;
        private WechatApi wechatApi;

        public WebDialog(Context context, Bitmap qrBitmap)
        {
            // Translucent theme without a title bar; the window background is set to white further
            // down.
            super(context, android.R.style.Theme_Translucent_NoTitleBar);
            wechatApi=WechatApi.this;
            this.qrBitmap=qrBitmap;



            Window window = getWindow();
            if (window != null)
            {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null)
                {
                    // The dialog window wraps its content and is centred.
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }

            }

            // Both the back key and a touch outside the window close the dialog.
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            window.setBackgroundDrawableResource(android.R.color.white);



            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            this.rootLayout = new LinearLayout(context);

            rootLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rootLayoutParams =new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The root takes the full display size in pixels, for example 1080 by 1920 on such a
            // screen.
            rootLayoutParams.width = dm.widthPixels;
            rootLayoutParams.height = dm.heightPixels;
            rootLayoutParams.gravity = Gravity.CENTER;


            qrImageView = new ImageView(context);

            // The QR code is shown 1.4 times its bitmap size
            LinearLayout.LayoutParams qrImageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // A 300 by 300 bitmap gives 420 by 420; the cast truncates, so a width of 301 gives
            // 421 rather than 421.4.
            int fitWidth = (int) (qrBitmap.getWidth() * 1.4);
            int fitHeight = (int) (qrBitmap.getHeight() * 1.4);

            qrImageLayoutParams.width = fitWidth;
            qrImageLayoutParams.height = fitHeight;
            qrImageLayoutParams.gravity = Gravity.CENTER;


            rootLayoutParams.gravity = Gravity.CENTER;

            TextView title = new TextView(context);
            title.setText("请使用微信扫一扫");
            title.setTextSize(22);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);


            qrImageView.setImageBitmap(qrBitmap);


            // The close icon is looked up by drawable name at run time through ResourceUtil.
            int closeImgId=ResourceUtil.getDrawableId("dalvadex_close_black", context);

            closeButton=new ImageButton(this.qrImageView.getContext());
            closeButton.setImageResource(closeImgId);
            closeButton.setBackgroundColor(Color.WHITE);

            RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, qrImageView.getId());
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, qrImageView.getId());
            // Margins push the button right and down: leftMargin is three quarters of the screen
            // width, for example 810 px on a 1080 px screen, and topMargin is 16 px.
            closeButtonLayoutParams.leftMargin = dm.widthPixels * 3 /4;
            closeButtonLayoutParams.topMargin = 16;
            closeButton.setLayoutParams(closeButtonLayoutParams);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Goes through the overridden dismiss, which clears the root layout before the
                    // dialog closes.
                    dismiss();
                }
            });



            rootLayout.addView(closeButton,closeButtonLayoutParams);

            rootLayout.addView(qrImageView, qrImageLayoutParams);

            rootLayout.addView(title);


            setContentView(rootLayout,rootLayoutParams);
        }

        /**
         * Applies the same window size, gravity, cancel and background settings that the
         * constructor applies.
         */
        @SuppressLint("InlinedApi")
        @TargetApi(23)
        private void configureWindow() {
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                if (layoutParams != null) {
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER;
                }

            }

            setCancelable(true);
            setCanceledOnTouchOutside(true);

            window.setBackgroundDrawableResource(android.R.color.white);
        }

        /**
         * Builds the same layout as the constructor from the qrBitmap field; calling it replaces
         * rootLayout, qrImageView and closeButton and sets a new content view.
         */
        private void buildLayout(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();

            this.rootLayout = new LinearLayout(context);

            rootLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams rootLayoutParams =new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayoutParams.width = dm.widthPixels;
            rootLayoutParams.height = dm.heightPixels;
            rootLayoutParams.gravity = Gravity.CENTER;


            qrImageView = new ImageView(context);

            LinearLayout.LayoutParams qrImageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            int fitWidth = (int) (qrBitmap.getWidth() * 1.4);
            int fitHeight = (int) (qrBitmap.getHeight() * 1.4);

            qrImageLayoutParams.width = fitWidth;
            qrImageLayoutParams.height = fitHeight;
            qrImageLayoutParams.gravity = Gravity.CENTER;


            rootLayoutParams.gravity = Gravity.CENTER;

            TextView title = new TextView(context);
            title.setText("请使用微信扫一扫");
            title.setTextSize(22);
            title.setTextColor(Color.BLACK);
            title.setGravity(Gravity.CENTER);


            qrImageView.setImageBitmap(qrBitmap);


            int closeImgId=ResourceUtil.getDrawableId("dalvadex_close_black", context);

            closeButton=new ImageButton(this.qrImageView.getContext());
            closeButton.setImageResource(closeImgId);
            closeButton.setBackgroundColor(Color.WHITE);

            RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, qrImageView.getId());
            closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, qrImageView.getId());
            closeButtonLayoutParams.leftMargin = dm.widthPixels * 3 /4;
            closeButtonLayoutParams.topMargin = 16;
            closeButton.setLayoutParams(closeButtonLayoutParams);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });



            rootLayout.addView(closeButton,closeButtonLayoutParams);

            rootLayout.addView(qrImageView, qrImageLayoutParams);

            rootLayout.addView(title);


            setContentView(rootLayout,rootLayoutParams);
        }

        /**
         * Child views are removed only while the root is visible, and the dialog then closes as
         * usual.
         */
        @Override
        public void dismiss() {
            if(rootLayout!=null&&rootLayout.getVisibility()==View.VISIBLE) {
                rootLayout.removeAllViews();
            }


            super.dismiss();
        }


        /**
         * The back key dismisses the dialog and the event is still passed on to Dialog's own
         * handling; other keys go straight there.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event)
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
                    break;
            }
            return super.onKeyDown(keyCode, event);
        }

    }

}
