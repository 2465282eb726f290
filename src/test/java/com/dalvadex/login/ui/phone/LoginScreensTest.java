/*
 * Runs the login screens in PhoneLoginActivity the way a user would: init, then DHSDKAPI login,
 * then building the started activity from its intent. type and tap imitate keystrokes and taps
 * that respect a view's clickable and enabled state. Each test checks where the flow lands by
 * looking at the fragment in the container, at toasts, at dialogs shown by tag, and at the strings
 * the listener adds to heard. Static state in ChaptchaLoginFragment and ClickGuard is reset before
 * every test, because countdowns and tap guards would otherwise carry over from one test to the
 * next.
 */
package com.dalvadex.login.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dalvadex.common.resource.ClickGuard;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.common.db.UserInfoStore;
import com.dalvadex.login.common.db.entities.UserInfo;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.login.ui.protocol.ProtocolWebActivity;
import com.dalvadex.sdk.DALVADEXPlatform;
import com.dh.framework.callback.DHHttpCallBack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The login screens, run from DHSDKAPI login against the account server stand-in. */
public class LoginScreensTest extends SdkTestBase {
    private static final String PHONE = "13812345678";
    private Activity host;
    private PhoneLoginActivity page;
    /**
     * Kept so tests can recreate or destroy the page and then check that this produces no extra
     * callback.
     */
    private ActivityController<PhoneLoginActivity> pageController;

    @Before
    public void freshStart() throws Exception {
        setStatic(DALVADEXPlatform.class, "needsRelogin", false);
        // These statics outlive one test. Without the reset, a countdown started earlier would
        // keep a new code page from sending a code, and an old click time could swallow the first
        // tap.
        ChaptchaLoginFragment.remainingSeconds = 0;
        ChaptchaLoginFragment.lastSendTime = 0;
        setStatic(ClickGuard.class, "lastClickTime", 0L);
        host = hostActivity();
    }

    @Test
    public void phonePageFormatsTheNumberAndGatesOnTheAgreement() throws Exception {
        open();
        View next = view("dalvadex_btn_next");
        // With the default config, the phone page lists these four channel buttons in this order.
        assertEquals("[游客登录, 账号登录, 微信登录, QQ登录]", texts(view("dalvadex_channel_list")).toString());

        // Ten digits keep Next unclickable. Twelve digits are cut to eleven and shown as 3-4-4
        // groups: "138123456789" becomes "138 1234 5678", and Next becomes clickable.
        type("dalvadex_et_phone", "1381234567");
        assertFalse(next.isClickable());
        type("dalvadex_et_phone", PHONE + "9");
        assertEquals("138 1234 5678", text("dalvadex_et_phone"));
        assertTrue(next.isClickable());

        // Not agreed: the dialog asks; refusing toasts and stays, agreeing goes on to the code page.
        tap(next);
        tap(dialogView("AgreementDialog", "dalvadex_agreement_btn_refuse"));
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof PhoneLoginFragment);
        tap(next);
        tap(dialogView("AgreementDialog", "dalvadex_agreement_btn_agree"));
        assertTrue(current() instanceof ChaptchaLoginFragment);
        waitFor(() -> server.lastSmsCode(PHONE) != null);
        // Going on to the code page sends the SMS but does not report anything to the host yet.
        assertTrue(heard.isEmpty());
    }

    @Test
    public void agreementLinksOpenTheAgreementPage() throws Exception {
        open();
        tapLink(view("dalvadex_ql_tv_agreement"), "《隐私政策》");
        assertEquals(server.baseUrl() + "/agreement/privacy", shownUrl());
        // Tapping the link only opens the agreement dialog. The agreement box stays unticked.
        assertFalse(this.<CheckBox>view("dalvadex_ql_cb").isChecked());

        type("dalvadex_et_phone", PHONE);
        tap(view("dalvadex_btn_next"));
        // Next with the box unticked opens AgreementDialog, and its content carries the
        // user-agreement link.
        tapLink(dialogView("AgreementDialog", "dalvadex_agreement_content"), "《用户协议》");
        assertEquals(server.baseUrl() + "/agreement/user", shownUrl());
    }

    @Test
    public void smsCodeLogsInAndAWrongCodeClearsTheBoxes() throws Exception {
        open();
        toPhoneCodePage();
        String code = server.lastSmsCode(PHONE);
        assertEquals("138 1234 5678", text("dalvadex_chaptcha_phone_num"));
        // The code page shows the formatted number and starts the resend countdown at 60 seconds.
        assertEquals("60秒后重发", text("dalvadex_chaptcha_time"));

        // A code that differs in its first digit is rejected. The input and the first digit box
        // are cleared, and the page stays open with nothing reported.
        type("dalvadex_view_et_chaptcha_input", wrong(code));
        waitFor(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text("dalvadex_view_et_chaptcha_input"));
        assertEquals("", text("dalvadex_view_et_chaptcha_1"));
        assertFalse(page.isFinishing());
        assertTrue(heard.isEmpty());

        type("dalvadex_view_et_chaptcha_input", code);
        JSONObject user = success(next());
        assertEquals(PHONE, user.getString("account"));
        // A successful login fires exactly one callback; the idle and empty heard afterwards show
        // that no second one follows.
        assertEquals(901, user.getInt("loginTypeCode"));
        assertTrue(page.isFinishing());
        idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void guestLogsInAndABoundGuestIsSentToItsAccount() throws Exception {
        server.createAccount("bob", "secret1", null);
        open();
        tap(channel("游客登录"));
        tap(dialogView("AgreementDialog", "dalvadex_agreement_btn_agree"));
        JSONObject guest = success(next());
        assertTrue(guest.getBoolean("isGuest"));
        assertTrue(page.isFinishing());

        List<String> bound = new ArrayList<>();
        // Binds the guest to bob directly through LoginManager with the guest's id and token,
        // without going through the screens.
        LoginManager.getInstance().bindAccount(host, guest.getString("accountid"), guest.getString("token"), "bob", "secret1",
                new DHHttpCallBack<String>() {
                    public void onSuccess(String body) { bound.add(body); }
                });
        waitFor(() -> !bound.isEmpty());
        DHSDKAPI.getInstance().logout(host);
        assertEquals("logout", next());

        login();
        tap(view("dalvadex_ql_cb"));
        // The guest button with the box ticked shows no dialog. Because the guest is bound, the
        // page moves to the account form with bob filled in and reports nothing.
        tap(channel("游客登录"));
        waitFor(() -> current() instanceof AccountLoginFragment);
        assertEquals("bob", text("dalvadex_view_account_edittext"));
        assertEquals("该游客账号已绑定，请使用绑定的账号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void accountLoginNeedsThreeAndSixCharsSkipsTheCheckForTheWhitelistAndStaysOnAWrongPassword() throws Exception {
        server.createAccount("alice", "secret1", null);
        server.createAccount("bob", "secret1", null);
        // A captcha security check is configured, and alice is exempt from it through the
        // whitelist.
        setConfig("securityAndRoid", new JSONObject("{\"name\":\"captcha\"}"));
        setConfig("captchaWhitelist", new JSONArray("[\"alice\"]"));
        open();
        toAccountPage();
        assertEquals(View.VISIBLE, view("dalvadex_back_img_button").getVisibility());
        View login = view("dalvadex_btn_login");
        tap(view("dalvadex_ql_cb"));
        // performClick bypasses tap's clickable check so the button's own empty-field toast can be
        // asserted.
        login.performClick(); // the button's own check, should a click get through
        assertEquals("账号/手机号不能为空", ShadowToast.getTextOfLatestToast());

        // Login is clickable only when the account has at least 3 characters and the password at
        // least 6: "al" and "wrong" (5 characters) keep it off, while "wrong1" turns it on.
        type("dalvadex_view_account_edittext", "al");
        type("dalvadex_view_pwd_edittext", "secret1");
        assertFalse(login.isClickable());
        type("dalvadex_view_account_edittext", "alice");
        type("dalvadex_view_pwd_edittext", "wrong");
        assertFalse(login.isClickable());
        type("dalvadex_view_pwd_edittext", "wrong1");
        assertTrue(login.isClickable());
        tap(login);
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // bob is not on the whitelist: the security check runs, and without a captcha it stops the login.
        type("dalvadex_view_account_edittext", "bob");
        type("dalvadex_view_pwd_edittext", "secret1");
        // bob's tap runs the captcha check, which here stops the login without any callback.
        // alice's tap then succeeds, so the first callback heard is alice's.
        laterTap(login);
        type("dalvadex_view_account_edittext", "alice");
        laterTap(login);
        JSONObject user = success(next());
        assertEquals("alice", user.getString("account"));
        assertEquals(1, user.getInt("loginTypeCode"));
        assertTrue(page.isFinishing());
        idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void accountWaitingForDeletionClosesThePageAndItsCancelReachesTheHost() throws Exception {
        server.createAccount("carol", "secret1", null);
        server.setWaitingForDeletion("carol");
        open();
        toAccountPage();
        type("dalvadex_view_account_edittext", "carol");
        type("dalvadex_view_pwd_edittext", "secret1");
        tap(view("dalvadex_ql_cb"));
        tap(view("dalvadex_btn_login"));
        // The deletion notice is an AlertDialog on the host's fragment manager, not the page's,
        // because the page is already finishing.
        waitFor(() -> host.getFragmentManager().findFragmentByTag("AlertDialog") != null);
        assertTrue(page.isFinishing());
        idle();
        DialogFragment alert = (DialogFragment) host.getFragmentManager().findFragmentByTag("AlertDialog");
        alert.getView().findViewById(ResourceUtil.getId("dalvadex_dialog_btn_1", host)).performClick();
        // Its first button turns into a login failure with the cancel message. Destroying the page
        // afterwards adds no second callback.
        assertEquals("fail 取消登录", next());
        pageController.destroy();
        idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void registerLogsTheNewAccountInAndRefusesATakenName() throws Exception {
        server.createAccount("alice", "secret1", null);
        open();
        toAccountPage();
        type("dalvadex_view_account_edittext", "alice");
        tap(view("dalvadex_tv_btn_register"));
        assertTrue(current() instanceof RegisterFragment);
        // The name typed on the account form carries over to the register form.
        assertEquals("alice", text("dalvadex_view_account_edittext"));
        View register = view("dalvadex_btn_register");
        type("dalvadex_view_pwd_edittext", "pass1");
        // A 5-character password keeps Register unclickable, and "pass12" enables it.
        assertFalse(register.isClickable());
        type("dalvadex_view_pwd_edittext", "pass12");
        tap(view("dalvadex_ql_cb"));
        tap(register);
        // A taken name gives a toast and leaves the page open, so the same form is retried with a
        // new name.
        waitFor(() -> "该账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        type("dalvadex_view_account_edittext", "newbie");
        tap(register);
        JSONObject user = success(next());
        assertEquals("newbie", user.getString("account"));
        assertEquals(server.accountId("newbie"), user.getString("accountid"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgotPasswordResetsByPhoneCodeAndTheNewPasswordLogsIn() throws Exception {
        server.createAccount("alice", "secret1", "13900001111");
        server.createAccount("nophone", "secret1", null);
        open();
        toAccountPage();
        type("dalvadex_view_account_edittext", "nophone");
        tap(view("dalvadex_tv_btn_forget_pwd"));
        assertTrue(current() instanceof ChangePwdFragment);
        assertEquals("nophone", text("dalvadex_view_account_edittext"));
        tap(view("dalvadex_btn_next"));
        // An account without a phone cannot be reset by code. Instead a notice with a link becomes
        // visible, and the link opens ProtocolWebActivity on the server's "/wap/index.aspx".
        waitFor(() -> view("dalvadex_register_atv").getVisibility() == View.VISIBLE);
        tapLink(view("dalvadex_ql_tv_agreement"), server.baseUrl());
        ProtocolWebActivity passport = startedActivity(page, ProtocolWebActivity.class);
        WebView web = passport.findViewById(ResourceUtil.getId("dalvadex_protocol_webview", passport));
        assertEquals(server.baseUrl() + "/wap/index.aspx", shadowOf(web).getLastLoadedUrl());

        type("dalvadex_view_account_edittext", "al");
        assertFalse(view("dalvadex_btn_next").isClickable());
        type("dalvadex_view_account_edittext", "alice");
        tap(view("dalvadex_btn_next"));
        waitFor(() -> current() instanceof ChaptchaLoginFragment);
        // The code page masks the middle digits of the phone number and keeps the first three and
        // the last four.
        assertEquals("139****1111", text("dalvadex_chaptcha_phone_num"));
        type("dalvadex_view_et_chaptcha_input", server.lastSmsCode("13900001111"));
        waitFor(() -> current() instanceof ChangePwd2Fragment);
        assertTrue(text("dalvadex_textview_tips").contains("alice"));
        type("dalvadex_view_pwd_edittext", "newp1");
        // The new password also needs at least 6 characters: "newp1" keeps Next off.
        assertFalse(view("dalvadex_btn_next").isClickable());
        type("dalvadex_view_pwd_edittext", "newpass1");
        // One failed resetpwd leaves the page on ChangePwd2Fragment. The retry must wait out
        // ClickGuard, so laterTap is used.
        server.failNext("resetpwd");
        tap(view("dalvadex_btn_next"));
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof ChangePwd2Fragment);
        laterTap(view("dalvadex_btn_next"));
        waitFor(() -> current() instanceof AccountLoginFragment);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("alice", text("dalvadex_view_account_edittext"));

        type("dalvadex_view_pwd_edittext", "newpass1");
        tap(view("dalvadex_ql_cb"));
        tap(view("dalvadex_btn_login"));
        assertEquals("alice", success(next()).getString("account"));
    }

    @Test
    public void recentAccountsOpenTheAccountPageWithTheNewestAndBackGoesToThePhonePage() throws Exception {
        setConfig("openReg", "0");
        server.createAccount("alice", "secret1", null);
        server.createAccount("bob", "secret1", null);
        // Saved users are ordered by time, so bob, with time 2, is the newest and gets filled in.
        // Saved users also make the page open on the account form.
        UserInfoStore.getInstance().saveUser(app, user("alice", 1));
        UserInfoStore.getInstance().saveUser(app, user("bob", 2));
        open();
        assertTrue(current() instanceof AccountLoginFragment);
        // Recreating the activity keeps the account form, so the fragment state survives
        // recreation.
        page = pageController.recreate().get();
        idle();
        assertTrue(current() instanceof AccountLoginFragment);
        assertEquals("bob", text("dalvadex_view_account_edittext"));
        // With "openReg" set to "0", the register button is hidden.
        assertEquals(View.GONE, view("dalvadex_tv_btn_register").getVisibility());

        // Back from an account form that opened first goes to the phone page, not to the host, and
        // reports nothing.
        page.onBackPressed();
        idle();
        assertTrue(current() instanceof PhoneLoginFragment);
        assertTrue(heard.isEmpty());
    }

    @Test
    public void backPopsThePageAndClosingReportsOneCancel() throws Exception {
        open();
        toAccountPage();
        tap(view("dalvadex_back_img_button"));
        assertTrue(current() instanceof PhoneLoginFragment);
        // The phone page hides its back button. A back press there cancels the whole login exactly
        // once.
        assertEquals(View.GONE, view("dalvadex_back_img_button").getVisibility());
        page.onBackPressed();
        assertEquals("cancel", next());
        assertTrue(page.isFinishing());

        login();
        tap(view("dalvadex_iv_close"));
        assertEquals("cancel", next());
        // Destroying a page already closed with the close button reports no second cancel.
        pageController.destroy();
        idle();
        assertTrue(heard.isEmpty());
    }

    @Test
    public void resendCountdownRunsSixtySecondsAndGoesOnAfterLeavingThePage() throws Exception {
        open();
        toPhoneCodePage();
        // The wait for a toast makes sure the send has been answered before the clock is advanced.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(view("dalvadex_chaptcha_time").isClickable());
        idleFor(1);
        // Advancing the main looper by one second moves the countdown on by one.
        assertEquals("59秒后重发", text("dalvadex_chaptcha_time"));

        // Back and on again within the 60 s: no new code is asked for, the countdown goes on.
        tap(view("dalvadex_back_img_button"));
        tap(view("dalvadex_btn_next"));
        assertTrue(current() instanceof ChaptchaLoginFragment);
        // The short sleep and idle let the page's toast arrive before it is checked.
        Thread.sleep(300);
        idle();
        assertEquals("验证码发送成功，请注意查看信息！", ShadowToast.getTextOfLatestToast());
        // Either value is accepted because the countdown may or may not have ticked when the page
        // was entered again.
        assertTrue(text("dalvadex_chaptcha_time").matches("(60|5\\d)秒后重发"));
        assertFalse(view("dalvadex_chaptcha_time").isClickable());

        idleFor(62); // each tick comes a second after the last one ran, so a little over 60 s
        assertEquals("点击重发", text("dalvadex_chaptcha_time"));
        assertTrue(view("dalvadex_chaptcha_time").isClickable());
    }

    // ---- helpers ----

    private void open() throws Exception {
        DHSDKAPI.getInstance().init(host);
        // Login is called only after init's voucher request has reached the server.
        waitFor(() -> server.recorded("voucher").size() == 1);
        login();
    }

    private void login() {
        DHSDKAPI.getInstance().login(host, listener);
        // Robolectric only records the started intent. getNextStartedActivity takes it, and setup
        // builds and resumes the page from it.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneLoginActivity.class.getName(), intent.getComponent().getClassName());
        pageController = Robolectric.buildActivity(PhoneLoginActivity.class, intent).setup();
        page = pageController.get();
    }

    private void toPhoneCodePage() throws Exception {
        tap(view("dalvadex_ql_cb"));
        type("dalvadex_et_phone", PHONE);
        tap(view("dalvadex_btn_next"));
        waitFor(() -> server.lastSmsCode(PHONE) != null);
    }

    private void toAccountPage() {
        tap(view("dalvadex_ql_cb"));
        tap(channel("账号登录"));
        assertTrue(current() instanceof AccountLoginFragment);
    }

    private static String wrong(String code) {
        // Changes only the first digit, so the result is always a different code: "123456" becomes
        // "223456", and "523456" becomes "123456".
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    private Button channel(String label) {
        ViewGroup list = view("dalvadex_channel_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.contentEquals(((Button) list.getChildAt(i)).getText())) {
                return (Button) list.getChildAt(i);
            }
        }
        // Failing here names the missing label, rather than leaving a null for the next tap to
        // trip on.
        throw new AssertionError("no channel button " + label);
    }

    private String text(String name) {
        return this.<TextView>view(name).getText().toString();
    }

    private static UserInfo user(String name, long time) {
        UserInfo u = new UserInfo();
        u.setUid(name);
        u.setUname(name);
        u.setLoginType(1);
        // The time value decides which saved user is newest on the account form.
        u.setTime(time);
        return u;
    }

    private static void idleFor(int seconds) {
        // Moves the main looper's clock forward, which runs the countdown ticks that are due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A tap after the button's guard against rapid repeats (1.5 s) has passed. */
    private static void laterTap(View v) throws Exception {
        Thread.sleep(1600);
        tap(v);
    }

    private Fragment current() {
        // The visible form is whatever fragment sits in the page's container.
        return page.getFragmentManager().findFragmentById(ResourceUtil.getId("dalvadex_fragment_container", page));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        return (T) page.findViewById(ResourceUtil.getId(name, page));
    }

    private View dialogView(String tag, String name) {
        // Idles first so a dialog shown just before has been committed and can be found by its
        // tag.
        idle();
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag + " not shown", dialog);
        return dialog.getView().findViewById(ResourceUtil.getId(name, page));
    }

    /** The URL the agreement page (PrivacyPolicyTipsDialog) loaded. */
    private String shownUrl() {
        WebView web = (WebView) dialogView("PrivacyPolicyTipsDialog", "dalvadex_privacy_webview");
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Types the text key by key, as a user does. */
    private void type(String field, String text) {
        EditText edit = view(field);
        // Clears the field first, then appends one character at a time so that text watchers such
        // as the phone formatter and the length checks see every keystroke.
        edit.setText("");
        for (char c : text.toCharArray()) {
            edit.append(String.valueOf(c));
        }
        idle();
    }

    /** A user's tap: only a clickable, enabled view reacts. */
    private static void tap(View v) {
        // A tap on a view that is not clickable or not enabled does nothing, which is how the
        // tests prove a button is still blocked.
        if (v.isClickable() && v.isEnabled()) {
            v.performClick();
        }
        idle();
    }

    /** A tap on a link, as LinkMovementMethod delivers it: the first span there, then the view's click. */
    private static void tapLink(View v, String link) {
        TextView text = (TextView) v;
        // Uses the first place the link text occurs, and the first ClickableSpan found at its
        // first character.
        int at = text.getText().toString().indexOf(link);
        assertTrue(link, at >= 0);
        ((Spanned) text.getText()).getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        text.performClick();
        idle();
    }
}
