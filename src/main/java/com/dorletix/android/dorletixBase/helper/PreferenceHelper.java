/*
 * Static facade over the KeyValueStore singleton: each method fetches the instance and forwards
 * the key, and the value or default, unchanged. Ints and longs are boxed and stored through the
 * generic put, while strings, floats and booleans go through typed setters. Nothing is cached
 * here, so each read returns whatever the store holds at call time.
 */
package com.dorletix.android.dorletixBase.helper;

import com.dorletix.android.common.utils.KeyValueStore;

public class PreferenceHelper {

	public static void putString(String key, String value) {
		KeyValueStore.getInstance().putString(key, value);
	}

	public static String getString(String key) {
		return KeyValueStore.getInstance().getString(key);
	}

	public static String getStringWithDefault(String key, String defaultValue) {
		return KeyValueStore.getInstance().getStringWithDefault(key, defaultValue);
	}
	
	public static void putInt(String key, int value) {
		// Boxed with Integer.valueOf because the generic put takes an object; read it back with
		// getInt or getIntWithDefault.
		KeyValueStore.getInstance().put(key, Integer.valueOf(value));
	}

	public static int getInt(String key) {
		// What comes back for a missing key is decided by KeyValueStore.getInt; use
		// getIntWithDefault to choose that value yourself.
		return KeyValueStore.getInstance().getInt(key);
	}

	public static int getIntWithDefault(String key, int defaultValue) {
		return KeyValueStore.getInstance().getIntWithDefault(key, defaultValue);
	}
	
	public static void putFloat(String key, float value) {
		KeyValueStore.getInstance().putFloat(key, value);
	}

	public static float getFloat(String key) {
		return KeyValueStore.getInstance().getFloat(key);
	}

	public static float getFloatWithDefault(String key, float defaultValue) {
		return KeyValueStore.getInstance().getFloatWithDefault(key, defaultValue);
	}
	
	public static void putLong(String key, long value) {
		// Boxed with Long.valueOf for the same generic put used by putInt; read it back with
		// getLong or getLongWithDefault.
		KeyValueStore.getInstance().put(key, Long.valueOf(value));
	}

	public static long getLong(String key) {
		return KeyValueStore.getInstance().getLong(key); 
	}

	public static long getLongWithDefault(String key, long defaultValue) {
		return KeyValueStore.getInstance().getLongWithDefault(key, defaultValue);
	}

	public static void putBoolean(String key, boolean value) {
		KeyValueStore.getInstance().putBoolean(key, value);
	}

	public static boolean getBoolean(String key) {
		// What comes back for a missing key is decided by KeyValueStore; getBooleanWithDefault
		// lets the caller pick it.
		return KeyValueStore.getInstance().getBoolean(key);
	}

	public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
		return KeyValueStore.getInstance().getBooleanWithDefault(key, defaultValue);
	}

}
