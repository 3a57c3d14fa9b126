package com.dorletix.android.common.utils;

/**
 * The app-wide key-value file, on the application context from AppContext.
 */
public class KeyValueStore extends SharedPrefsUtils {

    private static KeyValueStore instance;

    private KeyValueStore() {
        super(AppContext.getContext(), "key_value_store");
    }

    public static synchronized KeyValueStore getInstance() {
        if (instance == null) {
            instance = new KeyValueStore();
        }
        return instance;
    }

    /**
     * Integer, Long, Float and Boolean keep their type; anything else is stored as a String.
     */
    public void put(String key, Object value) {
        if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            putString(key, value == null ? null : value.toString());
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getStringWithDefault(String key, String defValue) {
        return getString(key, defValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getIntWithDefault(String key, int defValue) {
        return getInt(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLongWithDefault(String key, long defValue) {
        return getLong(key, defValue);
    }

    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    public float getFloatWithDefault(String key, float defValue) {
        return getFloat(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }
}
