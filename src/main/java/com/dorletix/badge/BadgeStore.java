/*
 * Keeps unread badge counts per table name in one SharedPreferences file, reached through a lazily
 * created singleton. Each count is stored under the table name plus "_push_badge", and a count
 * reads as 0 until it is set.
 */
package com.dorletix.badge;

import android.content.Context;
import android.content.SharedPreferences;

public class BadgeStore {
    private static String badgeSuffix = "push_badge";
    private static String prefsName = "SP_dorletix";
    private static SharedPreferences prefs = null;
    private static BadgeStore instance = null;

    private BadgeStore(Context ctx) {
        prefs = ctx.getApplicationContext().getSharedPreferences(BadgeStore.prefsName, 0);
    }

    public static BadgeStore getInstance(Context ctx) {
        if (instance == null) {
            synchronized (BadgeStore.class) {
                if (instance == null) {
                    // Only the first caller's context is used; later ctx arguments return the same
                    // instance and are ignored.
                    instance = new BadgeStore(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }


    //设置一个新的未读数
    public void setCount(String table, int count) {
        prefs.edit().putInt(table + "_" + badgeSuffix, count).commit();
    }

    //在已有未读数上累加
    public void addCount(Context context, String table, int addCount) {
        // Read-modify-write: a stored 3 with addCount 2 becomes 5, and a missing key counts as 0.
        int oldCount = prefs.getInt(table + "_" + badgeSuffix, 0);
        int count = oldCount + addCount;
        prefs.edit().putInt(table + "_" + badgeSuffix, count).commit();
    }


    public int getCount(String table) {
        return prefs.getInt(table + "_" + badgeSuffix, 0);
    }

}
