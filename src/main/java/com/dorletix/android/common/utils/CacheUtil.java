package com.dorletix.android.common.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON objects cached under a key, in the "cache_util" preferences file.
 */
public class CacheUtil {

    private final SharedPrefsUtils prefs;

    private CacheUtil(Context context) {
        prefs = SharedPrefsUtils.getInstance(context, "cache_util");
    }

    public static CacheUtil getInstance(Context context) {
        return new CacheUtil(context);
    }

    public void putJSONObject(String key, JSONObject json) {
        prefs.putString(key, json.toString());
    }

    /**
     * null when nothing is cached under the key
     */
    public JSONObject getJSONObject(String key) throws JSONException {
        String s = prefs.getString(key, null);
        return s == null ? null : new JSONObject(s);
    }
}
