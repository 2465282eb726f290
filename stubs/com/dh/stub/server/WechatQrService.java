/*
 * Stand-in for WeChat's QR login service (open.weixin.qq.com hands out the QR code,
 * long.open.weixin.qq.com answers its scan state), which can't be had. The WeChat OpenSDK's QR path
 * (DiffDevOAuth) asks it over https; install() starts this small HTTP server on this machine and
 * routes https requests to those two hosts to it, while other https addresses pass on unchanged.
 * A QR request is checked against the app id it serves and the sdk tickets that the account server
 * stand-in handed out. The phone's side (scan, confirm, cancel) is a Java call for tests and runs.
 */
package com.dh.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class WechatQrService {
    /** Scan states as the poll answers them (wx_errcode). */
    public static final int WAITING = 408, SCANNED = 404, CONFIRMED = 405, CANCELLED = 403, EXPIRED = 402;
    private static final String QR_HOST = "open.weixin.qq.com", POLL_HOST = "long.open.weixin.qq.com";
    /** A QR code expires after 5 minutes; a poll is held up to 2 s for the state to change. */
    private static final long EXPIRY_MS = 5 * 60 * 1000, HOLD_MS = 2000;

    private static volatile WechatQrService current;
    private static boolean routed;

    static class QrCode {
        final long created = System.currentTimeMillis();
        int state = WAITING;
        String authCode;
    }

    private final AccountServer accounts;
    private final String appId;
    private final HttpServer http;
    private final Map<String, QrCode> codes = new HashMap<>();
    private String lastUuid;

    private WechatQrService(AccountServer accounts, String appId) throws IOException {
        this.accounts = accounts;
        this.appId = appId;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        // Held polls must not hold up other requests.
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "wechat-qr-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    /**
     * Starts the service for the WeChat app id that the game registered, and from now on routes the
     * two WeChat hosts to it (the last one started).
     */
    public static synchronized WechatQrService install(AccountServer accounts, String appId) {
        try {
            if (!routed) {
                // Made before the factory is set, so it keeps the JVM's own https handler.
                final URL https = new URL("https://localhost/");
                URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                    @Override
                    protected URLConnection openConnection(URL u) throws IOException {
                        WechatQrService service = current;
                        if (service != null && (QR_HOST.equals(u.getHost()) || POLL_HOST.equals(u.getHost()))) {
                            return new URL("http://localhost:" + service.http.getAddress().getPort() + u.getFile()).openConnection();
                        }
                        return new URL(https, u.toExternalForm()).openConnection();
                    }
                });
                routed = true;
            }
            current = new WechatQrService(accounts, appId);
            return current;
        } catch (IOException e) {
            throw new IllegalStateException("WeChat QR stand-in did not start: " + e, e);
        }
    }

    /** Stops the service; the two WeChat hosts stay routed here, so they can't be reached until the next install(). */
    public void stop() {
        http.stop(0);
    }

    // ---- the phone's side ----

    /** The uuid of the QR code handed out last (the one the phone sees), or null. */
    public synchronized String lastUuid() {
        return lastUuid;
    }

    /** The user scans the QR code. */
    public synchronized void scan(String uuid) {
        move(uuid, WAITING, SCANNED, null);
    }

    /** The user confirms the login on the phone: the poll answers this auth code. */
    public synchronized void confirm(String uuid, String authCode) {
        move(uuid, SCANNED, CONFIRMED, authCode);
    }

    /** The user cancels on the phone. */
    public synchronized void cancel(String uuid) {
        move(uuid, SCANNED, CANCELLED, null);
    }

    private void move(String uuid, int from, int to, String authCode) {
        QrCode code = codes.get(uuid);
        if (code == null || state(code) != from) {
            throw new IllegalStateException("QR code " + uuid + " is not in state " + from);
        }
        code.state = to;
        code.authCode = authCode;
        notifyAll();
    }

    private static int state(QrCode code) {
        boolean open = code.state == WAITING || code.state == SCANNED;
        return open && System.currentTimeMillis() - code.created > EXPIRY_MS ? EXPIRED : code.state;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            Map<String, String> q = AccountServer.form(ex.getRequestURI().getRawQuery());
            String path = ex.getRequestURI().getPath();
            if (path.equals("/connect/sdk/qrconnect")) {
                answer = qrCode(q);
            } else if (path.equals("/connect/l/qrconnect")) {
                answer = poll(q);
            } else {
                status = 404;
                answer = error(404, "no such path: " + path);
            }
        } catch (Exception e) {
            status = 500;
            answer = error(500, String.valueOf(e));
        }
        AccountServer.send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JsonObject qrCode(Map<String, String> q) throws Exception {
        if (!appId.equals(q.get("appid"))) {
            return error(40013, "invalid appid");
        }
        if (!"snsapi_userinfo".equals(q.get("scope"))) {
            return error(40014, "invalid scope");
        }
        boolean signed = false;
        for (String ticket : accounts.recorded("qrticket")) {
            String source = "appid=" + appId + "&noncestr=" + q.get("noncestr") + "&sdk_ticket=" + ticket
                    + "&timestamp=" + q.get("timestamp");
            signed |= sha1Hex(source).equalsIgnoreCase(q.get("signature"));
        }
        if (!signed) {
            return error(40015, "invalid signature");
        }
        String uuid = UUID.randomUUID().toString().replace("-", "");
        codes.put(uuid, new QrCode());
        lastUuid = uuid;
        JsonObject qrcode = new JsonObject();
        qrcode.addProperty("qrcodebase64", Base64.getEncoder().encodeToString(png(uuid)));
        JsonObject r = new JsonObject();
        r.addProperty("errcode", 0);
        r.addProperty("uuid", uuid);
        r.addProperty("appname", appId);
        r.add("qrcode", qrcode);
        return r;
    }

    /** A long poll: answers once the state differs from the last one the SDK saw, or after HOLD_MS. */
    private synchronized JsonObject poll(Map<String, String> q) throws InterruptedException {
        QrCode code = codes.get(q.get("uuid"));
        JsonObject r = new JsonObject();
        if (code == null) {
            r.addProperty("wx_errcode", 500);
            return r;
        }
        int last = q.containsKey("last") ? Integer.parseInt(q.get("last")) : WAITING;
        long end = System.currentTimeMillis() + HOLD_MS;
        for (long left; state(code) == last && (left = end - System.currentTimeMillis()) > 0; ) {
            wait(left);
        }
        int state = state(code);
        r.addProperty("wx_errcode", state);
        if (state == CONFIRMED) {
            r.addProperty("wx_code", code.authCode);
        }
        return r;
    }

    private static JsonObject error(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("errcode", code);
        r.addProperty("errmsg", message);
        return r;
    }

    /** A 64x64 PNG of 8x8 black and white modules drawn from the uuid. */
    private static byte[] png(String uuid) throws IOException {
        long bits = uuid.hashCode() * 0x9E3779B97F4A7C15L;
        return AccountServer.png64((x, y) -> (bits >>> (y / 8 * 8 + x / 8) & 1) == 0 ? 0xFFFFFF : 0x000000);
    }

    private static String sha1Hex(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }
}
