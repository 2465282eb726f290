/*
 * Exercises the SDK's dialog fragments inside a Robolectric host activity: the real-name dialog's
 * input rules, its submit against the test account server and its underage confirmation step, the
 * static ID-number and age checks, the button routing of the health-tips and generic dialogs, and
 * the return of every dialog after the activity is recreated. Each test puts a dialog on screen
 * with show(), which picks the host activity on first use and tags the fragment with its simple
 * class name. The test then drives views, found by resource name, through view(), type() and
 * tap(). Results are read from the heard list that recorder fills, from toasts, from the real name
 * the server stored, and from whether the fragment is still added.
 */
package com.dalvadex.login.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvadex.SdkTestBase;
import com.dalvadex.common.base.BaseDialogFragment;
import com.dalvadex.common.resource.ClickGuard;
import com.dalvadex.common.resource.DhUrlProvider;
import com.dalvadex.common.resource.ResourceUtil;
import com.dalvadex.login.common.listener.MessageListener;
import com.dalvadex.login.flow.LoginManager;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.platform.widget.ActivationCodeDialog;
import com.dh.platform.entities.LoginReturn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The real-name dialog against the account server stand-in, and the public dialogs. */
public class PublicDialogsTest extends SdkTestBase {
    /**
     * The activity every dialog is shown in and whose fragment manager the lookups search. It
     * stays null until the first show() picks one, except in the recreation test, which sets it
     * itself.
     */
    private Activity host;

    /**
     * Listener handed to IdcardDialog. It writes a success as "code msg" and a failure as "fail
     * msg" into heard, which is why the assertions compare heard.toString() with bracketed text
     * such as "[10000 实名认证成功]".
     */
    private final MessageListener recorder = new MessageListener() {
        public void onSuccess(int code, String msg) { heard.add(code + " " + msg); }
        public void onFail(String msg) { heard.add("fail " + msg); }
    };

    @Test
    public void realNameSubmitIsStoredForTheLoggedInUser() throws Exception {
        // A real guest login gives a token and account id that the server accepts, so the submit
        // below can succeed.
        JSONObject user = guestLogin();
        IdcardDialog dialog = show(IdcardDialog.newInstance(user.getString("token"), user.getString("accountid")));
        dialog.setMessageListener(recorder);
        Button commit = view(dialog, "dalvadex_btn_commit");

        type(dialog, "dalvadex_edittext_name", "张三");
        // The check character is a lowercase x here, yet the server is expected to store
        // "11010519900307123X", so the submit sends it uppercased.
        type(dialog, "dalvadex_edittext_idcard", "11010519900307123x");
        tap(commit);
        // The submit is an HTTP round trip, so the test waits for the listener's report rather
        // than a single idle().
        waitFor(() -> !heard.isEmpty());

        assertEquals("[10000 实名认证成功]", heard.toString());
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"张三", "11010519900307123X"}, server.realName(user.getString("accountid")));
        // A successful submit also dismisses the dialog.
        assertFalse(dialog.isAdded());

        // LoginManager's own real-name calls reach the server with the same user.
        List<String> answers = new ArrayList<>();
        // The same account is then checked through LoginManager directly; collect() turns each
        // answer into "resultCode resultInfo".
        LoginManager.getInstance().checkRealNameAuth(app, user.getString("token"), user.getString("accountid"), collect(answers));
        waitFor(() -> answers.size() == 1);
        // A second verification with another name overwrites the stored real name, which the last
        // assertion confirms.
        LoginManager.getInstance().verifyIdCard(app, "李四", "110105199003071234", user.getString("accountid"), user.getString("token"), collect(answers));
        waitFor(() -> answers.size() == 2);
        assertEquals("[10000 已实名, 10000 实名认证成功]", answers.toString());
        assertEquals("李四", server.realName(user.getString("accountid"))[0]);
    }

    @Test
    public void underageIdAsksFirstAndARefusedSubmitReportsFail() throws Exception {
        // A birth date exactly 17 years before today in yyyyMMdd form, so the ID built below is
        // underage on any day the test runs.
        String birth = LocalDate.now().minusYears(17).format(DateTimeFormatter.BASIC_ISO_DATE);
        // "expired" is not a token the server knows, so once the underage prompt is confirmed the
        // submit fails with the relogin message.
        IdcardDialog dialog = show(IdcardDialog.newInstance("expired", "100001"));
        dialog.setMessageListener(recorder);
        Button commit = view(dialog, "dalvadex_btn_commit");
        type(dialog, "dalvadex_edittext_name", "小明");
        type(dialog, "dalvadex_edittext_idcard", "110105" + birth + "1234");

        tap(commit);
        idle();
        // An underage ID does not submit straight away: it opens a NoticeDialog tagged "notice"
        // and disables commit while that dialog is open.
        assertFalse(commit.isEnabled());
        NoticeDialog notice = (NoticeDialog) host.getFragmentManager().findFragmentByTag("notice");
        ((Button) view(notice, "dalvadex_dialog_btn_2")).performClick();
        idle();
        assertTrue(commit.isEnabled());
        assertTrue(heard.isEmpty());

        tap(commit);
        idle();
        notice = (NoticeDialog) host.getFragmentManager().findFragmentByTag("notice");
        ((Button) view(notice, "dalvadex_dialog_btn_1")).performClick();
        waitFor(() -> !heard.isEmpty());
        assertEquals("[fail 登录已失效，请重新登录]", heard.toString());
        assertTrue(dialog.isAdded());
    }

    @Test
    public void idcardInputRulesCloseAndSwitch() throws Exception {
        IdcardDialog dialog = show(IdcardDialog.newInstance("t", "1"));
        dialog.setMessageListener(recorder);
        Button commit = view(dialog, "dalvadex_btn_commit");
        // With both fields empty the commit button starts disabled.
        assertFalse(commit.isEnabled());
        type(dialog, "dalvadex_edittext_idcard", "110105199003071");
        assertFalse(commit.isEnabled());
        type(dialog, "dalvadex_edittext_name", " 张三 ");
        // A name is enough to enable commit alongside the 15-digit number, which shows that 15
        // characters pass the length rule. Surrounding spaces in the name do not block it.
        assertTrue(commit.isEnabled());
        type(dialog, "dalvadex_edittext_idcard", "11010519900307");
        // At 14 digits commit is disabled again.
        assertFalse(commit.isEnabled());
        type(dialog, "dalvadex_edittext_idcard", "1101051990030712345678");
        // Typing 22 digits leaves only the first 18, so the field is capped at 18 characters.
        assertEquals("110105199003071234", text(dialog, "dalvadex_edittext_idcard"));

        type(dialog, "dalvadex_edittext_idcard", "110105199013071234");
        // Month 13 passes the length rule, so commit is enabled, but the tap fails the full check.
        // The result is a toast and no notice, and the button stays enabled.
        tap(commit);
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        assertTrue(commit.isEnabled());
        assertTrue(host.getFragmentManager().findFragmentByTag("notice") == null);
        type(dialog, "dalvadex_edittext_name", "   ");
        // A name made only of spaces counts as empty and disables commit.
        assertFalse(commit.isEnabled());

        view(dialog, "dalvadex_iv_close").performClick();
        idle();
        assertFalse(dialog.isAdded());
        IdcardDialog second = show(IdcardDialog.newInstance("t", "1"));
        second.setMessageListener(recorder);
        view(second, "dalvadex_tv_btn_change").performClick();
        idle();
        assertFalse(second.isAdded());
        // Close reports -2 and the switch-account link reports -1. Both dismiss their dialog, and
        // heard keeps them in click order.
        assertEquals("[-2 取消验证, -1 主动切换账号]", heard.toString());
    }

    @Test
    public void idNumberAndAgeRules() {
        assertTrue(IdcardDialog.isValidIdCard("11010519900307123X"));
        // 29 February 2000 is a real leap-day date and is accepted.
        assertTrue(IdcardDialog.isValidIdCard("110105200002291234"));
        assertFalse(IdcardDialog.isValidIdCard("11010519900307123x"));
        // These cases fail, in order, on a leading 0, year 1800, month 00, day 32, and 17
        // characters.
        assertFalse(IdcardDialog.isValidIdCard("010105199003071234"));
        assertFalse(IdcardDialog.isValidIdCard("110105180003071234"));
        assertFalse(IdcardDialog.isValidIdCard("110105199000071234"));
        assertFalse(IdcardDialog.isValidIdCard("110105199003321234"));
        assertFalse(IdcardDialog.isValidIdCard("11010519900307123"));
        LocalDate today = LocalDate.now();
        // Turning 18 today counts as over 18. A birthday one day later, still 17 today, does not.
        assertTrue(IdcardDialog.isOver18(id(today.minusYears(18))));
        assertFalse(IdcardDialog.isOver18(id(today.minusYears(18).plusDays(1))));
        assertTrue(IdcardDialog.isOver18(id(today.minusYears(40))));
    }

    @Test
    public void healthTipsButtonsReachTheirListenerAndAreTracked() throws Exception {
        List<String> clicks = new ArrayList<>();
        HealthGameTipsDialog.MessageListener listener = new HealthGameTipsDialog.MessageListener() {
            public void onChangeBtnClick() { clicks.add("change"); }
            public void onBandBtnClick() { clicks.add("band"); }
            public void onCancel() { clicks.add("cancel"); }
        };
        // The log is cleared first so that logText() sees only the analytics entries this test
        // produces.
        ShadowLog.clear();
        HealthGameTipsDialog plain = show(HealthGameTipsDialog.newInstance("今日游戏时间已用完", false));
        plain.setMessageListener(listener);
        assertEquals("今日游戏时间已用完", text(plain, "dalvadex_dialog_health_game_content"));
        // Passing false to newInstance hides the bind button. The close icon then calls onCancel
        // and dismisses the dialog.
        assertEquals(View.GONE, view(plain, "dalvadex_dialog_btn_band").getVisibility());
        view(plain, "dalvadex_iv_close").performClick();
        idle();
        assertFalse(plain.isAdded());

        // With true the bind button is visible. Change calls onChangeBtnClick, bind calls
        // onBandBtnClick, and each click dismisses a fresh dialog.
        for (String button : new String[]{"dalvadex_dialog_btn_change", "dalvadex_dialog_btn_band"}) {
            HealthGameTipsDialog tips = show(HealthGameTipsDialog.newInstance("请绑定", true));
            tips.setMessageListener(listener);
            assertEquals(View.VISIBLE, view(tips, "dalvadex_dialog_btn_band").getVisibility());
            view(tips, button).performClick();
            idle();
            assertFalse(tips.isAdded());
        }
        assertEquals("[cancel, change, band]", clicks.toString());
        // Each show logs a page event for pg_healthtips, and each button logs btn_switch or
        // btn_band on that page under the DHAnalysis tag.
        String log = logText("DHAnalysis");
        assertTrue(log, log.contains("page pg_healthtips"));
        assertTrue(log, log.contains("button btn_switch on page pg_healthtips"));
        assertTrue(log, log.contains("button btn_band on page pg_healthtips"));
    }

    @Test
    public void genericDialogButtonsReachTheClickListener() throws Exception {
        List<String> clicks = new ArrayList<>();
        Dialog.ClickListener listener = new Dialog.ClickListener() {
            public void onBtn1Clicked() { clicks.add("1"); }
            public void onBtn2Clicked() { clicks.add("2"); }
            public void onCancel() { clicks.add("close"); }
        };
        // With all texts empty, the title falls back to the dalvadex_login_flow_notice_title
        // string, and false hides the close icon.
        Dialog plain = show(Dialog.newInstance("", "", "", "", false));
        assertEquals(host.getString(ResourceUtil.getStringId("dalvadex_login_flow_notice_title", host)), text(plain, "dalvadex_dialog_title"));
        assertEquals(View.GONE, view(plain, "dalvadex_iv_close").getVisibility());
        // The plain dialog is dismissed before the loop so that the loop's dialogs, which use the
        // same tag, are found rather than this one.
        plain.dismissDialog();
        idle();

        for (String button : new String[]{"dalvadex_dialog_btn_1", "dalvadex_dialog_btn_2", "dalvadex_iv_close"}) {
            // Each pass shows a new dialog and clicks one control. Button 1, button 2 and close
            // map to onBtn1Clicked, onBtn2Clicked and onCancel, and each dismisses the dialog.
            Dialog dialog = show(Dialog.newInstance("标题", "内容", "确定", "取消", true));
            dialog.setClickListener(listener);
            assertEquals(View.VISIBLE, view(dialog, "dalvadex_iv_close").getVisibility());
            assertEquals("标题 内容 确定 取消", text(dialog, "dalvadex_dialog_title") + " " + text(dialog, "dalvadex_dialog_health_game_content")
                    + " " + text(dialog, "dalvadex_dialog_btn_1") + " " + text(dialog, "dalvadex_dialog_btn_2"));
            view(dialog, button).performClick();
            idle();
            assertFalse(dialog.isAdded());
        }
        assertEquals("[1, 2, close]", clicks.toString());
    }

    @Test
    public void shownDialogsComeBackWhenTheActivityIsRecreated() throws Exception {
        // The test builds its own controller, because recreate() needs the controller that started
        // the activity.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        host = controller.get();
        List<BaseDialogFragment> dialogs = List.of(AlertDialog.newInstance("注意", "内容", "取消", "继续"),
                Dialog.newInstance("标题", "内容", "确定", "取消", true), NoticeDialog.newInstance(""),
                HealthGameTipsDialog.newInstance("内容", false), UnderageTipsDialog.newInstance("内容"),
                WelcomeDialog.newInstance("alice", ""), IdcardDialog.newInstance("t", "1"), ActivationCodeDialog.newInstance(new LoginReturn()));
        for (BaseDialogFragment dialog : dialogs) {
            show(dialog);
        }
        // After recreation, host points at the new activity so that the lookups below search its
        // fragment manager.
        host = controller.recreate().get();
        idle();
        for (BaseDialogFragment dialog : dialogs) {
            String tag = dialog.getClass().getSimpleName();
            BaseDialogFragment again = (BaseDialogFragment) host.getFragmentManager().findFragmentByTag(tag);
            // Each dialog must come back under its class-name tag as a different instance that is
            // showing again.
            assertTrue(tag, again != dialog && again.getDialog().isShowing());
        }
        // The restored AlertDialog still shows its content text, so its arguments survive the
        // recreation.
        assertEquals("内容", text((BaseDialogFragment) host.getFragmentManager().findFragmentByTag("AlertDialog"), "dalvadex_dialog_health_game_content"));
    }

    // ---- helpers ----

    private <T extends BaseDialogFragment> T show(T dialog) {
        if (host == null) {
            host = hostActivity();
        }
        // The simple class name is the tag that tests later search for. idle() runs the fragment
        // transaction so getView() is non-null when show() returns.
        dialog.showDialog(host, dialog.getClass().getSimpleName());
        idle();
        return dialog;
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(BaseDialogFragment dialog, String id) {
        // The resource name is resolved through ResourceUtil against the dialog's activity. The
        // assertion uses the id as its message, so a missing view fails with its name.
        V v = (V) dialog.getView().findViewById(ResourceUtil.getId(id, dialog.getActivity()));
        assertTrue(id, v != null);
        return v;
    }

    /** A user's tap on the commit button, not a repeat within ClickGuard's 1.5 s of the last one. */
    private static void tap(View button) {
        ClickGuard.isRapidClick(null);
        button.performClick();
    }

    private static void type(BaseDialogFragment dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    private static String text(BaseDialogFragment dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static String id(LocalDate birth) {
        // Builds an 18-character ID: region 110105, the birth date in yyyyMMdd form, then 1234.
        // For example, 7 March 1990 gives "110105199003071234".
        return "110105" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
    }

    private static String logText(String tag) {
        // Messages are joined with newlines so one contains() check covers every entry, and a
        // failing assertion prints the whole log.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(java.util.stream.Collectors.joining("\n"));
    }

    /**
     * Reduces a JSON answer to "resultCode resultInfo". For example,
     * {"resultCode":10000,"resultInfo":"已实名"} becomes "10000 已实名". A body that is not JSON is kept
     * as it is.
     */
    private static DHHttpCallBack<String> collect(List<String> out) {
        return new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    out.add(json.optInt("resultCode") + " " + json.optString("resultInfo"));
                } catch (Exception e) {
                    out.add(body);
                }
            }
        };
    }

    /** A guest login through LoginManager, as the SDK's first login does; returns the login datum. */
    private JSONObject guestLogin() throws Exception {
        DhUrlProvider.init();
        List<String> bodies = new ArrayList<>();
        LoginManager.getInstance().mobileLogin(app, new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String body) {
                bodies.add(body);
            }
        });
        waitFor(() -> !bodies.isEmpty());
        // The "datum" object carries the token and accountid that the tests pass on.
        return new JSONObject(bodies.get(0)).getJSONObject("datum");
    }
}
