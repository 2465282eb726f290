/*
 * Fluent builder over one JSONObject; each put returns the same builder and toString gives the
 * JSON text.
 */
package com.dh.framework.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON text handed to plug-ins: Builder().put(k, v)...toString().
 */
public class DHPluginParam {

    private final JSONObject json = new JSONObject();

    private DHPluginParam() {
    }

    public static DHPluginParam Builder() {
        return new DHPluginParam();
    }

    public DHPluginParam put(String key, String value) {
        try {
            // A repeated key replaces the earlier value.
            json.put(key, value);
        } catch (JSONException e) {
            // Made unchecked so put can be chained without try blocks.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
