/*
 * Drives the SDK's login entry points (DHSDKAPI init, login, logout and save) end to end in
 * Robolectric against the test account server. The tests check which dialog or login page each
 * server answer leads to and what session state remains afterwards. Before each test, gameStarts
 * resets DALVADEXPlatform flags and picks a host activity. init() then waits for the voucher
 * request so that configuration is in place before login(). Outcomes are read from the listener's
 * reports through next(), and from toasts, CacheManager, the saved last-login result, the
 * recent-user store, and the PhoneLoginActivity intents that started() consumes.
 */
package com.dalvadex.login.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.common.db.UserInfoStore;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.SaveListener;
import com.dalvadex.login.ui.phone.PhoneLoginActivity;
import com.dalvadex.sdk.DALVADEXPlatform;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.sun.net.httpserver.HttpServer;
import com.tapsdk.antiaddiction.AntiAddictionKit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** DHSDKAPI login, logout and save against the account server stand-in. */
public class LoginFlowTest extends SdkTestBase {
    /** PhoneLoginActivity's entries: login(.., false), login(.., true), quickLogin, link. */
    private static final int LIST = 0, RECENT = 1, QUICK = 2, LINK = 3;

    /**
     * The activity passed to every DHSDKAPI and LoginManager call; its started intents and
     * fragments are what the tests inspect.
     */
    private Activity host;

    @Before
    public void gameStarts() throws Exception {
        // The static flag and the singleton's field outlive a single test in the same JVM, so both
        // are reset to keep one test's state out of the next.
        setStatic(DALVADEXPlatform.class, "needsRelogin", false);
        field(DALVADEXPlatform.class, "shanyanReady").set(DALVADEXPlatform.getInstance(), false);
        host = hostActivity();
    }

    @Test
    public void noticeIsShownFirstAndItsCloseGoesOnToLogin() throws Exception {
        setConfig("notice", "本游戏适合16岁以上玩家");
        // The notice is shown before anything else. The listener hears nothing until it is closed,
        // and then the login proceeds and fails because login is configured as not open.
        setConfig("openLogin", "0");
        init();
        login();
        BaseDialogFragment notice = dialog("UnderageTipsDialog");
        assertTrue(texts(notice.getView()).contains("本游戏适合16岁以上玩家"));
        assertTrue(heard.isEmpty());

        view(notice, "dalvadex_iv_close").performClick();
        assertEquals("fail 当前游戏未开放登录", next());
        assertFalse(notice.isAdded());
    }

    @Test
    public void firstLoginAsGuestSavesTheResultButNoRecentAccount() throws Exception {
        // With firstlogin set to guest, login completes without a page. The guest result is saved
        // and its accountid cached, but the guest is not added to the recent accounts.
        setConfig("firstlogin", "guest");
        init();
        login();
        JSONObject guest = success(next());

        assertTrue(guest.getBoolean("isGuest"));
        assertEquals(guest.getString("accountid"), CacheManager.getString("accountid"));
        assertEquals(guest.getString("token"), saved().getString("token"));
        assertEquals("[]", recentUsers().toString());
    }

    @Test
    public void guestBoundToAnAccountIsSentToTheLoginPage() throws Exception {
        setConfig("firstlogin", "guest");
        server.createAccount("bob", "secret1", null);
        init();
        login();
        JSONObject guest = success(next());
        List<String> bound = new ArrayList<>();
        // Binding the guest to bob means the next guest login is refused with a toast and sends
        // the user to the account list page instead.
        LoginManager.getInstance().bindAccount(host, guest.getString("accountid"), guest.getString("token"), "bob", "secret1",
                new DHHttpCallBack<String>() {
                    public void onSuccess(String body) { bound.add(body); }
                });
        waitFor(() -> !bound.isEmpty());
        logout();
        setStatic(DALVADEXPlatform.class, "needsRelogin", false); // the game starts again

        login();
        started(LIST);
        assertEquals("该游客账号已绑定，请使用绑定的账号登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedLoginIsCheckedByTokenAndWelcomedBack() throws Exception {
        server.createAccount("alice", "secret1", null);
        init();
        JSONObject first = accountLogin("alice", "secret1");

        login();
        // The second login reuses the saved token and reports the same one.
        assertEquals(first.getString("token"), success(next()).getString("token"));
        BaseDialogFragment welcome = dialog("autoLogin");
        assertTrue(String.join(" ", texts(welcome.getView())).startsWith("alice"));
        ImageView avatar = view(welcome, "dalvadex_iv_dialog_welcome");
        // The avatar loads asynchronously. The test waits until the drawable is a 64-pixel-wide
        // bitmap decoded from the server's image.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 64);

        // The welcome dialog closes by itself within 2.1 seconds of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertFalse(welcome.isAdded());
    }

    @Test
    public void rejectedTokenRemovesTheSavedUserAndResult() throws Exception {
        server.createAccount("alice", "secret1", null);
        init();
        String id = accountLogin("alice", "secret1").getString("accountid");
        assertEquals("[" + id + "]", recentUsers().toString());
        server.expireTokens("alice");

        login();
        // A rejected saved token produces a fail report and a toast. It also removes the account
        // from the recent list and clears the last login result to "".
        assertEquals("fail 登录已失效，请重新登录", next());
        assertEquals("自动登录失败，需要您手动重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", recentUsers().toString());
        assertEquals("", LoginManager.getLastLoginResult(host));
    }

    @Test
    public void notActivatedAccountAsksForTheActivationCode() throws Exception {
        server.createAccount("alice", "secret1", null);
        init();
        accountLogin("alice", "secret1");
        server.setNotActivated("alice", "A1B2C3");

        login();
        BaseDialogFragment activation = dialog("activationCode");
        // A wrong code only toasts and keeps the dialog open. The right code completes the login
        // and dismisses the dialog.
        type(activation, "dalvadex_edittext_activation_code", "WRONG");
        view(activation, "dalvadex_btn_commit").performClick();
        waitFor(() -> "激活码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activation.isAdded());
        type(activation, "dalvadex_edittext_activation_code", "A1B2C3");
        view(activation, "dalvadex_btn_commit").performClick();
        assertEquals(server.accountId("alice"), success(next()).getString("accountid"));
        assertFalse(activation.isAdded());

        server.setNotActivated("alice", "D4E5F6");
        login();
        // Closing the activation dialog fails the login with the not-activated message.
        view(dialog("activationCode"), "dalvadex_iv_close").performClick();
        assertEquals("fail 账号未激活", next());
    }

    @Test
    public void accountWaitingForDeletionAsksBeforeCancellingIt() throws Exception {
        server.createAccount("alice", "secret1", null);
        init();
        accountLogin("alice", "secret1");
        server.setWaitingForDeletion("alice");

        login();
        BaseDialogFragment alert = dialog("AlertDialog");
        assertTrue(texts(alert.getView()).contains("当前账号正处于注销审核期，进行登录将取消注销申请，是否继续登录"));
        // Button 1 declines cancelling the deletion, so the login fails with "取消登录".
        view(alert, "dalvadex_dialog_btn_1").performClick();
        assertEquals("fail 取消登录", next());

        // The next cancellogoff request fails, so continuing reports a network error and still
        // dismisses the alert.
        server.failNext("cancellogoff");
        login();
        alert = dialog("AlertDialog");
        view(alert, "dalvadex_dialog_btn_2").performClick();
        assertEquals("fail 网络异常", next());
        assertFalse(alert.isAdded());

        login();
        // A successful continue cancels the deletion, so the following token login succeeds with
        // no alert.
        view(dialog("AlertDialog"), "dalvadex_dialog_btn_2").performClick();
        assertEquals(server.accountId("alice"), success(next()).getString("accountid"));
        login(); // the deletion request is gone: the token login passes at once
        success(next());
    }

    @Test
    public void otherCodesToastAndFailExceptTheToastOnlyOnes() throws Exception {
        init();
        accountLoginAnswer("nobody", "secret1");
        // An unknown account both toasts and reports a fail.
        assertEquals("fail 账号或密码错误", next());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

        // Codes 11002 and 11033 only toast their resultInfo. idle() then flushes any posted work
        // before the test checks that nothing reached the listener.
        for (int code : new int[]{11002, 11033}) {
            LoginManager.getInstance().handleCallbackLogin(host,
                    "{\"resultCode\":" + code + ",\"resultInfo\":\"请稍后再试" + code + "\",\"datum\":\"\"}", listener);
            assertEquals("请稍后再试" + code, ShadowToast.getTextOfLatestToast());
        }
        idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void loginPageEntryFollowsTheRecentAccounts() throws Exception {
        server.createAccount("alice", "secret1", null);
        server.createAccount("bob", "secret1", null);
        init();
        login();
        // With no recent accounts, the login page opens on the list entry.
        started(LIST);

        accountLogin("alice", "secret1");
        logout();
        login();
        // An account login adds a recent account, so the next login opens on the recent entry.
        started(RECENT);

        // The destroyedAccount cache flag forces the list entry even though recent accounts exist;
        // it is reset before the next step.
        CacheManager.put("destroyedAccount", "true");
        login();
        started(LIST);
        CacheManager.put("destroyedAccount", "false");

        accountLogin("bob", "secret1");
        logout();
        login();
        started(RECENT);
    }

    @Test
    public void oneKeyLoginIsTheEntryWhenShanyanIsReady() throws Exception {
        setConfig("oauthValueAndRoid", new JSONArray("[\"phone\",\"flashlogin\"]"));
        init();
        // With flashlogin among the login types, init's asynchronous work has to finish before
        // login for the quick entry to be chosen.
        idle();
        login();
        started(QUICK);
    }

    @Test
    public void bindPhonePromptAsksOnceAtLevelOneAndInsistsAtLevelThree() throws Exception {
        setConfig("firstlogin", "guest");
        server.setBindPhoneLevel(1);
        init();
        login();
        // Bind level 1 opens the phone-binding page after the guest login, and closing it still
        // completes the login for the guest named in the intent.
        Intent bindPage = started(LINK);
        open(bindPage).findViewById(ResourceUtil.getId("dalvadex_iv_close", host)).performClick();
        assertEquals(bindPage.getStringExtra("guestId"), success(next()).getString("accountid"));

        login(); // token login: this account was asked already
        success(next());
        // The account was already asked once, so this token login starts no page.
        assertNull(shadowOf(host).peekNextStartedActivity());

        server.setBindPhoneLevel(3);
        login();
        open(started(LINK)).findViewById(ResourceUtil.getId("dalvadex_iv_close", host)).performClick();
        // At level 3, closing the binding page fails the login.
        assertEquals("fail 用户取消绑定手机", next());
    }

    @Test
    public void bindingAnotherAccountAtThePromptRechecksItsToken() throws Exception {
        server.setBindPhoneLevel(1);
        init();
        login();
        PhoneLoginActivity page = open(started(LIST));
        // The checkbox is ticked before the view tagged "guest" is tapped; the guest login then
        // opens the binding page.
        page.findViewById(ResourceUtil.getId("dalvadex_ql_cb", page)).performClick();
        page.getWindow().getDecorView().findViewWithTag("guest").performClick();

        PhoneLoginActivity bind = open(started(LINK));
        ((EditText) bind.findViewById(ResourceUtil.getId("dalvadex_et_phone", bind))).setText("13812345678");
        bind.findViewById(ResourceUtil.getId("dalvadex_btn_next", bind)).performClick();
        waitFor(() -> server.lastSmsCode("13812345678") != null);
        // The token-check count is taken just before the code is entered.
        int checks = tokenChecks();
        ((EditText) bind.findViewById(ResourceUtil.getId("dalvadex_view_et_chaptcha_input", bind))).setText(server.lastSmsCode("13812345678"));

        // Entering the SMS code completes the login with the phone's account, and exactly one more
        // "do valitoken" check is logged.
        String bound = success(next()).getString("accountid");
        assertEquals(server.accountId("13812345678"), bound);
        assertEquals(checks + 1, tokenChecks());
    }

    @Test
    public void logoutClearsTheSessionAndTapTapAndTheNextLoginOpensTheLoginPage() throws Exception {
        setConfig("firstlogin", "guest");
        setConfig("oauthValueAndRoid", new JSONArray("[\"phone\",\"guest\",\"taptap\"]"));
        init();
        login();
        success(next());
        List<String> tap = new ArrayList<>();
        TapApi.getInstance().login(host, new LoginListener() {
            public void onLoginSuccess(String msg) { tap.add(msg); }
            public void onLoginFail(String msg) { tap.add(msg); }
            public void onLoginCancel() { }
            public void onLogoutSuccess() { }
        });
        waitFor(() -> !tap.isEmpty());
        // The TapTap login sets an anti-addiction age limit of 18. Logout clears it to -1 along
        // with the cached accountid and the last login result.
        assertEquals(18, AntiAddictionKit.currentUserAgeLimit());

        logout();
        assertEquals("", CacheManager.getString("accountid"));
        assertEquals("", LoginManager.getLastLoginResult(host));
        assertEquals(-1, AntiAddictionKit.currentUserAgeLimit());
        login();
        started(LIST);
    }

    @Test
    public void saveReplacesTheUserAndReportsTheNewResult() throws Exception {
        server.createAccount("alice", "secret1", null);
        server.createAccount("bob", "secret1", null);
        init();
        String alice = accountLogin("alice", "secret1").getString("accountid");
        // bob's answer also passes through handleCallbackLogin; only its datum is used here, as
        // the accountObj given to save.
        JSONObject bob = new JSONObject(accountLoginAnswer("bob", "secret1")).getJSONObject("datum");
        List<String> saves = new ArrayList<>();
        SaveListener saveListener = new SaveListener() {
            public void onSuccess(String msg) { saves.add("success " + msg); }
            public void onFailure(String msg) { saves.add("failure " + msg); }
        };

        String obj = new JSONObject().put("accountId", alice).put("accountObj", bob.toString()).toString();
        DHSDKAPI.getInstance().save(host, obj, saveListener);
        String bobId = bob.getString("accountid");
        // save reports the stored account in its success message. Afterwards bob is the only
        // recent account, the saved result, and the cached id.
        assertEquals(bobId, success(saves.remove(0)).getString("accountid"));
        assertEquals("[" + bobId + "]", recentUsers().toString());
        assertEquals(bobId, saved().getString("accountid"));
        assertEquals(bobId, CacheManager.getString("accountid"));

        DHSDKAPI.getInstance().save(host, "not json", saveListener);
        // Input that is not JSON yields a failure with a message after the "failure " prefix,
        // which is why the length must exceed 8.
        assertTrue(saves.get(0), saves.get(0).startsWith("failure ") && saves.get(0).length() > 8);
    }

    @Test
    public void beforeRequestSendsTheInitRequestUntilItHasSucceeded() throws Exception {
        AtomicBoolean down = new AtomicBoolean(true);
        AtomicInteger calls = new AtomicInteger();
        // A loopback server on a free port serves as the security URL. While down is set it
        // answers 500 with no body; otherwise it sends a success JSON.
        HttpServer security = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        security.createContext("/", exchange -> {
            calls.incrementAndGet();
            byte[] ok = "{\"resultCode\":10000,\"resultInfo\":\"\",\"datum\":\"\"}".getBytes();
            exchange.sendResponseHeaders(down.get() ? 500 : 200, down.get() ? -1 : ok.length);
            if (!down.get()) {
                exchange.getResponseBody().write(ok);
            }
            exchange.close();
        });
        security.start();
        try {
            setConfig("security", "http://localhost:" + security.getAddress().getPort());
            DHSDKAPI.getInstance().init(host);
            // init makes 4 calls against the failing server: the first attempt and 3 retries.
            waitFor(() -> calls.get() == 4); // the first try and 3 retries
            down.set(false);
            LoginManager.beforeRequest();
            // Once the server is up, beforeRequest sends one more request, and its success sets
            // LoginManager's private initialized flag.
            waitFor(() -> calls.get() == 5 && field(LoginManager.class, "initialized").getBoolean(LoginManager.getInstance()));
            LoginManager.beforeRequest();
            Thread.sleep(300);
            // After success, beforeRequest sends nothing; the count stays at 5 after a 300 ms
            // wait.
            assertEquals(5, calls.get());
        } finally {
            security.stop(0);
        }
    }

    @Test
    public void recentAccountsKeepTheFiveNewestAccountTypeLogins() throws Exception {
        int[] types = {1, 901, 902, 1, 901, 902};
        for (int i = 1; i <= 6; i++) {
            // Login types 1, 901 and 902 are all stored. After six saves only the five newest by
            // time remain, newest first, so u1 is dropped.
            assertTrue(UserInfoStore.getInstance().saveUser(app, user("u" + i, types[i - 1], i)));
        }
        assertEquals("[u6, u5, u4, u3, u2]", recentUsers().toString());
        // Saving u3 again with a newer time moves it to the front instead of adding a second
        // entry.
        UserInfoStore.getInstance().saveUser(app, user("u3", 1, 7));
        assertEquals("[u3, u6, u5, u4, u2]", recentUsers().toString());

        // Types 2 and 3 are refused, with saveUser returning false, and leave the list unchanged.
        assertFalse(UserInfoStore.getInstance().saveUser(app, user("guest", 2, 8)));
        assertFalse(UserInfoStore.getInstance().saveUser(app, user("wechat", 3, 9)));
        assertEquals("[u3, u6, u5, u4, u2]", recentUsers().toString());
    }

    // ---- helpers ----

    private void init() throws Exception {
        DHSDKAPI.getInstance().init(host);
        // A single voucher request marks the end of init, so the configuration is loaded before
        // any login.
        waitFor(() -> server.recorded("voucher").size() == 1);
    }

    private void login() {
        DHSDKAPI.getInstance().login(host, listener);
    }

    private void logout() throws Exception {
        DHSDKAPI.getInstance().logout(host);
        // Logout is reported to the listener as "logout".
        assertEquals("logout", next());
    }

    /** Sends an account and password and handles the answer as the account page does; returns the answer. */
    private String accountLoginAnswer(String name, String password) throws Exception {
        List<String> answers = new ArrayList<>();
        LoginManager.getInstance().accountLogin(host, name, password, new DHHttpCallBack<String>() {
            public void onSuccess(String body) {
                answers.add(body);
                // The body is also handed to handleCallbackLogin, so the listener reports the
                // result of the login.
                LoginManager.getInstance().handleCallbackLogin(host, body, listener);
            }
        });
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private JSONObject accountLogin(String name, String password) throws Exception {
        accountLoginAnswer(name, password);
        return success(next());
    }

    /** The login page the host started, with the given entry. */
    private Intent started(int entry) throws Exception {
        // The page starts asynchronously. getNextStartedActivity consumes the intent, so a later
        // peek sees only newer starts.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The "mode" extra carries the entry, which is compared with LIST, RECENT, QUICK or LINK.
        assertEquals(entry, intent.getIntExtra("mode", -1));
        return intent;
    }

    private static PhoneLoginActivity open(Intent intent) {
        // Builds the page with the captured intent so it opens on the same entry. idle() lets it
        // finish setting up.
        PhoneLoginActivity page = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static int tokenChecks() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DHSDK")) {
            // Each "do valitoken" message under the DHSDK tag counts as one token check.
            n += "do valitoken".equals(item.msg) ? 1 : 0;
        }
        return n;
    }

    private JSONObject saved() throws Exception {
        // Throws if the last login result is empty, because "" is not a JSON object.
        return new JSONObject(LoginManager.getLastLoginResult(host));
    }

    private List<String> recentUsers() {
        List<String> ids = new ArrayList<>();
        // Uids in the order the store returns them, which the assertions treat as newest first.
        for (UserInfo u : UserInfoStore.getInstance().getRecentUsers(app)) {
            ids.add(u.getUid());
        }
        return ids;
    }

    private static UserInfo user(String uid, int type, long time) {
        UserInfo u = new UserInfo();
        u.setUid(uid);
        u.setLoginType(type);
        u.setTime(time);
        return u;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // The DALVADEXPlatform and LoginManager fields read and set through this helper are
        // private, hence setAccessible.
        field.setAccessible(true);
        return field;
    }

    private BaseDialogFragment dialog(String tag) throws Exception {
        // Waits for the fragment to be added, then idles so its view exists before the test looks
        // anything up in it.
        waitFor(() -> host.getFragmentManager().findFragmentByTag(tag) != null);
        idle();
        return (BaseDialogFragment) host.getFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(BaseDialogFragment dialog, String id) {
        V v = (V) dialog.getView().findViewById(ResourceUtil.getId(id, dialog.getActivity()));
        assertTrue(id, v != null);
        return v;
    }

    private static void type(BaseDialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }
}
