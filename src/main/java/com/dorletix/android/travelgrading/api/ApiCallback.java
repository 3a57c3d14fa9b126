/*
 * Turns base API handler callbacks into four no-op hooks for subclasses. A JSON success runs the
 * base handling, then onPrepare, then onData. An empty response runs only onPrepare. An error runs
 * the base handling, then onApiError for a DorletixException or onOtherError otherwise.
 */
package com.dorletix.android.travelgrading.api;

import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.corerest.pojo.DorletixException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiCallback extends BaseApiHandler {
    @Override
    protected void onNoData() {
        onPrepare();
    }

    @Override
    protected void onJsonSuccess(JSONObject response) throws JSONException {
        super.onJsonSuccess(response);
        onPrepare();
        onData(response);
    }

    @Override
    public void onError(Throwable error, String message) {
        super.onError(error, message);
        if (error instanceof DorletixException) {
            onApiError((DorletixException) error);
        } else {
            onOtherError();
        }
    }

    protected void onPrepare() {

    }

    protected void onData(JSONObject response) {

    }

    protected void onApiError(DorletixException error) {

    }

    protected void onOtherError() {

    }
}
