/*
 * Stand-in for the SDK's account and pay servers (login, passport, security, pay, media report),
 * which can't be had. A small HTTP server (com.sun.net.httpserver) with in-memory state that answers
 * every request the SDK sends, on one host. Started by main (port 8620 or args[0]) or by tests with
 * start(0). SMS codes are printed on its console (the stand-in SMS gateway).
 */
package com.dh.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntBinaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class AccountServer {
    public static final int OK = 10000, BAD_INPUT = 10001, WRONG_PASSWORD = 11001, NAME_TAKEN = 11003,
            NOT_ACTIVATED = 11004, WRONG_SEQ = 11005, TOKEN_INVALID = 11006, GUEST_BOUND = 11007,
            ALREADY_BOUND = 11008, DELETING = 11035, CODE_SENT = 12010, WRONG_CODE = 12011,
            BIND_TOKEN_INVALID = 20001;
    /** loginTypeCode: 1 account and password, 901 SMS code, 902 one-key phone; 2 guest, 3 third-party. */
    public static final int TYPE_ACCOUNT = 1, TYPE_GUEST = 2, TYPE_OAUTH = 3, TYPE_SMS = 901, TYPE_FLASH = 902;

    static class Account {
        String id, name, show, pwd, phone, nick, avatar, activation, realName, idCard;
        boolean guest, deleting;
        JsonArray binds = new JsonArray();
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final HttpServer http;
    private int nextId = 100001, nextOrder = 1;
    private int bindPhoneLevel;
    private String outage;
    private final Map<String, Account> byId = new HashMap<>(), byName = new HashMap<>(),
            byPhone = new HashMap<>(), guests = new HashMap<>(), oauth = new HashMap<>();
    private final Map<String, Object[]> tokens = new HashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>(), smsCodes = new HashMap<>();
    private final Map<String, Long> smsTimes = new HashMap<>();
    private final Map<String, JsonObject> orders = new HashMap<>();
    private final Map<String, List<String>> records = new HashMap<>();

    private AccountServer(int port) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public static AccountServer start(int port) {
        try {
            return new AccountServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("account server stand-in did not start: " + e, e);
        }
    }

    public static void main(String[] args) {
        AccountServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8620);
        System.out.println("Account server stand-in listening on " + server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    // ---- Java methods for tests: read or set state ----

    /** The last SMS code sent to a phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The id of the account with this name, phone or id, or null. */
    public synchronized String accountId(String account) {
        Account a = find(account);
        return a == null ? null : a.id;
    }

    /** Creates an account with a password (and a bound phone when not null); returns its id. */
    public synchronized String createAccount(String name, String password, String phone) {
        Account a = newAccount(name, name, md5(password));
        if (phone != null) {
            a.phone = phone;
            byPhone.put(phone, a);
        }
        return a.id;
    }

    /** The account is not activated until activateaccount sends this code; its logins answer 11004. */
    public synchronized void setNotActivated(String account, String code) {
        find(account).activation = code;
    }

    /** The account waits for deletion until cancellogoff; its logins answer 11035. */
    public synchronized void setWaitingForDeletion(String account) {
        find(account).deleting = true;
    }

    /** roleBindPhonePopLevel sent in every login's userinfo (0 = no prompt, 1 = once, 3 = forced). */
    public synchronized void setBindPhoneLevel(int level) {
        bindPhoneLevel = level;
    }

    /** The next request with this action answers HTTP 500, as from a server that is down. */
    public synchronized void failNext(String action) {
        outage = action;
    }

    /** Ends every live token of the account (valitoken then answers 11006). */
    public synchronized void expireTokens(String account) {
        String id = find(account).id;
        tokens.values().removeIf(t -> id.equals(t[0]));
    }

    /** {name, ID number} stored by idcard for the account, or null. */
    public synchronized String[] realName(String account) {
        Account a = find(account);
        return a == null || a.realName == null ? null : new String[]{a.realName, a.idCard};
    }

    /** The bindings of a guest as JSON: [{channel, account, accountid}]. */
    public synchronized String bindings(String guestId) {
        return byId.get(guestId).binds.toString();
    }

    /**
     * What the server recorded: "voucher" (SDK versions of GetVoucher), "order" (order JSON),
     * "alipay" and "paysdk" (decoded callback posts), "action" (pay action queries), "media" (reports),
     * "qrticket" (WeChat QR sdk tickets handed out by authgotqrcode), "login" (account ids logged in).
     */
    public synchronized List<String> recorded(String kind) {
        List<String> list = records.get(kind);
        return list == null ? new ArrayList<String>() : new ArrayList<>(list);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            String body = read(ex.getRequestBody());
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/media/upload_judge")) {
                out = bytes(media(body));
            } else {
                p.putAll(form(body));
                String host = "http://" + ex.getRequestHeaders().getFirst("Host");
                Object answer = handle(path, p, host);
                if (answer instanceof byte[]) {
                    type = "image/png";
                    out = (byte[]) answer;
                } else if (answer instanceof String) {
                    type = "text/html; charset=utf-8";
                    out = bytes((String) answer);
                } else if (answer == null) {
                    status = 404;
                    out = bytes(envelope(BAD_INPUT, "no such path: " + path, "").toString());
                } else {
                    out = bytes(answer.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = bytes(envelope(BAD_INPUT, String.valueOf(e), "").toString());
        }
        send(ex, status, type, out);
    }

    static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** A JSON envelope (JsonObject), an HTML page (String), a PNG (byte[]) or null for an unknown path. */
    private synchronized Object handle(String path, Map<String, String> p, String host) throws Exception {
        String action = p.containsKey("action") ? p.get("action") : "";
        if (action.equals(outage)) {
            outage = null;
            throw new IllegalStateException("down for " + action);
        }
        if (path.startsWith("/api/SDKInits/GetVoucher/")) {
            record("voucher", path.substring(path.lastIndexOf('/') + 1));
            return envelope(OK, "成功", "");
        } else if (path.equals("/api/Sign/GetRSANE")) {
            RSAPublicKey key = (RSAPublicKey) keys.getPublic();
            JsonObject ne = new JsonObject();
            ne.addProperty("modulusKey", key.getModulus().toString(16));
            ne.addProperty("exponentKey", key.getPublicExponent().toString(16));
            return envelope(OK, "成功", ne.toString());
        } else if (path.equals("/Native/AjaxQuickLoginSDK.ashx")) {
            return quickLogin(action, p, host);
        } else if (path.equals("/Native/AjaxRegSDKHandler.ashx")) {
            return passport(action, p);
        } else if (path.equals("/Native/AjaxLoginHandler_v3.ashx")) {
            Account a = checkPassword(p.get("username"), p.get("userpwd"));
            return a == null ? envelope(WRONG_PASSWORD, "账号或密码错误", "") : login(a, TYPE_ACCOUNT, null, host);
        } else if (path.equals("/DALVADEX/Action_UserLogin.aspx")) {
            return oauthLogin(action, p, host);
        } else if (path.equals("/Wbsrv/Check_Login_RealNameAuth.aspx")) {
            Account a = byToken(p.get("accountid"), p.get("token"));
            if (a == null) {
                return envelope(TOKEN_INVALID, "登录已失效", "");
            }
            JsonObject d = new JsonObject();
            d.addProperty("realNameAuth", a.realName != null);
            return envelope(OK, a.realName != null ? "已实名" : "未实名", d);
        } else if (path.equals("/pay/order")) {
            return order(p);
        } else if (path.equals("/sdk/alipay_callback.aspx") || path.equals("/sdk/paysdk_callback.aspx")) {
            return payCallback(path.contains("alipay") ? "alipay" : "paysdk", p);
        } else if (path.equals("/pay/action")) {
            record("action", p.toString());
            return page("支付", "<p>" + ("1".equals(p.get("back")) ? "支付完成" : "支付未完成") + "，返回游戏</p>");
        } else if (path.startsWith("/agreement/") || path.equals("/wap/index.aspx")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            String title = "user".equals(name) ? "用户协议" : "privacy".equals(name) ? "隐私政策" : "账号中心";
            return page(title, "<p>" + title + "（" + esc(name) + "）</p>");
        } else if (path.startsWith("/avatar/")) {
            return avatar(path);
        }
        return null;
    }

    private JsonObject quickLogin(String action, Map<String, String> p, String host) {
        switch (action) {
            case "mobileuserlogin": {
                String device = p.get("mobileinfo");
                if (empty(device)) {
                    return envelope(BAD_INPUT, "设备信息为空", "");
                }
                Account g = guests.get(device);
                if (g == null) {
                    g = newAccount("guest" + nextId, "游客" + nextId, null);
                    g.guest = true;
                    guests.put(device, g);
                }
                if (g.binds.size() > 0) {
                    JsonObject d = new JsonObject();
                    d.addProperty("accountid", g.id);
                    d.addProperty("account", g.name);
                    d.add("bindChannel", g.binds);
                    return envelope(GUEST_BOUND, "该游客账号已绑定，请使用绑定的账号登录", d);
                }
                return login(g, TYPE_GUEST, null, host);
            }
            case "sendphonecode": {
                String phone = p.get("mobile");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return envelope(BAD_INPUT, "手机号格式错误", "");
                }
                return sendCode(phone, "");
            }
            case "phonecodelogin": {
                String phone = p.get("mobile");
                if (!useCode(phone, p.get("phonecode"))) {
                    return envelope(WRONG_CODE, "验证码错误或已失效", "");
                }
                return login(phoneAccount(phone), TYPE_SMS, null, host);
            }
            case "valitoken": {
                Account a = byToken(p.get("accountid"), p.get("token"));
                if (a == null) {
                    return envelope(TOKEN_INVALID, "登录已失效，请重新登录", "");
                }
                return login(a, (Integer) tokens.get(p.get("token"))[1], p.get("token"), host);
            }
            case "getbindchannel": {
                Account g = byToken(p.get("guestid"), p.get("token"));
                if (g == null || !g.guest) {
                    return envelope(BIND_TOKEN_INVALID, "游客信息已失效", "");
                }
                return envelope(OK, "成功", g.binds);
            }
            case "mobilecodebind": {
                Account g = byToken(p.get("guestid"), p.get("token"));
                if (g == null || (!g.guest && g.phone != null)) {
                    return envelope(BIND_TOKEN_INVALID, "游客信息已失效", "");
                }
                String phone = p.get("mobile");
                if (!useCode(phone, p.get("phonecode"))) {
                    return envelope(WRONG_CODE, "验证码错误或已失效", "");
                }
                if (!g.guest) {
                    // The bind-phone prompt: the phone joins this account unless another account has it.
                    if (byPhone.containsKey(phone)) {
                        return envelope(ALREADY_BOUND, "该手机号已绑定其他账号", "");
                    }
                    g.phone = phone;
                    byPhone.put(phone, g);
                    return login(g, TYPE_ACCOUNT, null, host);
                }
                return bind(g, "phone", phoneAccount(phone), TYPE_SMS, host);
            }
            case "mobileuserbind": {
                Account g = byToken(p.get("guestid"), p.get("token"));
                if (g == null || !g.guest) {
                    return envelope(BIND_TOKEN_INVALID, "游客信息已失效", "");
                }
                Account a = checkPassword(p.get("username"), p.get("userpwd"));
                if (a == null) {
                    return envelope(WRONG_PASSWORD, "账号或密码错误", "");
                }
                return bind(g, "account", a, TYPE_ACCOUNT, host);
            }
            case "flashlogin": {
                String token = p.get("flashtoken");
                if (empty(token)) {
                    return envelope(BAD_INPUT, "一键登录凭证为空", "");
                }
                // The one-key token stands for the phone it carries; a token without one is its own identity.
                Matcher m = Pattern.compile("1\\d{10}").matcher(token);
                Account a = m.find() ? phoneAccount(m.group()) : oauth.get("flash:" + token);
                if (a == null) {
                    a = newAccount("flash" + nextId, "手机用户" + nextId, null);
                    oauth.put("flash:" + token, a);
                }
                return login(a, TYPE_FLASH, null, host);
            }
            case "authgotqrcode": {
                String ticket = hex(16);
                record("qrticket", ticket);
                return envelope(OK, "成功", ticket);
            }
            case "activateaccount": {
                Account a = byId.get(p.get("accountid"));
                if (a == null || a.activation == null || !a.activation.equals(p.get("seq"))) {
                    return envelope(WRONG_SEQ, "激活码错误", "");
                }
                a.activation = null;
                return envelope(OK, "激活成功", "");
            }
            case "cancellogoff": {
                Account a = byToken(p.get("accountid"), p.get("token"));
                if (a == null) {
                    return envelope(TOKEN_INVALID, "登录已失效，请重新登录", "");
                }
                a.deleting = false;
                return envelope(OK, "已取消注销申请", "");
            }
            default:
                return envelope(BAD_INPUT, "未知操作: " + action, "");
        }
    }

    private JsonObject passport(String action, Map<String, String> p) {
        switch (action) {
            case "accountreg": {
                String name = p.get("username"), pwd = p.get("userpwd");
                if (empty(name) || empty(pwd)) {
                    return envelope(BAD_INPUT, "账号或密码不能为空", "");
                }
                if (find(name) != null) {
                    return envelope(NAME_TAKEN, "该账号已存在", "");
                }
                return envelope(OK, "注册成功", newAccount(name, name, pwd.toLowerCase()).id);
            }
            case "sendphonecode": {
                Account a = find(p.get("account"));
                if (a == null) {
                    return envelope(BAD_INPUT, "账号不存在", "");
                }
                if (a.phone == null) {
                    // The SDK shows its "no phone bound" text for a code other than 10000 here.
                    return envelope(CODE_SENT, "当前账号没有绑定手机", "");
                }
                return sendCode(a.phone, mask(a.phone));
            }
            case "vailphonecode": {
                Account a = find(p.get("account"));
                if (a == null || a.phone == null || !useCode(a.phone, p.get("phonecode"))) {
                    return envelope(WRONG_CODE, "验证码错误或已失效", "");
                }
                String token = hex(16);
                resetTokens.put(token, a.id);
                return envelope(OK, "验证成功", token);
            }
            case "resetpwd": {
                Account a = find(p.get("account"));
                String pwd = p.get("userpwd");
                if (a == null || !a.id.equals(resetTokens.get(p.get("token")))) {
                    return envelope(TOKEN_INVALID, "验证已失效，请重新获取验证码", "");
                }
                if (empty(pwd)) {
                    return envelope(BAD_INPUT, "密码不能为空", "");
                }
                resetTokens.remove(p.get("token"));
                a.pwd = md5(pwd);
                return envelope(OK, "密码修改成功", "");
            }
            case "idcard": {
                Account a = byToken(p.get("userid"), p.get("token"));
                if (a == null) {
                    return envelope(TOKEN_INVALID, "登录已失效，请重新登录", "");
                }
                String name = p.get("acName"), card = p.get("acCard");
                if (empty(name) || card == null || !card.matches("\\d{15}|\\d{17}[\\dX]")) {
                    return envelope(BAD_INPUT, "姓名或身份证号码错误", "");
                }
                a.realName = name;
                a.idCard = card;
                return envelope(OK, "实名认证成功", "");
            }
            default:
                return envelope(BAD_INPUT, "未知操作: " + action, "");
        }
    }

    private JsonObject oauthLogin(String action, Map<String, String> p, String host) {
        String channel = p.get("channel"), cpdata = p.get("cpdata");
        JsonObject cp = null;
        try {
            cp = JsonParser.parseString(cpdata).getAsJsonObject();
        } catch (Exception e) {
            // cpdata that is not a JSON object is its own identity.
        }
        String who = cp == null ? cpdata : first(cp, "openid", "unionid", "code");
        if (empty(channel) || empty(who)) {
            return envelope(BAD_INPUT, "第三方授权信息为空", "");
        }
        Account a = oauth.get(channel + ":" + who);
        if (a == null) {
            String nick = cp == null ? null : first(cp, "name", "nickname");
            a = newAccount("u" + channel + "_" + nextId, empty(nick) ? "用户" + nextId : nick, null);
            a.avatar = cp == null ? null : first(cp, "avatar", "headimgurl");
            oauth.put(channel + ":" + who, a);
        }
        if ("oauthbindaccount".equals(action)) {
            Account g = byToken(p.get("guestid"), p.get("token"));
            if (g == null || !g.guest) {
                return envelope(BIND_TOKEN_INVALID, "游客信息已失效", "");
            }
            return bind(g, channel, a, TYPE_OAUTH, host);
        }
        if (!action.isEmpty()) {
            return envelope(BAD_INPUT, "未知操作: " + action, "");
        }
        return login(a, TYPE_OAUTH, null, host);
    }

    // ---- pay and media ----

    private String order(Map<String, String> p) throws IOException {
        JsonObject o = new JsonObject();
        String id = "DH" + System.currentTimeMillis() + (nextOrder++);
        o.addProperty("orderid", id);
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().equals("jsonData")) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        String amount = first(o, "price", "amount", "money");
        orders.put(id, o);
        record("order", o.toString());
        String alipay = "out_trade_no=" + id + "&total_amount=" + (amount == null ? "0" : amount)
                + "&subject=" + first(o, "productName", "product_name", "productId");
        return page("支付订单", "<p>订单号：" + id + "</p><p>金额：" + esc(String.valueOf(amount)) + "</p>"
                + "<p><a id=\"pay\" href=\"" + dhLink("callbackgame", o) + "\">确认支付</a></p>"
                + "<p><a id=\"alipay\" href=\"dh://pay?mod=alipay&val=" + enc(b64(alipay)) + "\">支付宝支付</a></p>"
                + "<p><a id=\"payfail\" href=\"" + dhLink("payfail", o) + "\">取消支付</a></p>");
    }

    private String payCallback(String kind, Map<String, String> p) {
        String posted = p.containsKey("resultCode") ? new String(Base64.getMimeDecoder().decode(
                p.get("resultCode").replace(' ', '+')), StandardCharsets.UTF_8) : p.toString();
        record(kind, posted);
        Matcher m = Pattern.compile("out_trade_no=\"?(\\w+)").matcher(posted);
        JsonObject o = m.find() ? orders.get(m.group(1)) : null;
        if (o == null) {
            return page("支付结果", "<p>已收到</p>");
        }
        if (posted.contains("9000")) {
            o.addProperty("status", "paid");
        }
        return page("支付结果", "<p>订单 " + m.group(1) + "：" + (o.has("status") ? "已支付" : "未支付") + "</p>"
                + "<p><a id=\"back\" href=\"" + dhLink("callbackgame", o) + "\">返回游戏</a></p>");
    }

    private synchronized String media(String body) {
        JsonObject e = JsonParser.parseString(body).getAsJsonObject();
        record("media", e.toString());
        JsonObject r = envelope(OK, "成功", "");
        r.addProperty("reportType", "client");
        if ("pay".equals(first(e, "eventName"))) {
            String money = first(e, "money");
            r.addProperty("data", empty(money) ? 0 : Double.parseDouble(money));
        }
        return r.toString();
    }

    private static String dhLink(String mod, JsonObject order) {
        // Plain base64 without padding: it survives a query parser whether or not it URL-decodes.
        return "dh://pay?mod=" + mod + "&jsonData=" + b64(order.toString()).replace("=", "");
    }

    private byte[] avatar(String path) throws IOException {
        int rgb = path.hashCode() & 0x7f7f7f | 0x404040;
        return png64((x, y) -> rgb);
    }

    /** A 64x64 PNG with the colour that rgb gives for each pixel (x, y). */
    static byte[] png64(IntBinaryOperator rgb) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 64; i++) {
            img.setRGB(i % 64, i / 64, rgb.applyAsInt(i % 64, i / 64));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- accounts, tokens and codes ----

    private Account newAccount(String name, String show, String pwd) {
        Account a = new Account();
        a.id = String.valueOf(nextId++);
        a.name = name;
        a.show = show;
        a.nick = show;
        a.pwd = pwd;
        byId.put(a.id, a);
        byName.put(name, a);
        return a;
    }

    private Account find(String account) {
        if (account == null) {
            return null;
        }
        Account a = byName.get(account);
        if (a == null) {
            a = byPhone.get(account);
        }
        return a != null ? a : byId.get(account);
    }

    private Account phoneAccount(String phone) {
        Account a = byPhone.get(phone);
        if (a == null) {
            a = newAccount(phone, mask(phone), null);
            a.phone = phone;
            byPhone.put(phone, a);
        }
        return a;
    }

    /** The account whose stored MD5 matches the MD5 of the RSA-decrypted password, or null. */
    private Account checkPassword(String name, String rsaHex) {
        Account a = find(name);
        if (a == null || a.pwd == null || empty(rsaHex)) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] raw = new BigInteger(rsaHex, 16).toByteArray();
            int size = (((RSAPublicKey) keys.getPublic()).getModulus().bitLength() + 7) / 8;
            byte[] block = new byte[size];
            int n = Math.min(raw.length, size);
            System.arraycopy(raw, raw.length - n, block, size - n, n);
            String plain = new String(c.doFinal(block), StandardCharsets.UTF_8);
            return md5(plain).equals(a.pwd) ? a : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The account of a live token, when it belongs to accountId. */
    private Account byToken(String accountId, String token) {
        Object[] t = token == null ? null : tokens.get(token);
        return t != null && t[0].equals(accountId) ? byId.get(accountId) : null;
    }

    private JsonObject sendCode(String phone, String datum) {
        Long last = smsTimes.get(phone);
        if (last != null && System.currentTimeMillis() - last < 60000) {
            return envelope(CODE_SENT, "验证码已发送，请60秒后再试", datum);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("[SMS] to " + phone + ": verification code " + code);
        return envelope(OK, "验证码已发送", datum);
    }

    /** Checks the code last sent to the phone; a matching code is used up. */
    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private JsonObject bind(Account g, String channel, Account a, int type, String host) {
        for (JsonElement e : g.binds) {
            if (channel.equals(e.getAsJsonObject().get("channel").getAsString())) {
                return envelope(ALREADY_BOUND, "该游客已绑定过此类账号", "");
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("channel", channel);
        b.addProperty("account", a.name);
        b.addProperty("accountid", a.id);
        g.binds.add(b);
        return login(a, type, null, host);
    }

    /** A login answer: the LoginReturn datum with a token; 11035 while deleting, 11004 while not activated. */
    private JsonObject login(Account a, int type, String token, String host) {
        record("login", a.id);
        if (token == null) {
            token = hex(16);
            tokens.put(token, new Object[]{a.id, type});
        }
        JsonObject info = new JsonObject();
        info.addProperty("nickname", a.nick);
        info.addProperty("headimgurl", a.avatar != null ? a.avatar : host + "/avatar/" + a.id + ".png");
        info.addProperty("roleBindPhonePopLevel", bindPhoneLevel);
        info.addProperty("roleBindPhonePopValue", a.phone == null ? 1 : 0);
        JsonObject d = new JsonObject();
        d.addProperty("accountid", a.id);
        d.addProperty("account", a.name);
        d.addProperty("showAccount", a.show);
        d.addProperty("token", token);
        d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        d.addProperty("loginTypeCode", type);
        d.addProperty("isGuest", a.guest);
        d.add("userinfo", info);
        d.add("bindChannel", a.binds);
        if (a.deleting) {
            return envelope(DELETING, "账号正处于注销审核期", d);
        }
        return a.activation != null ? envelope(NOT_ACTIVATED, "账号未激活", d) : envelope(OK, "登录成功", d);
    }

    // ---- small helpers ----

    private static JsonObject envelope(int code, String info, Object datum) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", code);
        r.addProperty("resultInfo", info);
        r.add("datum", datum instanceof JsonElement ? (JsonElement) datum : new JsonPrimitive(String.valueOf(datum)));
        return r;
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    private void record(String kind, String value) {
        List<String> list = records.get(kind);
        if (list == null) {
            records.put(kind, list = new ArrayList<>());
        }
        list.add(value);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
                return e.getAsString();
            }
        }
        return null;
    }

    static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private String hex(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return String.format("%0" + (n * 2) + "x", new BigInteger(1, b));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
