/*
 * Two fromJson helpers that return null instead of throwing: one parses text into an org.json
 * JSONObject, the other maps it onto a class with one shared Gson.
 */
package com.dh.framework.utils;

import com.dh.logsdk.log.Log;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

/**
 * JSON helpers (gson for objects, org.json for JSONObject).
 */
public class DHJsonUtils {

    private static final Gson GSON = new Gson();

    private DHJsonUtils() {
    }

    /** The JSON object of the text, or null when it is not one. */
    public static JSONObject fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            Log.d("not a json object: " + json);
            return null;
        }
    }

    /** The object of the given class read from the JSON text, or null when it does not parse. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Gson returns null for null or empty text; malformed text throws a JsonParseException
            // subtype, caught below.
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.e("fromJson " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }
}
