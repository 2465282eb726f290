package com.dh.platform.channel.dhofficialpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dalvadex.common.resource.ResourceUtil;
import com.dh.platform.channel.dhofficialpay.entities.PayCallBackInfo;
import com.dh.platform.channel.dhofficialpay.entities.PayInfo;
import com.dh.platform.channel.dhofficialpay.listening.PayListening;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The game pays through DHSDKAPI: the web pay dialog opens the order page and its links reach the PayListening. */
@Config(shadows = DHPayTest.PostingWebView.class)
public class DHPayTest extends SdkTestBase {
    private Activity host;
    /**
     * The guest's account id from login, which the order sent to the server must carry.
     */
    private String accountId;
    private final List<String> paid = new ArrayList<>();
    private final PayListening listening = new PayListening() {
        public void OnSuccess(PayCallBackInfo info) {
            // The callback type and result joined by a colon. An empty result leaves a trailing
            // colon, as in "PayGiveUpOrder:".
            paid.add(info.getCallBackType() + ":" + info.getResult());
        }

        public void OnFailure(int code, String msg) {
            paid.add("failure:" + code + ":" + msg);
        }
    };

    /** The game starts the SDK and logs in as a guest, as the host does before it sells anything. */
    @Before
    public void loginAsGuest() throws Exception {
        setConfig("firstlogin", "guest");
        host = hostActivity();
        DHSDKAPI.getInstance().init(host);
        // Login starts only after exactly one voucher request from init has reached the server.
        waitFor(() -> server.recorded("voucher").size() == 1);
        DHSDKAPI.getInstance().login(host, listener);
        accountId = success(next()).getString("accountid");
    }

    private Dialog pay() {
        PayInfo info = new PayInfo();
        info.setProductId("gem60");
        info.setProductName("60宝石");
        info.setPrice(600);
        info.setOrderId("game-42");
        info.setRoleId("r7");
        info.setRoleName("剑客");
        info.setServerId("s1");
        info.setServerName("一服");
        DHSDKAPI.getInstance().pay(host, listening, info);
        // Takes the most recently shown dialog, so nothing else may open a dialog between the pay
        // call and this line.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private WebView webView(Dialog dialog) {
        // The layout's views are looked up by resource name through ResourceUtil.
        return (WebView) dialog.findViewById(ResourceUtil.getId("webview", host));
    }

    /** Loads the page the WebView was sent to, as the WebView would, and answers the href of the link with this id. */
    private String linkOnPage(WebView webView, String id) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // Matches only when the id attribute comes right before href with one space between them.
        Matcher m = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        // The href comes from HTML, so &amp; is unescaped to keep the query parameters apart.
        return m.group(1).replace("&amp;", "&");
    }

    /** The user taps a link of the page: the WebView hands it to the dialog's WebViewClient. */
    private boolean tap(WebView webView, String link) {
        // true means the client took the link itself instead of letting the WebView load it. Every
        // tap in these tests expects that.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
    }

    private void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtil.getId(id, host)).performClick();
        // The click's effects are checked only after idle().
        idle();
    }

    @Test
    public void payReachesGameWithTheOrdersJsonData() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);

        assertTrue(tap(webView, linkOnPage(webView, "pay")));

        // The first order body the server received; its accountid must be the guest's, and
        // cpOrderId the game's own order id.
        JSONObject order = new JSONObject(server.recorded("order").get(0));
        assertEquals(accountId, order.getString("accountid"));
        assertEquals("game-42", order.getString("cpOrderId"));
        assertEquals("60宝石", order.getString("productName"));
        assertEquals("600", order.getString("price"));
        assertEquals("r7", order.getString("roleId"));
        assertEquals("s1", order.getString("serverId"));
        assertEquals(1, paid.size());
        assertEquals("PayCallBackGame", paid.get(0).substring(0, paid.get(0).indexOf(':')));
        // The game receives the same JSON the server got. Reparsing both sides makes the check
        // ignore spacing.
        assertEquals(order.toString(), new JSONObject(paid.get(0).substring(paid.get(0).indexOf(':') + 1)).toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void payfailReportsPayFailure() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);

        assertTrue(tap(webView, linkOnPage(webView, "payfail")));

        // orderid is the server's order id, which is different from the game's cpOrderId.
        String orderId = new JSONObject(server.recorded("order").get(0)).getString("orderid");
        assertEquals(1, paid.size());
        assertTrue(paid.get(0), paid.get(0).startsWith("PayFailure:{") && paid.get(0).contains(orderId));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void closeAsksThenContinuesOrGivesUpTheOrder() throws Exception {
        Dialog dialog = pay();

        click(dialog, "img_close");
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, notice);
        assertTrue(texts(notice.getWindow().getDecorView()).containsAll(
                List.of("提示", "订单尚未完成支付，确定要放弃该订单吗？", "放弃订单", "继续支付")));
        // The second button means "continue paying": only the notice closes, and nothing is
        // reported.
        click(notice, "dialog_btn02");
        assertFalse(notice.isShowing());
        assertTrue(dialog.isShowing());
        assertTrue(paid.isEmpty());

        click(dialog, "img_close");
        notice = ShadowDialog.getLatestDialog();
        // The first button gives up the order: an empty PayGiveUpOrder result is reported and both
        // dialogs close.
        click(notice, "dialog_btn01");
        assertEquals(List.of("PayGiveUpOrder:"), paid);
        assertFalse(notice.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unpaidAlipayToastsAndKeepsThePage() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);
        String orderUrl = shadowOf(webView).getLastLoadedUrl();

        assertTrue(tap(webView, linkOnPage(webView, "alipay")));

        // The stubbed PayTask.pay blocks and is called off the main thread, so the failure toast
        // arrives later and must be waited for.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(paid.isEmpty());
        assertTrue(dialog.isShowing());
        // A failed Alipay payment keeps the order page loaded.
        assertEquals(orderUrl, shadowOf(webView).getLastLoadedUrl());
    }

    /** Robolectric's WebView drops postUrl; this one keeps what was posted. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        String postedUrl;
        byte[] postedData;

        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
        }
    }

    @Test
    public void paidAlipayPostsToTheCallbackWhosePageReturnsToTheGame() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);
        PostingWebView shadow = Shadow.extract(webView);
        // Used up by the one pay call this tap triggers.
        PayTask.setNextPaid(true);

        assertTrue(tap(webView, linkOnPage(webView, "alipay")));
        waitFor(() -> shadow.postedUrl != null);

        assertEquals(server.baseUrl() + "/sdk/alipay_callback.aspx", shadow.postedUrl);
        // Replays the captured POST as the WebView would have sent it, so the server records
        // Alipay's result and returns the result page.
        HttpURLConnection c = (HttpURLConnection) new URL(shadow.postedUrl).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(shadow.postedData);
        String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // The body starts with the stub's paid status, 9000.
        assertTrue(server.recorded("alipay").get(0), server.recorded("alipay").get(0).startsWith("resultStatus={9000}"));
        Matcher m = Pattern.compile("id=\"back\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        // The result page's back link is taken by the dialog and reports PayCallBackGame with
        // status "paid" to the game.
        assertTrue(tap(webView, m.group(1)));
        assertEquals("paid", new JSONObject(paid.get(0).substring("PayCallBackGame:".length())).getString("status"));
    }

    @Test
    public void closeAfterPaidOrFromTheActionPageReportsPayCallBackGame() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);
        // 电魂币: the page reports the order paid; closing then goes back to the game without asking
        assertTrue(tap(webView, "dh://pay?mod=dhb"));
        click(dialog, "img_close");
        assertEquals(List.of("PayCallBackGame:"), paid);
        assertFalse(dialog.isShowing());

        paid.clear();
        dialog = pay();
        webView = webView(dialog);
        // the page went on to the pay action page with back=1: closing goes back to the game
        webView.loadUrl(server.baseUrl() + "/pay/action?back=1");
        click(dialog, "img_close");
        assertEquals(List.of("PayCallBackGame:"), paid);
        assertFalse(dialog.isShowing());
        // No notice dialog opened: the pay dialog is still the latest one shown.
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void walletLinksWithoutAUnionPlatformWaitAndTenpayResultReturnsToTheGame() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);
        // The wallet links carry a Base64 value without line breaks.
        String val = android.util.Base64.encodeToString("prepayid=wx1".getBytes(), android.util.Base64.NO_WRAP);

        assertTrue(tap(webView, "dh://pay?mod=weixinpay&val=" + val));
        // Both link schemes are taken by the client, but without a union platform they start
        // nothing: no callback, and the dialog stays open.
        assertTrue(tap(webView, "sdkpay://pay?mod=qpay&val=" + val));
        idle();
        assertTrue(paid.isEmpty());
        assertTrue(dialog.isShowing());

        // A tenpay callback URL with pay_result=0 reports PayCallBackGame and closes the dialog.
        assertTrue(tap(webView, server.baseUrl() + "/tenpay_callback.aspx?attach=attach&pay_result=0"));
        assertEquals(List.of("PayCallBackGame:"), paid);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void typedKeysAreLeftToThePageAndBackKeepsIt() throws Exception {
        Dialog dialog = pay();
        for (int key : new int[]{KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_ENTER}) {
            // The dialog does not take letter, delete or enter keys, so they reach the page.
            assertFalse("key " + key, dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        }
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Sends the matching key-up so the back press is complete; the dialog still stays open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loadErrorShowsTheNoDataViewWithReloadAndClose() throws Exception {
        Dialog dialog = pay();
        WebView webView = webView(dialog);
        String orderUrl = shadowOf(webView).getLastLoadedUrl();
        View noData = dialog.findViewById(ResourceUtil.getId("nodata_view", host));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error swaps the WebView for the no-data view.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", orderUrl);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // about:blank acts as a marker: if the offline reload loaded anything, the last URL would
        // change.
        webView.loadUrl("about:blank");
        click(dialog, "reload_btn");
        assertEquals("当前状态为无网络状态，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        click(dialog, "reload_btn");
        // Reloading while online goes back to the order URL that failed, not to the marker.
        assertEquals(orderUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, noData.getVisibility());

        click(dialog, "close_btn");
        // The close button on the no-data view opens another dialog instead of closing the pay
        // dialog at once.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
