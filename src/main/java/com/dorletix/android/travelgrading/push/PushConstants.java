/*
 * Holds the string keys and prefix that push handling code shares, so code that writes a value and
 * code that reads it use the same names.
 */
package com.dorletix.android.travelgrading.push;

public class PushConstants {

    public static final String PUSH_PREFIX = "dorletix_push";

    public static final String SCHEMA_KEY = "push_schema";

    public static final String FROM_PUSH_KEY = "from_push";

    public static final String APP_BACKGROUND_KEY = "app_background";

    public static final String SHOW_DIALOG_KEY = "show_dialog";
}
