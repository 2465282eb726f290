/*
 * Reads values that DhUrlProvider.init() has cached as strings, and parses them as JSON where
 * needed. It returns login channels, the security name, the phone regex and captcha-whitelist
 * membership. Each reader falls back to an empty result on a parse failure instead of throwing.
 */
package com.dalvadex.common.resource;

import android.content.Context;

import com.dh.framework.DHFramework;
import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkConfigHelper {

    private static SdkConfigHelper INSTANCE = new SdkConfigHelper();

    private SdkConfigHelper() {
    }

    public static SdkConfigHelper getInstance() {
        return INSTANCE;
    }

    // 是否使用英文SDK
    @SuppressWarnings("unused")
    private static boolean isEngEnabled(Context context) {
        return DHFramework.getInstance().getConf(context).DATA
                .getBoolean("dh_eng");
    }

    private static String getAppId(Context context) {
        // The integer config value is turned into its decimal text. For example, 1024 becomes
        // "1024".
        return DHFramework.getInstance().getConf(context).DATA
                .getInt("dh_appId") + "";
    }

    private static String getPackageName(Context context) {
        return context.getPackageName();
    }

    @SuppressWarnings("unused")
    private static String getAppName() {
        return CacheManager.getString("appName");
    }

    public static String getSecurityName() {
        String name = "";

        try {
            // Expects a JSON object. If the "name" key is missing, the result is "", and an
            // unparsable value also leaves "".
            name = new JSONObject(CacheManager.getString("securityAndRoid")).optString("name", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return name;
    }

    public static String[] getOauthChannels() {
        String[] array = new String[0];
        try {
            // Expects a JSON array of channel names, such as ["qq","wx"]. If parsing fails, an
            // empty array is returned.
            JSONArray jArray = new JSONArray(CacheManager.getString("oauthValueAndRoid"));
            Log.d("oauthValueAndRoid:" + CacheManager.getString("oauthValueAndRoid"));
            array = new String[jArray.length()];
            for (int i = 0; i < array.length; i++) {
                array[i] = jArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("数据类型异常");
            return array;
        }

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("[");
        for (String string : array) {
            sbBuffer.append(string).append(",");
        }
        // This deletes the trailing comma. For an empty array it deletes the "[" instead, so the
        // log shows "]". A two-item array logs "[qq,wx]".
        sbBuffer.deleteCharAt(sbBuffer.length() - 1);
        sbBuffer.append("]");

        Log.d("登录类型 : " + sbBuffer.toString());
        return array;
    }

    /**
     * 是否支持指定的登录方式
     *
     * @param loginType 登录方式
     * @return true支持
     */
    public final boolean isChannelSupported(Context context, String loginType) {
        // The match is exact and case-sensitive against the strings parsed from the cached array.
        return Arrays.asList(getOauthChannels()).contains(loginType);
    }

    /**
     * @param account 账号
     * @return true不在验证码白名单中
     */
    public static boolean isNotInCaptchaWhitelist(String account) {
        // 检查是否是需要忽略验证码的白名单
        boolean notInWhitelist = true;
        try {
            String captchaWhiteList = CacheManager.getString("captchaWhitelist");
            captchaWhiteList = captchaWhiteList.trim();
            // Two formats are accepted: a JSON array like ["a","b"], or comma-separated text like
            // "a, b". Only the comma form trims each entry, so " b" matches "b" there but not
            // inside the JSON array. An empty value matches nothing.
            if (captchaWhiteList.startsWith("[") &&
                    captchaWhiteList.endsWith("]")) {
                JSONArray jsonArray = new JSONArray(captchaWhiteList);
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    if (jsonArray.optString(i).equals(account)) {
                        notInWhitelist = false;
                        break;
                    }
                }
            } else if (captchaWhiteList.length() > 0) {
                String[] arrCapWhiteList = captchaWhiteList.split(",");
                for (String acc : arrCapWhiteList) {
                    if (acc.trim().equals(account)) {
                        notInWhitelist = false;
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return notInWhitelist;
    }

    /**
     * @return 手机正则
     */
    public static String getPhoneRegex() {
        String regex = "";
        try {
            // Reads the regex from the "phone_regrex" key, spelled as is, in the cached "common"
            // object. A missing key or unparsable JSON gives "".
            JSONObject json = new JSONObject(CacheManager.getString("common"));
            Log.d("使用手机号正则 : " + json.optString("phone_regrex"));
            regex = json.optString("phone_regrex");
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("为获取到手机号正则");
        }

        return regex;
    }
}
