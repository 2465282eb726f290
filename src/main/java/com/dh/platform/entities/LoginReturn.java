/*
 * Maps a login JSON through Gson by field name. It has only getters, so every value comes from
 * parsing, and fields missing from the JSON stay null, 0 or false.
 */
package com.dh.platform.entities;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * A login result (the login "datum"): read with DHJsonUtils.fromJson(json, LoginReturn.class).
 * userinfo is kept as text whether the JSON holds it as an object or as a string.
 */
public class LoginReturn {
    private String accountid;
    private String account;
    private String showAccount;
    private String token;
    private String timestamp;
    private int loginTypeCode;
    /**
     * Either isGuest or guest in the JSON fills this field; if both appear, the one read last
     * wins.
     */
    @SerializedName(value = "isGuest", alternate = {"guest"})
    private boolean isGuest;
    /**
     * Kept as a JsonElement so that both an object and a string parse without error.
     */
    private JsonElement userinfo;

    public LoginReturn() {
    }

    public String getAccountid() {
        return accountid;
    }

    public String getAccount() {
        return account;
    }

    public String getShowAccount() {
        return showAccount;
    }

    public String getToken() {
        return token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public int getLoginTypeCode() {
        return loginTypeCode;
    }

    public boolean isGuest() {
        return isGuest;
    }

    /** The userinfo object as JSON text; null when there is none. */
    public String getUserinfo() {
        // An absent userinfo and a JSON null both give null.
        if (userinfo == null || userinfo.isJsonNull()) {
            return null;
        }
        // A string value comes back unquoted, e.g. "abc" gives abc, while an object is serialized,
        // e.g. {"a":1} gives {"a":1}.
        if (userinfo.isJsonPrimitive()) {
            return userinfo.getAsString();
        }
        return userinfo.toString();
    }
}
