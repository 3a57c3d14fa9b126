package com.dorletix.android.corerest.json;

import com.dorletix.android.corerest.device.GsonProvider;
import com.google.gson.Gson;

public class GsonHelper {

    public static Gson getGson() {
        return GsonProvider.getGson();
    }
}
