package com.dh.platform.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.provider.Settings;

import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.DHPlatform;
import com.dh.callback.IDHSDKCallback;
import com.dh.platform.channel.adtest.DHPlatform2adtest;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.entities.DHPlatformGameUserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** An advert pay report to media_upload_judge, and the Shumei device id. */
public class AdvertAndShumeiTest extends SdkTestBase {

    @Test
    public void payReportCarriesTheSessionAndReachesTheClientCallback() throws Exception {
        setConfig("firstlogin", "guest");
        Activity host = hostActivity();
        DHSDKAPI.getInstance().init(host);
        DHSDKAPI.getInstance().login(host, listener);
        String accountId = success(next()).getString("accountid");
        DHPlatformGameUserInfo role = new DHPlatformGameUserInfo();
        role.setRoleId("role-7");
        DHPlatform.setGameUserInfo(role);
        // With 0.8, the 1250 reported below becomes amount 1000 in 分, and money "10.000": 1000 分
        // is 10 yuan, written with three decimals.
        CacheManager.put("dh_scale_price_discount", "0.8");

        List<JSONObject> client = new ArrayList<>();
        AdvertKit.Callback<JSONObject> callback = new AdvertKit.Callback<JSONObject>() {
            public void onClient(JSONObject result) { client.add(result); }
            // A server report adds null, so it would break the single-client-result check below.
            public void onServer(JSONObject result) { client.add(null); }
        };
        AdvertKit kit = new AdvertKit("demo", "分");
        ShadowLog.clear();
        // Has no currency_amount, so it is discarded with a log line. Waiting for that log keeps
        // the two reports in order.
        kit.pay(new JSONObject().put("orderid", "free"), callback);
        waitFor(() -> logs("DHUnion#advert.demo").contains("pay discard"));
        kit.pay(new JSONObject().put("currency_amount", 1250).put("orderid", "o-1"), callback);
        waitFor(() -> !client.isEmpty());

        // The pay is the second media upload recorded, so one upload comes before it.
        JSONObject sent = new JSONObject(server.recorded("media").get(1));
        assertEquals("pay", sent.getString("eventName"));
        assertEquals("10.000", sent.getString("money"));
        assertEquals(accountId, sent.getString("accountId"));
        assertEquals("role-7", sent.getString("roleId"));
        assertEquals("1000", sent.getString("channel"));
        assertEquals("1001", sent.getString("productId"));
        assertEquals(1, client.size());
        JSONObject result = client.get(0);
        assertEquals("client", result.getString("reportType"));
        assertEquals(1000, result.getInt("amount"));
        assertEquals("分", result.getString("unit"));
        assertEquals("o-1", result.getString("orderid"));
    }

    @Test
    public void advertFrontReachesTheConfiguredChannelAndPlugins() throws Exception {
        // Names adtest as both the channel and a plugin.
        setStatic(AdvertKit.class, "advertConfig", new JSONObject("{\"channel\":\"adtest\",\"plugins\":[\"adtest\"]}"));
        DHPlatform2adtest channel = DHPlatform2adtest.getInstance();
        AdvertPlatform front = new AdvertPlatform() {
            public String sdkVersion() { return "1.0"; }
            public void execExtended(Activity activity, String json, IDHSDKCallback callback) { }
            public IDHSDKCallback getDALVADEXCallback() { return mCallback; }
        };
        Activity host = hostActivity();
        List<String> game = new ArrayList<>();
        DHPlatformPayInfo pay = new DHPlatformPayInfo();
        pay.setProId("p-1");
        pay.setProName("Gems");
        pay.setPrice(600);

        front.init(host, (request, code, data) -> { });
        front.setGameUserInfo(host, "enter", new DHPlatformGameUserInfo());
        front.onResume(host);
        front.pay(host, pay, (request, code, data) -> game.add(request + "," + code + "," + data));

        assertEquals("[2,0,{\"orderId\":\"o-9\"}]", game.toString());
        // init reaches adtest once, but user info and resume reach it twice, once as the channel
        // and once as a plugin.
        assertEquals("[init, user enter, user enter, resume, resume]", channel.heard.subList(0, 5).toString());
        // Drops the first four characters, the request and code with their commas, leaving the
        // JSON of the event.
        JSONObject event = new JSONObject(channel.heard.get(5).substring(4));
        assertEquals("o-9", event.getString("orderid"));
        // The price arrives unchanged as 600.
        assertEquals(600, event.getInt("currency_amount"));
        assertEquals("p-1", event.getString("content_id"));
        assertEquals("Gems", event.getString("content_name"));
    }

    @Test
    public void shumeiDeviceIdIsCachedAtTheAppStart() throws Exception {
        // Lets the work done at app start cache the id.
        idle();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        // %064x restores the leading zeros that BigInteger drops, giving exactly 64 lowercase hex
        // digits after "SM".
        String expected = "SM" + String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
                .digest(("sm_demo_org|sm_demo_app|" + androidId + "|" + app.getPackageName()).getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, CacheManager.getString("shumei_deviceid"));
    }

    private static String logs(String tag) {
        // Joins all messages for the tag with newlines so that contains can search the whole log.
        StringBuilder out = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }
}
