/*
 * Tests each third-party login path end to end. Each test sets which channel buttons the login
 * page offers through oauthValueAndRoid and starts the SDK on a host activity. It then triggers a
 * channel by tapping its tagged button or calling the channel's API directly. It checks heard, the
 * account prefix, the requests AccountServer recorded, dialogs, toasts and whether the page
 * closes. Before each test, fields on the DALVADEXPlatform, DHPlatform2taptap and WechatApi
 * singletons are cleared so their per-process setup runs again.
 */
package com.dalvadex.login.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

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
import com.dh.stub.server.WechatQrService;
import com.qy.mhmsw.official.MainActivity;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.TapLoginHelper;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Each third-party channel logs in from the login page's channel buttons (or the API class the page
 * calls) against the account server stand-in, its result reaching the game's LoginListener.
 */
public class ChannelLoginTest extends SdkTestBase {
    /**
     * JUnit runs this after SdkTestBase.startServer, so these resets follow the server start and
     * the base class's singleton resets.
     */
    @Before
    public void newProcess() throws Exception {
        // State a new start of the game would not have.
        setField(DALVADEXPlatform.getInstance(), "shanyanReady", false);
        setField(DHPlatform2taptap.getInstance(), "isCheck", null);
        setField(WechatApi.getInstance(), "wxApi", null);
    }

    /**
     * Looks only on the object's own class, so a field inherited from a superclass would not be
     * found.
     */
    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /**
     * The channel list must be set before init, because setConfig edits the preference that init
     * reads. For example, ["phone","qq"] gives the page the buttons the QQ test taps.
     */
    private Activity startGame(String channels) throws Exception {
        setConfig("oauthValueAndRoid", new JSONArray(channels));
        Activity activity = hostActivity();
        DHSDKAPI.getInstance().init(activity);
        return activity;
    }

    /** The game starts and logs in: the login page opens, and the user ticks the agreement. */
    private PhoneLoginActivity openLoginPage(String channels) throws Exception {
        Activity activity = startGame(channels);
        DHSDKAPI.getInstance().login(activity, listener);
        PhoneLoginActivity page = startedActivity(activity, PhoneLoginActivity.class);
        page.findViewById(ResourceUtil.getId("dalvadex_ql_cb", page)).performClick();
        return page;
    }

    private static void click(Activity page, String channel) {
        // Buttons are found by a tag equal to the channel name in the config list, searched from
        // the window's decor view.
        page.getWindow().getDecorView().findViewWithTag(channel).performClick();
    }

    /**
     * Waits for the first event and requires a success. substring(8) drops "success ", leaving
     * JSON whose account field the tests check by prefix.
     */
    private String loggedInAccount() throws Exception {
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.toString(), heard.get(0).startsWith("success "));
        return new JSONObject(heard.get(0).substring(8)).getString("account");
    }

    // ---- WeChat ----

    @Test
    public void wechatAppLoginAnswersThroughWXEntryActivity() throws Exception {
        // With WeChat installed, tapping the button starts an activity in WeChat's package,
        // checked below, rather than showing the QR dialog.
        installWeChat();
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"wechat\"]");
        click(page, "wechat");
        Intent request = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());

        wechatAnswers(0, "wx-code-1");
        // Advancing the looper clock by 1.5 s runs the work the SDK posts with a delay after the
        // answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(loggedInAccount().startsWith("u1127_"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void wechatCancelDenyAndRepeatedAnswers() throws Exception {
        installWeChat();
        Activity activity = startGame("[\"phone\",\"wechat\"]");
        // Calls WechatApi directly without the page, so only the listener shows the results.
        WechatApi.getInstance().login(activity, listener);
        // -2 is WeChat's user-cancel code and -4 its auth-denied code; they must surface as
        // "cancel" and "fail auth denied".
        wechatAnswers(-2, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        wechatAnswers(-4, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("cancel", "fail auth denied"), heard);

        // A payment answer is no login: its loading dialog just closes.
        wechatAnswers(new PayResp());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // heard still holds the two earlier events, so the payment answer added none.
        assertEquals(2, heard.size());

        // A second answer within the 1.5 s window is dropped.
        heard.clear();
        // Two grants back to back: only one may reach the game.
        wechatAnswers(0, "wx-code-2");
        wechatAnswers(0, "wx-code-3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> !heard.isEmpty());
        // After the first result arrives, waiting 500 ms and idling gives a second login time to
        // arrive, so a size of 1 shows it was dropped.
        Thread.sleep(500);
        idle();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).contains("\"resultCode\":10000"));
    }

    @Test
    public void wechatWithoutAnAppIdKeepsThePage() throws Exception {
        // The conf bundle is shared across tests, so the app id is removed in place and restored
        // in finally.
        Bundle conf = DHFramework.getInstance().getConf(app).DATA;
        String appId = conf.getString("wechat_appId");
        conf.remove("wechat_appId");
        try {
            PhoneLoginActivity page = openLoginPage("[\"phone\",\"wechat\"]");
            click(page, "wechat");
            idle();
            // Without an app id, the tap leaves the page open, and no event is asserted.
            assertFalse(page.isFinishing());
        } finally {
            conf.putString("wechat_appId", appId);
        }
    }

    /** Without the WeChat app, the page's WeChat button shows a QR code; the user scans it. */
    private void scanQrCode(PhoneLoginActivity page) throws Exception {
        click(page, "wechat");
        // Waits until the ScanDialog is the latest dialog and showing, so a QR uuid has been
        // issued before it is scanned.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ScanDialog && ShadowDialog.getLatestDialog().isShowing());
        wechatQr.scan(wechatQr.lastUuid());
    }

    /** Waits until the page has logged a login failure with this reason. */
    private static void waitForPageFailure(String reason) throws Exception {
        // The page logs failures under the DHSDK tag with this prefix; startsWith lets the reason
        // be the start of a longer message.
        String failure = "login failed, the login page stays: " + reason;
        waitFor(() -> ShadowLog.getLogsForTag("DHSDK").stream().anyMatch(item -> item.msg.startsWith(failure)));
    }

    @Test
    public void wechatQrLoginWithoutTheApp() throws Exception {
        scanQrCode(openLoginPage("[\"phone\",\"wechat\"]"));
        // The toast text is compared exactly, so any change of wording in the SDK breaks this
        // test.
        assertEquals("设备未安装或微信版本过老，请用微信扫码二维码登录", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The user confirms on the phone: the code logs in.
        wechatQr.confirm(wechatQr.lastUuid(), "qr-code-1");
        assertTrue(loggedInAccount().startsWith("u1127_"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wechatQrCancelOnThePhoneFails() throws Exception {
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"wechat\"]");
        scanQrCode(page);
        wechatQr.cancel(wechatQr.lastUuid());
        // The page reports the failure and stays for another try.
        waitForPageFailure("wechat scan error: " + OAuthErrCode.WechatAuth_Err_Cancel.getCode());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());

        // The account server is down when the phone confirms: the page reports it and stays.
        scanQrCode(page);
        // Stopping AccountServer between scan and confirm makes the login request fail with a
        // refused connection instead of a WeChat error.
        server.stop();
        wechatQr.confirm(wechatQr.lastUuid(), "qr-code-3");
        waitForPageFailure("Connection refused");
        assertFalse(page.isFinishing());
        // Neither failure reaches the game's listener.
        assertEquals(List.of(), heard);
    }

    @Test
    public void wechatQrLoginAfterAFailedQrRequestLogsInOnce() throws Exception {
        // WeChat's QR service can't be reached: the QR request fails and the page stays.
        wechatQr.stop();
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"wechat\"]");
        click(page, "wechat");
        waitForPageFailure("wechat scan error: " + OAuthErrCode.WechatAuth_Err_NetworkErr.getCode());
        assertFalse(page.isFinishing());

        // Once it answers, one confirm on the phone gives one login.
        wechatQr = WechatQrService.install(server, DHFramework.getInstance().getConf(app).DATA.getString("wechat_appId"));
        scanQrCode(page);
        wechatQr.confirm(wechatQr.lastUuid(), "qr-code-2");
        loggedInAccount();
        // Waiting a second after the success gives any duplicate login time to reach the server
        // before the recorded logins are counted.
        Thread.sleep(1000);
        idle();
        assertEquals(1, server.recorded("login").size());
        assertEquals(1, heard.size());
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
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("logout"), heard);

        heard.clear();
        // No switch code is queued any more, so this tap completes a login.
        click(page, "taptap");
        assertTrue(loggedInAccount().startsWith("u3029_"));
    }

    @Test
    public void taptapCancelFails() throws Exception {
        Activity activity = startGame("[\"phone\",\"taptap\"]");
        // The helper is told to cancel the next login; the SDK must report this as a failure, not
        // as a cancel.
        TapLoginHelper.setNextLoginResult(TapLoginHelper.LOGIN_CANCEL);
        TapApi.getInstance().login(activity, listener);
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("fail TapTap authorization cancel"), heard);
        // Without dh_taptap_license_check no licence check runs: the game stays.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void taptapLicenceRefusalStopsTheGameStart() throws Exception {
        // The licence check and the guest first login are set before MainActivity's onCreate runs
        // init. The refusal must finish the game before any page starts or any login reaches the
        // server.
        DHFramework.getInstance().getConf(app).DATA.putBoolean("dh_taptap_license_check", true);
        setConfig("oauthValueAndRoid", new JSONArray("[\"phone\",\"taptap\"]"));
        setConfig("firstlogin", "guest");
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sleeping and idling lets init's asynchronous work finish before the checks.
        Thread.sleep(300);
        idle();
        assertTrue(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(List.of(), server.recorded("login"));
    }

    @Test
    public void pluginChannelLogin() throws Exception {
        // A demo_channelId of 2001 shows up as the u2001_ account prefix, tying the account to the
        // plug-in channel.
        DHFramework.getInstance().getConf(app).DATA.putInt("demo_channelId", 2001);
        PhoneLoginActivity page = openLoginPage("[\"phone\",\"demo\"]");
        click(page, "demo");
        assertTrue(loggedInAccount().startsWith("u2001_"));

        // The plug-in reports a logout (request 4): the SDK logs out.
        heard.clear();
        DHPlatform2demo.getInstance().loginCallback.onDALVADEXResult(4, 0, "");
        assertEquals(List.of("logout"), heard);
    }

    // ---- One-key phone login ----

    @Test
    public void oneKeyPhoneLogin() throws Exception {
        // With flashlogin listed, init fetches a masked number; login starts only once getNumber
        // is non-empty.
        Activity activity = startGame("[\"phone\",\"flashlogin\"]");
        waitFor(() -> !ShanyanApi.getInstance().getNumber().isEmpty());
        assertEquals("138****8000", ShanyanApi.getInstance().getNumber());
        DHSDKAPI.getInstance().login(activity, listener);
        startedActivity(activity, PhoneLoginActivity.class);
        loggedInAccount();
        // accountid must equal the id the server holds for 13800138000, the number the masked
        // value hides.
        assertEquals(server.accountId("13800138000"), new JSONObject(heard.get(0).substring(8)).getString("accountid"));
    }

    @Test
    public void oneKeyPhoneLoginFailureEndsAndBackStays() throws Exception {
        Activity activity = startGame("[\"phone\",\"flashlogin\"]");
        waitFor(() -> !ShanyanApi.getInstance().getNumber().isEmpty());
        // With the next auth code set to 1023, the test expects a failure event and a finished
        // page.
        OneKeyLoginManager.setNextAuthCode(1023);
        DHSDKAPI.getInstance().login(activity, listener);
        PhoneLoginActivity page = startedActivity(activity, PhoneLoginActivity.class);
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("fail 闪验拉起授权token失败"), heard);
        assertTrue(page.isFinishing());

        // Back from the one-key page leaves the user on the phone page.
        heard.clear();
        // Code 1011 is the back case described above: no event, and the page stays with its phone
        // field.
        OneKeyLoginManager.setNextAuthCode(1011);
        DHSDKAPI.getInstance().login(activity, listener);
        page = startedActivity(activity, PhoneLoginActivity.class);
        // The sleep and idle give any event time to arrive, so an empty heard shows that none was
        // sent.
        Thread.sleep(300);
        idle();
        assertTrue(heard.isEmpty());
        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(ResourceUtil.getId("dalvadex_phone_et", page)));

        // The account server can't be reached: the login fails.
        server.failNext("flashlogin");
        DHSDKAPI.getInstance().login(activity, listener);
        startedActivity(activity, PhoneLoginActivity.class);
        waitFor(() -> !heard.isEmpty());
        assertEquals(List.of("fail 网络异常"), heard);
    }
}
