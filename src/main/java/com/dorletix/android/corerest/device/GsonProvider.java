package com.dorletix.android.corerest.device;

import com.google.gson.Gson;

/**
 * The one shared Gson.
 */
public class GsonProvider {

    private static final GsonProvider INSTANCE = new GsonProvider();
    private static final Gson gson = new Gson();

    public static GsonProvider getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson defaultGson() {
        return gson;
    }
}
