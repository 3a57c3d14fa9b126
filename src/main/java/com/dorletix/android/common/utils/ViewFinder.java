package com.dorletix.android.common.utils;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the cast done here. Returns null when the id is absent.
 */
@SuppressWarnings("unchecked")
public class ViewFinder {

    public static <T extends View> T find(View view, int id) {
        return (T) view.findViewById(id);
    }

    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findView(View view, int id) {
        return find(view, id);
    }

    public static <T extends View> T findInView(View view, int id) {
        return find(view, id);
    }

    public static View findInActivity(Activity activity, int id) {
        return find(activity, id);
    }
}
