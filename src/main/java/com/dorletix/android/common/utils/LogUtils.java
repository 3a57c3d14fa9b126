/*
 * Fans logging calls out to every registered LogSink. The static entry methods loop over a shared
 * list filled by addListener, so with no sink registered all logging does nothing. AndroidLogger
 * writes to android.util.Log with a tag built by callerTag from the stack frame of the code that
 * called a LogUtils entry method. NoOpLogger can be registered to accept every call and drop it.
 */
package com.dorletix.android.common.utils;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogUtils {

	/**
	 * One method per level, each with and without a Throwable; fmt and args follow String.format
	 * rules.
	 */
	public static interface LogSink {
		void verbose(String fmt, Object... args);

		void debug(String fmt, Object... args);

		void debug(Throwable e, String fmt, Object... args);

		void info(String fmt, Object... args);

		void info(Throwable e, String fmt, Object... args);

		void warn(String fmt, Object... args);

		void warn(Throwable e, String fmt, Object... args);

		void error(String fmt, Object... args);

		void error(Throwable e, String fmt, Object... args);
	}

	static public class AndroidLogger implements LogSink {
		@Override
		public void verbose(String fmt, Object... args) {
			// The message is formatted only when args are passed, so a fmt with a literal "%" and
			// no args is logged as is and does not throw.
			Log.v(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt);
		}

		@Override
		public void debug(String fmt, Object... args) {
			Log.d(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt);
		}

		@Override
		public void debug(Throwable e, String fmt, Object... args) {
			Log.d(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt, e);
		}

		@Override
		public void info(String fmt, Object... args) {
			Log.i(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt);
		}

		@Override
		public void info(Throwable e, String fmt, Object... args) {
			Log.i(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt, e);
		}

		@Override
		public void warn(String fmt, Object... args) {
			Log.w(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt);
		}

		@Override
		public void warn(Throwable e, String fmt, Object... args) {
			Log.w(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt, e);
		}

		@Override
		public void error(String fmt, Object... args) {
			Log.e(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt);
		}

		@Override
		public void error(Throwable e, String fmt, Object... args) {
			Log.e(LogUtils.callerTag(), args.length != 0 ? String.format(fmt, args) : fmt, e);
		}
	}

	/**
	 * Every method is empty, so calls are accepted and dropped.
	 */
	static public class NoOpLogger implements LogSink {
		@Override
		public void verbose(String fmt, Object... args) {
		}

		@Override
		public void debug(String fmt, Object... args) {
		}

		@Override
		public void debug(Throwable e, String fmt, Object... args) {
		}

		@Override
		public void info(String fmt, Object... args) {
		}

		@Override
		public void info(Throwable e, String fmt, Object... args) {
		}

		@Override
		public void warn(String fmt, Object... args) {
		}

		@Override
		public void warn(Throwable e, String fmt, Object... args) {
		}

		@Override
		public void error(String fmt, Object... args) {
		}

		@Override
		public void error(Throwable e, String fmt, Object... args) {
		}
	}

	/**
	 * Copy-on-write lets addListener run while another thread is iterating in an entry method,
	 * without a ConcurrentModificationException; each loop sees the list as it was when the loop
	 * started.
	 */
	private static final List<LogSink> listeners = new CopyOnWriteArrayList<LogSink>();

	/**
	 * Matches "$" plus digits just before "(", the marker of an anonymous class.
	 */
	private static final Pattern innerClassSuffix = Pattern.compile("\\$\\d+(?=\\()");

    /**
     * 日志入口方法
     */
	public static void verbose(String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.verbose(fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void debug(String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.debug(fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void debug(Throwable e, String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.debug(e, fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void info(String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.info(fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void info(Throwable e, String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.info(e, fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void warn(String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.warn(fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void warn(Throwable e, String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.warn(e, fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void error(String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.error(fmt, args);
		}
	}

    /**
     * 日志入口方法
     */
	public static void error(Throwable e, String fmt, Object... args) {
		for (LogSink listener : listeners) {
			listener.error(e, fmt, args);
		}
	}

	public static void addListener(LogSink listener) {
		listeners.add(listener);
	}

	public static String callerTag() {
		// Index 3 assumes the path LogUtils entry method, then an AndroidLogger method, then this
		// method: frame 0 is callerTag, 1 the AndroidLogger method, 2 the LogUtils entry method,
		// and 3 the code that logged. Calling this from anywhere else gives a different frame.
		StackTraceElement frame = new Throwable().getStackTrace()[3];
		String tag = frame.getClassName() + "(" + frame.getLineNumber() + ")";
		Matcher m = innerClassSuffix.matcher(tag);
		if (m != null && m.find()) {
			tag = m.replaceAll("");
		}
		// Example: "com.x.Foo$1(42)" loses "$1" and then its package, and ends as "Foo(42)"; named
		// inner classes keep their "$Name" part.
		return tag.substring(tag.lastIndexOf('.') + 1);
	}

}
