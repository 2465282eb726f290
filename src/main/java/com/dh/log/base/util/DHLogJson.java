/*
 * Builds the JSON text of one log event step by step: log sets the message, each data call adds a
 * string field, and toJson wraps them in a new object.
 */
package com.dh.log.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text of a log event: Json().log(msg).data(key, value)...toJson().
 */
public class DHLogJson {

    /**
     * Starts empty, so toJson always writes a log field.
     */
    private String log = "";
    private final JSONObject data = new JSONObject();

    private DHLogJson() {
    }

    public static DHLogJson Json() {
        return new DHLogJson();
    }

    public DHLogJson log(String msg) {
        this.log = msg == null ? "" : msg;
        return this;
    }

    public DHLogJson data(String key, String value) {
        try {
            // A repeated key replaces the earlier value, and a null value is stored as an empty
            // string.
            data.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            // Rethrown unchecked so the fluent chain keeps a plain return type.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("log", log);
            // The data object is left out when no data call was made, e.g.
            // Json().log("x").toJson() gives {"log":"x"}.
            if (data.length() > 0) {
                json.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
