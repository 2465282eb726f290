package com.dalvadex.login.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.channel.shanyan.ShanyanApi;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dalvadex.login.channel.wechat.scan.ScanDialog;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.ui.phone.PhoneLoginActivity;
import com.dalvadex.sdk.DALVADEXPlatform;
import com.dh.framework.DHFramework;
import com.dh.platform.channel.demo.DHPlatform2demo;
import com.dh.platform.channel.taptap.DHPlatform2taptap;
import com.qy.mhmsw.official.wxapi.WXEntryActivity;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Each third-party channel logs in from the login page's channel buttons (or the API class the page
 * calls) against the account server stand-in, its result reaching the game's LoginListener.
 */
public class ChannelLoginTest extends SdkTestBase {
    /** WeChat's QR service as the OpenSDK reaches it over https: requests kept, answers from the test. */
    private static final List<String> wechatRequests = new CopyOnWriteArrayList<>();
    private static final BlockingQueue<String> wechatAnswers = new LinkedBlockingQueue<>();

    private final List<String> results = new ArrayList<>();
    private final LoginListener game = new LoginListener() {
        public void onLoginSuccess(String data) { results.add("success:" + data); }
        public void onLoginFail(String msg) { results.add("fail:" + msg); }
        public void onLoginCancel() { results.add("cancel"); }
        public void onLogoutSuccess() { results.add("logout"); }
    };

    @Before
    public void newProcess() throws Exception {
        // State a new start of the game would not have.
        setField(DALVADEXPlatform.getInstance(), "shanyanReady", false);
        setField(DHPlatform2taptap.getInstance(), "isCheck", null);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private Activity startGame(String channels) throws Exception {
        setConfig("oauthValueAndRoid", new JSONArray(channels));
        Activity activity = hostActivity();
        DHSDKAPI.getInstance().init(activity);
        return activity;
    }

    /** The game starts and logs in: the login page opens, and the user ticks the agreement. */
    private PhoneLoginActivity openLoginPage(String channels) throws Exception {
        Activity activity = startGame(channels);
        DHSDKAPI.getInstance().login(activity, game);
        PhoneLoginActivity page = startedActivity(activity, PhoneLoginActivity.class);
        page.findViewById(ResourceUtil.getId("dalvadex_ql_cb", page)).performClick();
        return page;
    }

    private static void click(Activity page, String channel) {
        page.getWindow().getDecorView().findViewWithTag(channel).performClick();
    }

    private String loggedInAccount() throws Exception {
        waitFor(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("success:"));
        return new JSONObject(results.get(0).substring(8)).getString("account");
    }

    // ---- WeChat ----

    /** The WeChat app on the device, signed as the OpenSDK checks; the game's own APK is signed too. */
    private void installWeChat() throws Exception {
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** WeChat answers the auth request: its message channel starts the game's WXEntryActivity. */
    private void wechatAnswers(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "dh";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        Intent intent = shadowOf((Application) app).getNextStartedActivity();
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    @Test
    public void wechatAppLoginAnswersThroughWXEntryActivity() throws Exception {
        installWeChat();
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"wechat\"]");
        click(page, "wechat");
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());

        wechatAnswers(0, "wx-code-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(loggedInAccount().startsWith("u1127_"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatCancelDenyAndRepeatedAnswers() throws Exception {
        installWeChat();
        Activity activity = startGame("[\"phone\",\"wechat\"]");
        WechatApi.getInstance().login(activity, game);
        wechatAnswers(-2, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        wechatAnswers(-4, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("cancel", "fail:auth denied"), results);

        // A second answer within the 1.5 s window is dropped.
        results.clear();
        wechatAnswers(0, "wx-code-2");
        wechatAnswers(0, "wx-code-3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> !results.isEmpty());
        Thread.sleep(500);
        idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).contains("\"resultCode\":10000"));
    }

    @Test
    public void wechatQrLoginWithoutTheApp() throws Exception {
        installQrService();
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"wechat\"]");
        click(page, "wechat");
        assertEquals("设备未安装或微信版本过老，请用微信扫码二维码登录", ShadowToast.getTextOfLatestToast());

        // The QR code request carries the SHA-1 signature over the stand-in's sdk ticket.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        wechatAnswers.add("{\"errcode\":0,\"uuid\":\"qr-uuid-1\",\"appname\":\"demo\",\"qrcode\":{\"qrcodebase64\":\""
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}}");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanDialog && ShadowDialog.getLatestDialog().isShowing());
        Uri q = Uri.parse(wechatRequests.get(0));
        assertEquals("wx_demo_app", q.getQueryParameter("appid"));
        String signSource = "appid=wx_demo_app&noncestr=" + q.getQueryParameter("noncestr") + "&sdk_ticket="
                + server.recorded("qrticket").get(0) + "&timestamp=" + q.getQueryParameter("timestamp");
        assertEquals(sha1Hex(signSource), q.getQueryParameter("signature"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView qr = (ImageView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(64, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());

        // The user scans and confirms: the code logs in.
        wechatAnswers.add("{\"wx_errcode\":405,\"wx_code\":\"qr-code-1\"}");
        assertTrue(loggedInAccount().startsWith("u1127_"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wechatQrAuthErrorFails() throws Exception {
        installQrService();
        Activity activity = startGame("[\"phone\",\"wechat\"]");
        WechatApi.getInstance().login(activity, game);
        wechatAnswers.add("{\"errcode\":40013,\"errmsg\":\"invalid appid\"}");
        waitFor(() -> !results.isEmpty());
        assertTrue(results.toString(), results.get(0).startsWith("fail:wechat scan error: "));
    }

    private static String sha1Hex(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    private static boolean qrServiceInstalled;

    private static synchronized void installQrService() {
        wechatRequests.clear();
        wechatAnswers.clear();
        if (qrServiceInstalled) {
            return;
        }
        qrServiceInstalled = true;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    private byte[] body;

                    private void answer() throws IOException {
                        if (body == null) {
                            wechatRequests.add(url.toString());
                            try {
                                String answer = wechatAnswers.poll(10, TimeUnit.SECONDS);
                                if (answer == null) {
                                    throw new IOException("no answer");
                                }
                                body = answer.getBytes(StandardCharsets.UTF_8);
                            } catch (InterruptedException e) {
                                throw new IOException(e);
                            }
                        }
                    }

                    @Override
                    public int getResponseCode() throws IOException {
                        answer();
                        return 200;
                    }

                    @Override
                    public InputStream getInputStream() throws IOException {
                        answer();
                        return new ByteArrayInputStream(body);
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    // ---- QQ, TapTap, plug-in ----

    @Test
    public void qqLogin() throws Exception {
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"qq\"]");
        click(page, "qq");
        assertTrue(loggedInAccount().startsWith("u1128_"));
    }

    @Test
    public void taptapLoginAndSwitchAccount() throws Exception {
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"taptap\"]");
        // Anti-addiction's "switch account" logs the game out.
        AntiAddictionUIKit.setNextStartupCode(AntiAddictionUIKit.SWITCH_ACCOUNT);
        click(page, "taptap");
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("logout"), results);

        results.clear();
        click(page, "taptap");
        assertTrue(loggedInAccount().startsWith("u3029_"));
    }

    @Test
    public void taptapCancelFails() throws Exception {
        Activity activity = startGame("[\"phone\",\"taptap\"]");
        TapLoginHelper.setNextLoginResult(TapLoginHelper.LOGIN_CANCEL);
        TapApi.getInstance().login(activity, game);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("fail:TapTap authorization cancel"), results);
        // Without dh_taptap_license_check no licence check runs: the game stays.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void taptapLicenceRefusalFinishesTheGame() throws Exception {
        DHFramework.getInstance().getConf(app).DATA.putBoolean("dh_taptap_license_check", true);
        Activity activity = startGame("[\"phone\",\"taptap\"]");
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pluginChannelLogin() throws Exception {
        DHFramework.getInstance().getConf(app).DATA.putInt("demo_channelId", 2001);
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"demo\"]");
        click(page, "demo");
        assertTrue(loggedInAccount().startsWith("u2001_"));

        // The plug-in reports a logout (request 4): the SDK logs out.
        results.clear();
        DHPlatform2demo.getInstance().loginCallback.onDALVADEXResult(4, 0, "");
        assertEquals(List.of("logout"), results);
    }

    // ---- One-key phone login ----

    @Test
    public void oneKeyPhoneLogin() throws Exception {
        Activity activity = startGame("[\"phone\",\"flashlogin\"]");
        waitFor(() -> !ShanyanApi.getInstance().getNumber().isEmpty());
        assertEquals("138****8000", ShanyanApi.getInstance().getNumber());
        DHSDKAPI.getInstance().login(activity, game);
        startedActivity(activity, PhoneLoginActivity.class);
        loggedInAccount();
        assertEquals(server.accountId("13800138000"), new JSONObject(results.get(0).substring(8)).getString("accountid"));
    }

    @Test
    public void oneKeyPhoneLoginFailureEndsAndBackStays() throws Exception {
        Activity activity = startGame("[\"phone\",\"flashlogin\"]");
        waitFor(() -> !ShanyanApi.getInstance().getNumber().isEmpty());
        OneKeyLoginManager.setNextAuthCode(1023);
        DHSDKAPI.getInstance().login(activity, game);
        PhoneLoginActivity page = startedActivity(activity, PhoneLoginActivity.class);
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of("fail:闪验拉起授权token失败"), results);
        assertTrue(page.isFinishing());

        // Back from the one-key page leaves the user on the phone page.
        results.clear();
        OneKeyLoginManager.setNextAuthCode(1011);
        DHSDKAPI.getInstance().login(activity, game);
        page = startedActivity(activity, PhoneLoginActivity.class);
        Thread.sleep(300);
        idle();
        assertTrue(results.isEmpty());
        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(ResourceUtil.getId("dalvadex_phone_et", page)));
    }
}
