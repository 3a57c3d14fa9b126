/*
 * Keeps first-time flags and one counter in the "rec_visitor" file, with a setter and a getter for
 * each key. The flags read true until something is stored, except the timeline flag, which reads
 * false.
 */
package com.dorletix.android.travelgrading.prefs;

import android.content.Context;

import com.dorletix.android.common.utils.SharedPrefsUtils;

public class VisitorPrefs {
    private static final String PREF_FILE = "rec_visitor";

    /**
     * These strings are the stored key names; changing one leaves values already saved under the
     * old name unread.
     */
    private static final String KEY_QUESTION_POP_WINDOW = "QuestionPopWindow";

    private static final String KEY_NAVIGATION = "Navigation";

    private static final String KEY_TRIP_TALENT = "tripTalent";

    private static final String KEY_TRIP_DEMO = "tripDemo";

    private static final String KEY_TIMELINE_NOW = "TIMELINE_NOW";

    private static final String KEY_SHOW_BINDEMAIL_COUNT = "show_bindemail_count";

    private static SharedPrefsUtils getVisitorPrefs(Context context) {
        return SharedPrefsUtils.getInstance(context, PREF_FILE);
    }

    public static void setNavigation(Context context, boolean isFirst) {
        // Stores the value exactly as given, so readers see true until false is written.
        getVisitorPrefs(context).putBoolean(KEY_NAVIGATION, isFirst);
    }

    public static boolean isNavigation(Context context) {
        // True on first read, before setNavigation stores a value.
        return getVisitorPrefs(context).getBoolean(KEY_NAVIGATION, true);
    }

    public static void setQuestionPopWindow(Context context, boolean isFirst) {
        getVisitorPrefs(context).putBoolean(KEY_QUESTION_POP_WINDOW, isFirst);
    }

    public static boolean isQuestionPopWindow(Context context) {
        return getVisitorPrefs(context).getBoolean(KEY_QUESTION_POP_WINDOW, true);
    }

    public static void setTripTalent(Context context, boolean isFirst) {
        getVisitorPrefs(context).putBoolean(KEY_TRIP_TALENT, isFirst);
    }

    public static boolean isTripTalent(Context context) {
        return getVisitorPrefs(context).getBoolean(KEY_TRIP_TALENT, true);
    }

    public static void setTripDemo(Context context, boolean isFirst) {
        getVisitorPrefs(context).putBoolean(KEY_TRIP_DEMO, isFirst);
    }

    public static boolean isTripDemo(Context context) {
        return getVisitorPrefs(context).getBoolean(KEY_TRIP_DEMO, true);
    }

    public static void setTimelineNow(Context context, boolean isFirst) {
        getVisitorPrefs(context).putBoolean(KEY_TIMELINE_NOW, isFirst);
    }

    public static boolean isTimelineNow(Context context) {
        // Unlike the other flags, this one reads false when it was never set.
        return getVisitorPrefs(context).getBoolean(KEY_TIMELINE_NOW, false);
    }

    public static int getBindEmailCount(Context context) {
        // Returns 0 when no count has been stored.
        return getVisitorPrefs(context).getInt(KEY_SHOW_BINDEMAIL_COUNT, 0);
    }

    public static void setBindEmailCount(Context context, int count) {
        // Overwrites the stored count with the given value rather than adding to it.
        getVisitorPrefs(context).putInt(KEY_SHOW_BINDEMAIL_COUNT, count);
    }

}
