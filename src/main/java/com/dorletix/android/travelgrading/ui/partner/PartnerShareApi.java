/*
 * Requests the companion share data for the given context and parses a successful JSON response
 * into a ShareDataMode with the shared Gson instance. Failures go to BaseApiHandler's own onError
 * handling.
 */
package com.dorletix.android.travelgrading.ui.partner;

import android.content.Context;

import com.dorletix.android.corerest.device.GsonProvider;
import com.dorletix.android.corerest.handler.BaseApiHandler;
import com.dorletix.android.travelgrading.api.ApiClient;
import com.dorletix.android.travelgrading.h5.ShareDataMode;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerShareApi {
    public static void fetchShareData(Context context) {
        ApiClient.getInstance().getCompanionShare(context, new BaseApiHandler() {
            @Override
            protected void onJsonSuccess(JSONObject json) throws JSONException {
                ShareDataMode shareDataMode = GsonProvider.getGson().fromJson(json.toString(), ShareDataMode.class);

            }

            @Override
            public void onError(Throwable e, String msg) {
                super.onError(e, msg);
            }
        });
    }
}
