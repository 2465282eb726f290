/*
 * Checks what DHSDKAPI init does at startup. Init sends one voucher request to the server
 * configured as "security", and the test reads that request back through server.recorded. Its
 * effects are then seen in CacheManager values and in which login channels report that they are
 * inited. Only channels named in the "oauthValueAndRoid" list are started. When the server answers
 * with errors, the voucher request is sent four times in total and then stops.
 */
package com.dalvadex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvadex.DHSDKAPI;
import com.dalvadex.SdkTestBase;
import com.dalvadex.login.channel.qq.QQApi;
import com.dalvadex.login.channel.taptap.TapApi;
import com.dalvadex.login.channel.wechat.WechatApi;
import com.dh.framework.manager.CacheManager;
import com.dh.platform.channel.demo.DHPlatform2demo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkInitTest extends SdkTestBase {

    @Test
    public void initSendsVoucherAndStartsListedChannels() throws Exception {
        setConfig("oauthValueAndRoid", new JSONArray("[\"phone\",\"guest\",\"wechat\",\"qq\",\"demo\"]"));
        Activity host = hostActivity();

        DHSDKAPI.getInstance().init(host);
        waitFor(() -> server.recorded("voucher").size() == 1);

        assertEquals("2.3.11", server.recorded("voucher").get(0));
        assertEquals("1", CacheManager.getString("openReg"));
        assertEquals("1001", CacheManager.getString("dh_appId"));
        // "qq" and "wechat" are in the list and get started. "taptap" is not, so TapApi stays
        // un-inited.
        assertTrue(QQApi.getInstance().isInited());
        assertTrue(WechatApi.getInstance().isInited());
        assertFalse(TapApi.getInstance().isInited());
        // The demo channel receives the host activity and is registered under the name "demo".
        assertSame(host, DHPlatform2demo.getInstance().initActivity);
        assertSame(DHPlatform2demo.getInstance(), DALVADEXPlatform.getInstance().getChannelImplyByName("demo"));
    }

    @Test
    public void voucherIsRetriedThreeTimesOnFailure() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // Port 0 gets a free loopback port. Every request gets a 500 with no body and is counted.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            calls.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // Pointing "security" at this server sends the voucher request here.
            setConfig("security", "http://localhost:" + failing.getAddress().getPort());
            DHSDKAPI.getInstance().init(hostActivity());
            // Four calls are the first try plus three retries. The later sleep and idle show that
            // no fifth call follows.
            waitFor(() -> calls.get() == 4);
            Thread.sleep(300);
            idle();
            assertEquals(4, calls.get());
        } finally {
            failing.stop(0);
        }
    }
}
