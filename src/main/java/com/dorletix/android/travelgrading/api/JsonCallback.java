/*
 * Passes each non-null JSON success to handleData, an empty hook for subclasses. Null responses
 * are dropped, and the base onJsonSuccess is skipped.
 */
package com.dorletix.android.travelgrading.api;

import com.dorletix.android.corerest.handler.BaseApiHandler;

import org.json.JSONObject;

public class JsonCallback extends BaseApiHandler {
    @Override
    public void onJsonSuccess(JSONObject response) {
        if (null != response) {
            handleData(response);
        }
    }

    public void handleData(JSONObject response) {

    }
}
