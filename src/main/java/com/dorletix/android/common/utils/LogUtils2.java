package com.dorletix.android.common.utils;

/**
 * Static logging over one LogUtils.LogSink, silent until setLogger is called. Each method calls
 * the sink directly, so LogUtils.callerTag() (frame 3) names the caller.
 */
public class LogUtils2 {

    private static LogUtils.LogSink sink = new LogUtils.NoOpLogger();

    public static void setLogger(LogUtils.LogSink logger) {
        sink = logger;
    }

    public static void log(String fmt, Object... args) {
        sink.debug(fmt, args);
    }

    public static void d(String msg) {
        sink.debug(msg);
    }

    public static void debug(String fmt, Object... args) {
        sink.debug(fmt, args);
    }

    public static void debugFormat(String fmt, Object... args) {
        sink.debug(fmt, args);
    }

    public static void debugTag(String tag, String msg) {
        sink.debug("%s: %s", tag, msg);
    }

    public static void verbose(String fmt, Object... args) {
        sink.verbose(fmt, args);
    }

    public static void info(String fmt, Object... args) {
        sink.info(fmt, args);
    }

    public static void error(String fmt, Object... args) {
        sink.error(fmt, args);
    }

    public static void error(Throwable e, String fmt, Object... args) {
        sink.error(e, fmt, args);
    }

    public static void logException(Throwable e, String fmt, Object... args) {
        sink.error(e, fmt, args);
    }
}
