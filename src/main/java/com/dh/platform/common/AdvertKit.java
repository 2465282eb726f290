/*
 * Bridges a main platform implementation and a list of extra plugin platforms, all named in a
 * bundled JSON config asset, and reports login, register and pay events to a server endpoint. An
 * instance is built per plugin with a media name and money unit. Its request method sends the
 * event with cached channel, product and account data, merges the server's reply into the caller's
 * JSON, and then always hands it to response. response decides whether the callback's onServer or
 * onClient fires. The static side loads the config once, builds and caches the platform objects,
 * and wraps SDK callbacks so each result also reaches every plugin's callback.
 */
package com.dh.platform.common;

import android.content.Context;
import android.text.TextUtils;

import com.dh.DALVADEXConst;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.DHPlatform;
import com.dh.platform.IDHPlatformUnion;
import com.dh.platform.entities.DHPlatformPayInfo;
import com.dh.platform.utils.PlatformUtils;
import com.dh.server.DHUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertKit {
    /**
     * Used by the static callback wrapper, which has no instance and so cannot use mTag.
     */
    protected final static String logPrefix = "DHUnion#advert";

    //<editor-fold desc="Constructor">
    protected final String mName;
    /**
     * Per-instance log tag derived from the zone; every instance log call uses it.
     */
    protected final String mTag;
    /**
     * Upper-cased zone; appended to the client upload event names in response, e.g.
     * SDK_CLIENT_LOGIN_UPLOAD_ABC.
     */
    protected final String mZone;
    /**
     * Money unit; when it equals 分 the pay amount is scaled to an integer, otherwise the decimal
     * value from request is kept.
     */
    protected final String mUnit;

    /**
     * Uses the media name as the zone as well, so the name must be non-null.
     */
    public AdvertKit(String name, String unit) {
        this(name, unit, name);
    }

    /**
     * zone must be non-null because it is upper-cased. For example, zone "Abc" gives mZone "ABC"
     * and mTag "DHUnion#advert.abc".
     */
    public AdvertKit(String name, String unit, String zone) {
        mName = name;
        mZone = zone.toUpperCase(); // upper-case
        mTag = "DHUnion#advert." + mZone.toLowerCase(); // lower-case
        mUnit = unit;
    }

    /**
     * response calls onServer when the merged JSON has reportType "server" and onClient otherwise.
     * Neither is called for a pay whose amount is not positive.
     */
    public interface Callback<Result> {
        void onClient(Result result);

        void onServer(Result result);
    }

    /**
     * Accepts a JSONObject or anything whose string form is JSON text. If parsing fails, it only
     * logs and returns, so the callback never fires.
     */
    public void pay(Object caller, Callback<JSONObject> callback) {
        JSONObject object;
        if (caller instanceof JSONObject) {
            object = (JSONObject) caller;
        } else {
            try {
                String payload = String.valueOf(caller);
                object = new JSONObject(payload);
            } catch (Throwable e) {
                Log.e(mTag, e.toString());
                return;
            }
        }
        request("pay", object, callback);
    }

    /**
     * A call with a value statically typed as JSONObject binds here rather than to the Object
     * overload. Here null becomes an empty object, which ends as a discarded pay in response.
     */
    public void pay(JSONObject caller, Callback<JSONObject> callback) {
        request("pay", caller != null ? caller : new JSONObject(), callback);
    }

    public void login(JSONObject caller, Callback<JSONObject> callback) {
        request("login", caller != null ? caller : new JSONObject(), callback);
    }

    public void logout(JSONObject caller, Callback<JSONObject> callback) {
        request("logout", caller != null ? caller : new JSONObject(), callback);
    }

    public void upgrade(JSONObject caller, Callback<JSONObject> callback) {
        request("upgrade", caller != null ? caller : new JSONObject(), callback);
    }

    public void register(JSONObject caller, Callback<JSONObject> callback) {
        request("register", caller != null ? caller : new JSONObject(), callback);
    }
    //</editor-fold>

    //<editor-fold desc="Request">
    public void request(String event, JSONObject object, Callback<JSONObject> callback) {
        Log.d(mTag, "request " + event);
        try {
            Context context = DHFramework.getInstance().getContext();

            // Put params & Request
            ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
            params.put("media", mName);
            params.put("devOs", "android");
            params.put("eventName", event);
            if ("pay".equals(event)) {
                // currency_amount is read as an int in the smallest unit and divided by 100 to two
                // places, rounding half up. An optional discount scale from the cache then
                // multiplies it. For example, 1250 gives 12.50, and a scale "0.8" gives 10.000,
                // because multiplying adds the scales.
                BigDecimal result = BigDecimal.valueOf(object.optInt("currency_amount"));
                BigDecimal divisor = BigDecimal.valueOf(100);
                result = result.divide(divisor, 2, RoundingMode.HALF_UP);
                String scale = CacheManager.getString("dh_scale_price_discount");
                if (!TextUtils.isEmpty(scale) /* 获取计价折扣系数 */) {
                    // A non-numeric scale string throws NumberFormatException here, which the
                    // outer catch turns into a response call before "data" is set.
                    BigDecimal value = new BigDecimal(scale);
                    result = result.multiply(value);
                }
                String value = result.toString();
                // "data" is the decimal string that response reads back; "money" carries the same
                // value to the server.
                object.put("data", value);
                params.put("money", value);
            }
            params.put("channel", CacheManager.getString("dh_channelId"));
            params.put("productId", CacheManager.getString("dh_appId"));
            params.put("mainChannel", CacheManager.getString("dh_mainchannel"));
            params.put("secondChannel", CacheManager.getString("dh_secochannel"));
            params.put("roleId", DHPlatform.getGameUserInfo().getRoleId());
            params.put("accountId", CacheManager.getString("accountid"));
            Log.d(mTag, "params -> " + params);
            String url = DHUrl.queryUrl(context, "media_upload_judge", null);
            DHHttpUtils.postJson(context, url, params, new DHHttpCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.d(mTag, "request onSuccess: " + result);
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject response;
                        try {
                            response = new JSONObject(result);
                            // Copies every top-level key of the reply into the caller's object,
                            // replacing keys of the same name, such as reportType or data.
                            Iterator<String> iterator = response.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                try {
                                    Object value = response.opt(key);
                                    object.put(key, value);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(mTag, "request onError: " + e + ", " + result);
                        }
                    }
                    // Runs even when the body is empty or not JSON, so the caller still gets a
                    // result, just without server fields.
                    AdvertKit.this.response(event, object, callback);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.e(mTag, "request onFailure: " + errorNo + ", " + strMsg);
                    AdvertKit.this.response(event, object, callback);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(mTag, e.toString());
            response(event, object, callback);
        }
    }

    /**
     * With no reportType from the server, report is "error", which takes the client path.
     */
    public void response(String event, JSONObject object, Callback<JSONObject> callback) {
        Log.d(mTag, "response " + event);
        try {
            String report = object.optString("reportType", "error");
            Log.w(mTag, event + " by " + report);
            switch (event) {
                // Has no break, on purpose: after validating and adding unit and amount, pay falls
                // through into the shared login and register handling.
                case "pay": {
                    // "data" comes from request as a decimal string. If it is missing or not
                    // parseable, it becomes 0 and the pay is discarded below.
                    Number data = object.optDouble("data", 0);
                    // With unit 分, the yuan value is scaled to an int, so 12.5 becomes 1250. It is
                    // rounded to the nearest fen, so 0.29 gives 29 despite the double's error.
                    if ("分".equals(mUnit)) {
                        data = (int) Math.round(data.doubleValue() * 100);
                    }
                    double value = data.doubleValue();
                    // A discarded pay returns before either callback method, so the caller hears
                    // nothing.
                    if (Double.isNaN(value) || value <= 0) {
                        Log.e(mTag, event + " discard " + data);
                        return;
                    }
                    // "amount" is a Double for a non-fen unit and an Integer in fen, e.g. 12.5
                    // stays 12.5 or becomes 1250.
                    object.put("unit", mUnit);
                    object.put("amount", data);
                }
                case "login":
                case "register": {
                    try {
                        // Exceptions from the callback are caught here, so a failing onServer or
                        // onClient does not reach the outer catch.
                        if (report.equals("server")) {
                            callback.onServer(object);
                        } else {
                            callback.onClient(object);
                            // The "pay" case is reachable only through the outer fall-through. Its
                            // upload log carries amount, unit, report and the order id taken from
                            // "orderid".
                            switch (event) {
                                case "login": {
                                    DHLogger.d("000000::SDK_CLIENT_LOGIN_UPLOAD_" + mZone, "401", DHLogJson.Json()
                                            .log(report)
                                            .toJson());
                                }
                                break;
                                case "register": {
                                    DHLogger.d("000000::SDK_CLIENT_CREATEROLE_UPLOAD_" + mZone, "401", DHLogJson.Json()
                                            .log(report)
                                            .toJson());
                                }
                                break;
                                case "pay": {
                                    DHLogger.d("000000::SDK_CLIENT_PAY_UPLOAD_" + mZone, "401", DHLogJson.Json()
                                            .log(new JSONObject()
                                                    .put("amount", object.opt("amount"))
                                                    .put("unit", mUnit)
                                                    .put("report", report)
                                                    .toString())
                                            .data("sdk_server_order", object.optString("orderid"))
                                            .toJson());
                                }
                                break;
                                default: {
                                }
                                break;
                            }
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                        Log.e(mTag, e.toString());
                    }
                }
                break;
                // Events other than pay, login and register, such as logout and upgrade, always go
                // to onClient, whatever reportType says.
                default: {
                    callback.onClient(object);
                }
                break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(mTag, e.toString());
        }
    }
    //</editor-fold>

    //<editor-fold desc="Parser">
    private static volatile JSONObject advertConfig;

    /**
     * Reads the asset once under a class lock. If the read or parse fails for any reason, an empty
     * object is cached instead, so later calls neither retry nor throw, and every lookup simply
     * finds nothing.
     */
    protected static JSONObject loadConfig() {
        if (advertConfig == null) {
            synchronized (AdvertKit.class) {
                if (advertConfig == null) {
                    try {
                        Context context = DHFramework.getInstance().getContext();
                        JSONObject object;
                        try (ByteArrayOutputStream outputStream = new ByteArrayOutputStream()) {
                            try (InputStream inputStream = context.getAssets().open("dh_advert_config.json")) {
                                int n = 0;
                                byte[] chunk = new byte[256];
                                // Copies the asset in 256-byte chunks until read returns -1 at end
                                // of stream.
                                while ((n = inputStream.read(chunk)) > 0) {
                                    outputStream.write(chunk, 0, n);
                                }
                            }
                            String payload = outputStream.toString("UTF-8");
                            object = new JSONObject(payload);
                        }
                        advertConfig = object;
                    } catch (Throwable e) {
                        Log.e(e.toString());
                        advertConfig = new JSONObject();
                    }
                }
            }
        }
        return advertConfig;
    }
    //</editor-fold>

    //<editor-fold desc="Platform">
    private static volatile String[] mNames;
    private static volatile IDHSDKCallback[] mCallbacks;
    private static volatile IDHPlatformUnion[] mPlatforms;
    private static String mPName;
    private static IDHPlatformUnion mPImpl;

    /**
     * Names come from the "platform" array, or from "plugins" if it is absent, and an empty array
     * is used if neither exists. The result is cached after the first call, so later config
     * changes are not seen.
     */
    public static String[] getNames() {
        String[] names = mNames;
        if (names == null) {
            JSONArray platform = loadConfig().optJSONArray("platform");
            if (platform == null) {
                platform = loadConfig().optJSONArray("plugins");
            }
            if (platform == null) {
                names = new String[0];
            } else {
                names = new String[platform.length()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = platform.optString(i);
                }
            }
            mNames = names;
        }
        return names;
    }

    /**
     * Reuses the cached array and replaces it only when it is shorter than the platform list. Each
     * call re-reads every platform's current callback. A null platform, or a slot beyond the
     * count, yields null, so callers must skip nulls.
     */
    public static IDHSDKCallback[] getCallbacks() {
        IDHPlatformUnion[] items = getPlatforms();
        IDHSDKCallback[] array = mCallbacks;
        int count = items.length;
        if (array == null || array.length < count) {
            array = new IDHSDKCallback[count];
            mCallbacks = array;
        }
        for (int i = 0; i < array.length; i++) {
            array[i] = (i < count && items[i] != null) ? items[i].getDALVADEXCallback() : null;
        }
        return array;
    }

    /**
     * Creates one platform per configured name, in config order, and caches the array. Entries can
     * be null if creation yields nothing, which is why every loop over it checks for null.
     */
    public static IDHPlatformUnion[] getPlatforms() {
        IDHPlatformUnion[] array = mPlatforms;
        if (array == null) {
            String[] names = getNames();
            array = new IDHPlatformUnion[names.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = PlatformUtils.createPlatform(names[i]);
            }
            mPlatforms = array;
        }
        return array;
    }

    /**
     * Prefers "channel" and falls back to "targetChannelName". The first result, even an empty
     * one, is cached.
     */
    public static String getPlatformName() {
        String value = mPName;
        if (value == null) {
            value = loadConfig().optString("channel");
            if (value.isEmpty()) {
                value = loadConfig().optString("targetChannelName");
            }
            mPName = value;
        }
        return value;
    }

    /**
     * Cached after the first creation. A null result is not cached, so creation is tried again on
     * the next call.
     */
    public static IDHPlatformUnion getPlatformImpl() {
        IDHPlatformUnion value = mPImpl;
        if (value == null) {
            value = PlatformUtils.createPlatform(getPlatformName());
            mPImpl = value;
        }
        return value;
    }
    //</editor-fold>

    //<editor-fold desc="Callback">
    public static IDHSDKCallback getCallback(IDHSDKCallback callback) {
        return getCallback(callback, null);
    }

    /**
     * Returns a wrapper that first hands the raw result to the given callback, swallowing its
     * exceptions, and then broadcasts it to every plugin callback from getCallbacks. payment is
     * only read for pay results.
     */
    public static IDHSDKCallback getCallback(IDHSDKCallback callback, DHPlatformPayInfo payment) {
        return new IDHSDKCallback() {
            @Override
            public void onDALVADEXResult(int action, final int status, String object) {
                try {
                    if (callback != null) {
                        callback.onDALVADEXResult(action, status, object);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // For a pay result carrying an orderId, the string passed on to plugins is
                // replaced by product and price JSON. Its orderid and currency_amount keys are the
                // ones response and request read. Without an orderId, the original string is
                // forwarded unchanged.
                if (action == DALVADEXConst.REQ_PAY) {
                    String orderId = null;
                    try {
                        JSONObject output = new JSONObject(object);
                        orderId = output.optString("orderId");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    try {
                        Log.e(logPrefix, "order is " + orderId);
                        if (!TextUtils.isEmpty(orderId)) {
                            object = new JSONObject()
                                    .put("content_name", payment.getProName())
                                    .put("content_id", payment.getProId())
                                    .put("content_type", payment.getProName())
                                    .put("orderid", orderId)
                                    .put("currency_amount", payment.getPrice())
                                    .toString();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                Log.d(logPrefix, "(" + action + ", " + status + ", " + object + ")");
                // Each plugin call is isolated in its own try, so one failing plugin does not stop
                // the rest.
                IDHSDKCallback[] callbacks = getCallbacks();
                for (IDHSDKCallback holder : callbacks) {
                    if (holder != null) {
                        try {
                            holder.onDALVADEXResult(action, status, object);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }
    //</editor-fold>
}
