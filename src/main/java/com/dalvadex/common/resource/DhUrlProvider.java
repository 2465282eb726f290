/*
 * Loads the SDK's JSON settings into CacheManager and answers questions from them. init() reads
 * the text from the "dalvadex_config" shared preference, or from the bundled asset when that is
 * empty, and stores every top-level value as a string. The static checks then read those cached
 * strings, so they only see configured values after init() has run. The URL getters ask
 * DHUrl.queryUrl for a named endpoint and sometimes append a fixed path or query string.
 */
package com.dalvadex.common.resource;

import android.content.Context;
import android.text.TextUtils;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.utils.DHSPUtils;
import com.dh.logsdk.log.Log;
import com.dh.server.DHUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装url提供
 */
public final class DhUrlProvider {
    private static DhUrlProvider INSTANCE = new DhUrlProvider();

    private DhUrlProvider() {
    }

    public static DhUrlProvider getInstance() {
        return INSTANCE;
    }

    private String cachedName;
    private String cachedUrl;
    private String cachedTag;

    /**
     * A value of "1" or an empty string means open. Any other value, such as "0", means closed. A
     * JSON null stored by init() also becomes "", so it counts as open.
     */
    public static boolean isRegOpen() {
        String reg = CacheManager.getString("openReg");
        return reg.equals("1")
                || reg.equals("");
    }

    public static boolean isLoginOpen() {
        String login = CacheManager.getString("openLogin");
        return login.equals("1")
                || login.equals("");
    }

    public static boolean isFirstLoginGuest() {
        return CacheManager.getString("firstlogin").equals("guest");
    }

    /**
     * Each endpoint getter passes a fixed key to DHUrl.queryUrl with a null third argument. The
     * result depends entirely on what that lookup holds for the key.
     */
    public static String getNoticeUrl(Context context) {
        return DHUrl.queryUrl(context, "notice", null);
    }

    private static String getStaticConfigUrl(Context context) {
        return DHUrl.queryUrl(context, "static_config", null);
    }

    public static String getLoginUrl(Context context) {
        return DHUrl.queryUrl(context, "login", null);
    }

    private static String getOrderPayUrl(Context context) {
        return DHUrl.queryUrl(context, "order_pay", null);
    }

    public static String getPassportUrl(Context context) {
        return DHUrl.queryUrl(context, "passport", null);
    }

    public static String getSecurityUrl(Context context) {
        return DHUrl.queryUrl(context, "security", null);
    }

    private static String getUniversalLinkUrl(Context context) {
        return DHUrl.queryUrl(context, "universal_link", null);
    }

    private static String getUserAgreementUrl(Context context) {
        return DHUrl.queryUrl(context, "useragreement_link", null);
    }

    public static String getPrivacyAgreementUrl(Context context) {
        return DHUrl.queryUrl(context, "privacyagreement_link", null);
    }

    private static String getIndulgeAgreementUrl(Context context) {
        return DHUrl.queryUrl(context, "indugleagreement_link", null);
    }

    private static String getPaySuccessCallbackUrl(Context context) {
        return DHUrl.queryUrl(context, "sdkpayHost", null) + "/sdk/paysdk_callback.aspx";
    }

    public static String getAlipayCallbackUrl(Context context) {
        return DHUrl.queryUrl(context, "sdkpayHost", null) + "/sdk/alipay_callback.aspx";
    }

    /**
     * The back and cancel URLs share one base and differ only in the query: back=1 here, back=0 in
     * the cancel variant.
     */
    public static String getApiPayBackUrl(Context context) {
        return DHUrl.queryUrl(context, "apipayaction_link", null) + "?back=1";
    }

    public static String getApiPayCancelUrl(Context context) {
        return DHUrl.queryUrl(context, "apipayaction_link", null) + "?back=0";
    }

    private static String getWebviewPayCallback() {
        return CacheManager.getString("webview_pay_callback");
    }

    public static String getApiPayActionUrl(Context context) {
        return DHUrl.queryUrl(context, "apipayaction_link", null);
    }

    /**
     * Lines are joined with no separator, because readLine drops line endings. That is harmless
     * for JSON, but it would merge words across lines in plain text. On an I/O or encoding error
     * the error is logged and whatever was read so far is returned, which is an empty string if
     * the asset cannot be opened.
     */
    private static String readAssetText(Context context, String fileName) {
        StringBuffer buffer = new StringBuffer();
        try {
            InputStreamReader inputReader = new InputStreamReader(context
                    .getAssets().open(fileName), "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                buffer.append(line);
            }

            bufReader.close();
            inputReader.close();
        } catch (UnsupportedEncodingException e) {
            Log.e(e.toString());
        } catch (IOException e) {
            Log.e(e.toString());
        }
        return buffer.toString();
    }

    /**
     * The preference wins whenever it is non-empty, so a stored config replaces the asset
     * completely rather than merging with it.
     */
    private String loadConfigJson(final Context context) {
        // 获取文件中的配置信息
        String config = DHSPUtils.getInstance(context)
                .getSharedPreferences("dalvadex_config").getString("dalvadex_config_json", "");
        if (!TextUtils.isEmpty(config)) {
            Log.d("use:SharedPreferences dalvadex_config_json");
        } else {
            config = readAssetText(context, "dalvadex_config.json");
            Log.d("use:dalvadex_config.json");
        }

        Log.d("json:" + config);
        return config;
    }

    private static ConcurrentHashMap<String,String> createBaseParams() {
        final ConcurrentHashMap<String, String> params = new ConcurrentHashMap<>();
        // Seconds since the epoch, truncated. For example, 1700000000999 ms becomes "1700000000".
        params.put("unix", System.currentTimeMillis() / 1000 + "");
        return params;
    }

    public static void placeholder() {
    }

    /**
     * Reads the config JSON (preference first, else the asset) and puts each top-level key into
     * CacheManager as a string; arrays and objects as their JSON text. Each call reads it again,
     * so calling it more than once gives the same settings.
     */
    public static void init() {
        Context context = DHFramework.getInstance().getContext();
        // Without a context nothing is loaded, and earlier cached values stay as they were.
        if (context == null) {
            Log.e("DhUrlProvider.init: DHFramework has no context");
            return;
        }
        String config = INSTANCE.loadConfigJson(context);
        try {
            // An empty or malformed config throws here, before any put, so a parse failure leaves
            // the cache untouched.
            JSONObject json = new JSONObject(config);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // A JSON null is stored as an empty string, and numbers and booleans as their
                // text: true becomes "true" and 1 becomes "1".
                CacheManager.put(key, value == JSONObject.NULL ? "" : value.toString());
            }
        } catch (JSONException e) {
            Log.e("config json: " + e);
        }
    }
}
