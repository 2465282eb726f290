/*
 * Base class for Robolectric tests of the SDK's login flows. Before each test it starts
 * AccountServer on a free port and installs a WechatQrService for the configured WeChat app id. It
 * also rewrites the bundled config JSON so its localhost address points at that server, and resets
 * SDK singletons by reflection. Tests then drive the SDK through activities and read results from
 * heard, which the shared LoginListener appends to. Helpers pump the main looper while waiting,
 * install WeChat, deliver WeChat replies, follow started activities and collect visible text.
 */
package com.dalvadex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvadex.login.common.db.UserInfoStore;
import com.dalvadex.login.common.listener.LoginListener;
import com.dalvadex.login.flow.LoginManager;
import com.dalvadex.sdk.DALVADEXPlatform;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.DHFramework;
import com.dh.stub.server.AccountServer;
import com.dh.stub.server.WechatQrService;
import com.qy.mhmsw.official.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs each test against the account server stand-in, in-process on a free port: the SDK's config
 * preference points every URL at it, as a run points the SDK at another server. WeChat's QR service
 * stand-in serves the game's WeChat app id. Resets the SDK's
 * singletons, which outlive a test in Robolectric's class loader.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Recreated by startServer for each test and stopped by stopServer; a test may stop it early
     * to make the server unreachable.
     */
    protected AccountServer server;
    /**
     * Reassignable: a test can stop it and install a new one, and stopServer then stops whichever
     * instance is current.
     */
    protected WechatQrService wechatQr;
    /**
     * The Robolectric application, used for assets, config, preferences and the package manager.
     */
    protected Context app;
    /** What the game heard from the SDK, in order. */
    protected final List<String> heard = new ArrayList<>();
    /** The game's login listener, recording into heard. */
    protected final LoginListener listener = new LoginListener() {
        // Each entry starts with the event name, so a success carrying JSON becomes "success "
        // plus that JSON, which success() and loggedInAccount parse back.
        public void onLoginSuccess(String msg) { heard.add("success " + msg); }
        public void onLoginFail(String msg) { heard.add("fail " + msg); }
        public void onLoginCancel() { heard.add("cancel"); }
        public void onLogoutSuccess() { heard.add("logout"); }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take any free port, so baseUrl is only known after start and the
        // config is rewritten from it.
        server = AccountServer.start(0);
        app = RuntimeEnvironment.getApplication();
        // The app id comes from the framework's conf bundle, so the QR service answers for the
        // same id the SDK requests with.
        wechatQr = WechatQrService.install(server, DHFramework.getInstance().getConf(app).DATA.getString("wechat_appId"));
        InputStream in = app.getAssets().open("dalvadex_config.json");
        String config = new String(readAll(in), StandardCharsets.UTF_8).replace("http://localhost:8620", server.baseUrl());
        // commit writes synchronously, so the SDK's init reads the new JSON.
        DHSPUtils.getInstance(app).getSharedPreferences("dalvadex_config").edit().putString("dalvadex_config_json", config).commit();
        // The class loader keeps these statics from one test to the next, so they are reset before
        // every test.
        setStatic(DALVADEXPlatform.class, "initialized", false);
        setStatic(UserInfoStore.class, "instance", null);
        // The constructor is opened by reflection and a fresh LoginManager is installed, whereas
        // UserInfoStore's instance is left null.
        Constructor<LoginManager> constructor = LoginManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        setStatic(LoginManager.class, "instance", constructor.newInstance());
    }

    @After
    public void stopServer() {
        server.stop();
        wechatQr.stop();
    }

    /** Changes one setting of the config the SDK reads at init. */
    protected void setConfig(String key, Object value) throws Exception {
        // Edits the JSON that startServer stored, so only an init run after this call sees the
        // change. For example, setConfig("firstlogin", "guest") replaces or adds that key.
        android.content.SharedPreferences prefs = DHSPUtils.getInstance(app).getSharedPreferences("dalvadex_config");
        org.json.JSONObject json = new org.json.JSONObject(prefs.getString("dalvadex_config_json", ""));
        json.put(key, value);
        prefs.edit().putString("dalvadex_config_json", json.toString()).commit();
    }

    /**
     * Sets a static field by name regardless of access modifiers; a wrong name throws
     * NoSuchFieldException.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Copies in 4 KB chunks until read returns no more bytes, writing only the n bytes each
        // call filled.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Waits for what the game hears next, and takes it. */
    protected String next() throws Exception {
        // Waits up to 30 s, then removes the oldest entry, so successive calls return events in
        // the order they were heard.
        waitFor(() -> !heard.isEmpty());
        return heard.remove(0);
    }

    /** The JSON of a login success that the game heard. */
    protected static org.json.JSONObject success(String result) throws Exception {
        // The assertion message is the whole entry, so a failure or cancel shows up as what was
        // heard.
        assertTrue(result, result.startsWith("success "));
        // Strips the "success " prefix and parses the remainder as JSON.
        return new org.json.JSONObject(result.substring("success ".length()));
    }

    /** Runs the main looper until the condition holds, while requests answer on their threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls: each pass idles the main looper so posted callbacks run, checks the condition,
        // then sleeps 20 ms so background request threads can make progress. The test fails after
        // 30 000 ms.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Boolean.TRUE.equals treats a null result as false instead of throwing on unboxing.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached in 30 s");
    }

    /** The WeChat app on the device, signed as the OpenSDK checks; the game's own APK is signed too. */
    protected void installWeChat() throws Exception {
        // Reads, by reflection, the signature constant that the OpenSDK compares against, so the
        // installed WeChat package passes that check.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // Gives the game's own package a non-empty signature list in the package manager as well.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122300d06092a864886f70d01010105000382010f00")};
    }

    /** WeChat answers the game's auth request with this error code and auth code. */
    protected void wechatAnswers(int errCode, String code) {
        // Builds an auth response: errCode 0 with a code is a grant, and the tests use -2 and -4
        // for cancel and denial.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "dh";
        wechatAnswers(resp);
    }

    /** WeChat takes the game's request and answers: its message channel starts the game's WXEntryActivity. */
    protected void wechatAnswers(BaseResp resp) {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        // The response is serialized into the bundle along with OpenSDK's message token, as a
        // message on WeChat's channel carries it.
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        ShadowApplication started = shadowOf((Application) app);
        // Drains every activity started so far, such as the request sent to WeChat, so the next
        // started activity read below is the one send starts.
        while (started.getNextStartedActivity() != null) { } // WeChat took the game's request
        // Sends from a context that reports WeChat's package name, as if WeChat were the sender;
        // if send returns false, the test fails.
        assertTrue(MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        // Builds and runs WXEntryActivity with the intent that MMessageActV2 started, which feeds
        // the response through WechatApi.
        Robolectric.buildActivity(WXEntryActivity.class, started.getNextStartedActivity()).setup();
    }

    /**
     * Runs only the main-looper tasks already due, without waiting for background threads as
     * waitFor does.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A plain activity standing for the game's. */
    protected static Activity hostActivity() {
        // Built through setup (create, start, resume), so the SDK receives a live activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        // Pops the next intent from that activity's started queue; an empty queue or a different
        // component fails the test with the intent shown.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " to be started, got " + intent);
        }
        // The same intent builds the activity, so its extras reach it as they would on a real
        // start.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** All texts shown under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible is skipped along with its whole subtree, and empty texts are
        // left out. Traversal is depth first, parents before children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
