/*
 * Looks up a string resource through the application-wide context from AppContext, so callers need
 * no Context of their own.
 */
package com.dorletix.android.dorletixBase.util;

import com.dorletix.android.common.utils.AppContext;

public class StringHelper {

    public static String getString(int resId) {
        return AppContext.getContext().getString(resId);
    }
}
