/*
 * Drives guest binding end to end. Each test first logs in as the device's guest through
 * loginAsGuest, which sets host and guest, then calls DHSDKAPI link, opens the PhoneLoginActivity
 * it starts and finishes one bind way on that page. Results are read back from the strings the two
 * listeners add to heard (taken in order by next()), from the bindings the server records under
 * the guest's account id, and from toasts and started activities. saveGuestAgain makes the guest's
 * saved login current again so the same guest can be linked more than once.
 */
package com.dalvadex.login.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dalvadex.login.common.listener.LinkListener;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.common.listener.SaveListener;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.login.ui.phone.PhoneLoginActivity;
import com.dalvadex.sdk.DALVADEXPlatform;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** DHSDKAPI link opens the login page in guest mode; each way binds the guest on the account server stand-in. */
public class GuestLinkTest extends SdkTestBase {
    /**
     * Each link outcome is recorded as a prefixed string ("success ", "fail ", "cancel"), and the
     * assertions compare against exactly these prefixes.
     */
    private final LinkListener linkListener = new LinkListener() {
        public void onSuccess(String msg) { heard.add("success " + msg); }
        public void onFail(String msg) { heard.add("fail " + msg); }
        public void onCancel() { heard.add("cancel"); }
    };
    /**
     * Login outcomes get a "login " prefix. loginAsGuest strips that prefix to parse the login
     * JSON that follows it.
     */
    private final LoginListener loginListener = new LoginListener() {
        public void onLoginSuccess(String msg) { heard.add("login " + msg); }
        public void onLoginFail(String msg) { heard.add("login fail " + msg); }
        public void onLoginCancel() { heard.add("login cancel"); }
        public void onLogoutSuccess() { heard.add("logout"); }
    };
    /**
     * Both fields are set only by loginAsGuest, so every test must call it before using them.
     */
    private Activity host;
    private JSONObject guest;

    @Test
    public void phoneBindReachesTheHostAndTheBoundAccountIsNoGuest() throws Exception {
        // The link page lists only "[账号绑定]" for these three channels, so phone and guest get no
        // bind button of their own.
        loginAsGuest("[\"phone\",\"guest\",\"account\"]");
        PhoneLoginActivity page = openLinkPage();
        assertEquals("[账号绑定]", labels(page).toString());

        type(page, "dalvadex_et_phone", "13800138000");
        view(page, "dalvadex_btn_next").performClick();
        waitFor(() -> server.lastSmsCode("13800138000") != null);
        type(page, "dalvadex_view_et_chaptcha_input", server.lastSmsCode("13800138000"));
        // The code is typed only after the server has recorded an SMS for the number, so the wait
        // on lastSmsCode must come first.
        JSONObject bound = success(next());

        assertEquals(server.accountId("13800138000"), bound.getString("accountid"));
        assertTrue(server.bindings(guest.getString("accountid")).contains("\"channel\":\"phone\""));
        // After the bind, the bound account replaces the guest as the last saved login.
        assertEquals(bound.getString("accountid"), new JSONObject(LoginManager.getLastLoginResult(host)).getString("accountid"));
        assertTrue(page.isFinishing());

        // The current login is no longer a guest, so link only shows a toast and starts no page.
        DHSDKAPI.getInstance().link(host, linkListener);
        assertEquals("当前账号不是游客账号无法绑定", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    @Test
    public void accountBindRefusedThenBoundAndTheGuestLoginThenOpensTheAccount() throws Exception {
        server.createAccount("bob", "secret1", null);
        // The channel is listed as "dianhun", and its button is found by that tag. The server
        // nevertheless records the bind under channel "account".
        loginAsGuest("[\"phone\",\"guest\",\"dianhun\",\"qq\"]");
        String guestLogin = LoginManager.getLastLoginResult(host);
        PhoneLoginActivity page = openLinkPage();
        click(page, "dianhun");
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(List.of("绑    定", "注册并绑定")));
        typeAccount(page, "bob", "wrong12", "dalvadex_btn_login");
        // A wrong password fails the link and also closes the page, so the page must be opened
        // again for the second try.
        assertEquals("fail 账号或密码错误", next());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        page = openLinkPage();
        click(page, "dianhun");
        typeAccount(page, "bob", "secret1", "dalvadex_btn_login");
        assertEquals(server.accountId("bob"), success(next()).getString("accountid"));
        assertTrue(server.bindings(guest.getString("accountid")).contains("\"channel\":\"account\",\"account\":\"bob\""));

        // The guest's login is made current again so link is accepted. The account channel is
        // already bound, so only QQ is left on the page.
        saveGuestAgain(guestLogin);
        page = openLinkPage();
        assertEquals("[QQ绑定]", labels(page).toString());
        view(page, "dalvadex_iv_close").performClick();
        assertEquals("cancel", next());
        assertTrue(page.isFinishing());

        // The game starts again: the device's guest is bound, so the login page opens on the account.
        DHSDKAPI.getInstance().logout(host);
        // needsRelogin is reset by hand before the second login, the same way loginAsGuest does
        // before the first.
        setStatic(DALVADEXPlatform.class, "needsRelogin", false);
        heard.clear();
        DHSDKAPI.getInstance().login(host, loginListener);
        // With firstlogin set to guest, a bound guest fails the login with this message. The login
        // page still opens with the bound account's name filled in.
        assertEquals("login fail 该游客账号已绑定，请使用绑定的账号登录", next());
        PhoneLoginActivity login = startedActivity(host, PhoneLoginActivity.class);
        assertEquals("bob", ((EditText) view(login, "dalvadex_view_account_edittext")).getText().toString());
        // The agreement box is ticked before the login tap, and the account's password then logs
        // in the bound account.
        view(login, "dalvadex_ql_cb").performClick();
        typeAccount(login, "bob", "secret1", "dalvadex_btn_login");
        assertEquals(server.accountId("bob"), new JSONObject(next().substring("login ".length())).getString("accountid"));
    }

    @Test
    public void registerAndBindCreatesTheAccountForTheGuest() throws Exception {
        loginAsGuest("[\"phone\",\"guest\",\"account\"]");
        PhoneLoginActivity page = openLinkPage();
        click(page, "account");
        view(page, "dalvadex_tv_btn_register").performClick();
        // The extra idle lets the register form replace the account form before typeAccount fills
        // it in.
        idle();
        typeAccount(page, "carol", "secret1", "dalvadex_btn_register");

        JSONObject bound = success(next());
        assertEquals(server.accountId("carol"), bound.getString("accountid"));
        assertTrue(server.bindings(guest.getString("accountid")).contains("\"account\":\"carol\""));
    }

    @Test
    public void thirdPartyAndPluginBindsEachLeaveTheirChannelOffTheNextPage() throws Exception {
        installWeChat();
        loginAsGuest("[\"phone\",\"guest\",\"wechat\",\"qq\",\"taptap\",\"demo\"]");
        String guestLogin = LoginManager.getLastLoginResult(host);
        PhoneLoginActivity page = openLinkPage();
        assertEquals("[微信绑定, QQ绑定, TapTap绑定, demo绑定]", labels(page).toString());

        click(page, "wechat");
        // An answer of -2 with no code comes back as "cancel". The answer of 0 with a code that
        // follows binds. The 1.5 s idles let the delayed WeChat handling run on the main looper.
        wechatAnswers(-2, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("cancel", next());
        click(page, "wechat");
        wechatAnswers(0, "wx-code-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        success(next());
        assertTrue(page.isFinishing());
        // A later WeChat login is no link: it binds nothing.
        WechatApi.getInstance().login(host, loginListener);
        wechatAnswers(0, "wx-code-2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(next().startsWith("login "));
        // The sleep and idle give any late bind or link callback time to arrive; heard staying
        // empty proves that none does.
        Thread.sleep(500);
        idle();
        assertTrue(heard.isEmpty());
        // left[i] is the page shown before channels[i] is bound. Each bind removes its own label,
        // so the lists shrink by one entry each round.
        String[] left = {"[QQ绑定, TapTap绑定, demo绑定]", "[TapTap绑定, demo绑定]", "[demo绑定]"};
        String[] channels = {"qq", "taptap", "demo"};
        for (int i = 0; i < 3; i++) {
            saveGuestAgain(guestLogin);
            page = openLinkPage();
            assertEquals(left[i], labels(page).toString());
            click(page, channels[i]);
            success(next());
            assertTrue(page.isFinishing());
        }
        JSONArray binds = new JSONArray(server.bindings(guest.getString("accountid")));
        List<String> bound = new ArrayList<>();
        for (int i = 0; i < binds.length(); i++) {
            bound.add(binds.getJSONObject(i).getString("channel"));
        }
        // The recorded channel values appear in the order the binds were made: WeChat, QQ, TapTap,
        // then demo.
        assertEquals("[1127, 1128, 3029, 0]", bound.toString());
    }

    @Test
    public void linkNeedsALiveGuestLogin() throws Exception {
        // beforeLogin runs after init but before login, when there is no guest login yet, so link
        // only shows the "无法绑定" toast.
        loginAsGuest("[\"phone\",\"guest\"]", () -> {
            DHSDKAPI.getInstance().link(host, linkListener);
            assertEquals("无法绑定", ShadowToast.getTextOfLatestToast());
        });

        // The next getbindchannel call fails, and link reports it as a network failure without
        // opening a page.
        server.failNext("getbindchannel");
        DHSDKAPI.getInstance().link(host, linkListener);
        assertEquals("fail 网络异常", next());

        // Once the server drops the guest's tokens, link fails, shows a toast and opens no page.
        server.expireTokens(guest.getString("accountid"));
        DHSDKAPI.getInstance().link(host, linkListener);
        assertEquals("fail 游客信息已失效", next());
        assertEquals("游客信息已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).peekNextStartedActivity());
    }

    // ---- helpers ----

    private void loginAsGuest(String channels) throws Exception {
        // Passes an empty beforeLogin for tests that have nothing to do between init and login.
        loginAsGuest(channels, () -> { });
    }

    /** Starts the game (init) and logs in as the device's guest; beforeLogin runs in between. */
    private void loginAsGuest(String channels, Runnable beforeLogin) throws Exception {
        // The static needsRelogin and the "firstlogin" config are reset so login goes straight to
        // the guest. The channel list becomes the "oauthValueAndRoid" config that later decides
        // the link page's buttons.
        setStatic(DALVADEXPlatform.class, "needsRelogin", false);
        setConfig("firstlogin", "guest");
        setConfig("oauthValueAndRoid", new JSONArray(channels));
        host = hostActivity();
        DHSDKAPI.getInstance().init(host);
        // Login is called only after the one voucher request has reached the server, that is,
        // after init has done its work.
        waitFor(() -> server.recorded("voucher").size() == 1);
        beforeLogin.run();
        DHSDKAPI.getInstance().login(host, loginListener);
        guest = new JSONObject(next().substring("login ".length()));
        assertTrue(guest.getBoolean("isGuest"));
    }

    private PhoneLoginActivity openLinkPage() throws Exception {
        DHSDKAPI.getInstance().link(host, linkListener);
        // link starts the page asynchronously, so the test waits until an intent is pending before
        // building the activity from it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return startedActivity(host, PhoneLoginActivity.class);
    }

    /** The host saves the guest's login again (DHSDKAPI save), as after switching back to it. */
    private void saveGuestAgain(String guestLogin) throws Exception {
        // The guest's own login JSON from getLastLoginResult is saved as accountObj, which makes
        // that guest current again.
        JSONObject obj = new JSONObject().put("accountId", "").put("accountObj", guestLogin);
        DHSDKAPI.getInstance().save(host, obj.toString(), new SaveListener() {
            public void onSuccess(String msg) { heard.add("saved"); }
            public void onFailure(String msg) { heard.add("save failed " + msg); }
        });
        // Continues only after the save has reported "saved".
        assertEquals("saved", next());
    }

    private static android.view.View view(Activity page, String id) {
        return page.findViewById(ResourceUtil.getId(id, page));
    }

    private static void type(Activity page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
        idle();
    }

    private static void typeAccount(Activity page, String name, String password, String button) throws Exception {
        // Because of this wait, typeAccount is safe to call right after an earlier button tap on
        // the same page.
        Thread.sleep(1500); // the account page refuses a second tap of its button within 1.5 s (ClickGuard)
        type(page, "dalvadex_view_account_edittext", name);
        type(page, "dalvadex_view_pwd_edittext", password);
        view(page, button).performClick();
        idle();
    }

    private static void click(Activity page, String channel) {
        // Channel buttons are found by their tag, which is the channel name as given in the config
        // list.
        page.getWindow().getDecorView().findViewWithTag(channel).performClick();
        idle();
    }

    private static List<String> labels(Activity page) {
        // Gives the visible labels of the channel list's buttons in order, so a test can compare
        // them to a string such as "[QQ绑定]".
        return texts((ViewGroup) view(page, "dalvadex_channel_list"));
    }
}
