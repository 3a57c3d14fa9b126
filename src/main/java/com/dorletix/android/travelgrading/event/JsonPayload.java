/*
 * Wraps one JSONObject in a public mutable field.
 */
package com.dorletix.android.travelgrading.event;

import org.json.JSONObject;

public class JsonPayload {
    public JSONObject payload;

    public JsonPayload(JSONObject payload) {
        this.payload = payload;
    }
}
