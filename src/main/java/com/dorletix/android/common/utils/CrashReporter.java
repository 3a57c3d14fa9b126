package com.dorletix.android.common.utils;

import com.dorletix.android.corerest.error.ErrorReporter;

/**
 * Sends an error message to the server's error log through ErrorReporter.
 */
public class CrashReporter {

    public static void report(String msg) {
        ErrorReporter.reportError("SJBErrorTypeCrash", "SJBErrorMoudleOther", 0, msg, null);
    }

    public static void report(Class<?> cls, String msg) {
        report(cls.getSimpleName() + ": " + msg);
    }
}
