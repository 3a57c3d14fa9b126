/*
 * Formats millisecond timestamps for display and throttles repeated clicks. A zero timestamp
 * formats to an empty string. The three click checks share one static lastClickTime, so a call to
 * any of them moves the window for the others. A rejected click leaves the window where it was.
 */
package com.dorletix.android.travelgrading.popup;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {
	private static long lastClickTime;
	private static View lastClickView;

	public static String formatRelativeTime(long timestamp) {
		if (timestamp == 0) {
			return "";
		}

		// if within today
		// use HH:MM, if yesterday
		// show 昨天 HH:MM, otherwise
		// use date format
		Date timeToShow = new Date(timestamp);
		long nowMillis = System.currentTimeMillis();
		Date now = new Date(nowMillis);
		// The truncated day count is 0 for up to 24 hours either way and 1 for 24 to 48 hours ago.
		// Example: now Monday 09:00 and time Sunday 22:30 give 0 days and weekdays 1 and 0, so the
		// result is "昨天 22:30"; other cases fall through to yy-MM-dd HH:mm.
		long days = CalendarUtils.daysBetween(now, timeToShow);
		if (days == 0 || days == 1) {
			if (timeToShow.getDay() == now.getDay()) {
				return formatHourMinute(timeToShow).toString();
			} else if ((now.getDay() - timeToShow.getDay() + 7) % 7 == 1) {
				// the weekday wraps from Saturday (6) to Sunday (0)
				return "昨天 " + formatHourMinute(timeToShow).toString();
			}
		}

		return formatShortDateTime(timestamp);
	}

	private static StringBuffer formatHourMinute(Date time) {
		StringBuffer timeBuffer = new StringBuffer();
		int hour = time.getHours();
		int minute = time.getMinutes();

		// The hour is not padded but minutes are, giving 9:05 and 14:30.
		timeBuffer.append(hour + ":");
		if (minute > 9) {
			timeBuffer.append(minute);
		} else {
			timeBuffer.append("0" + minute);
		}
		return timeBuffer;
	}

	public static String formatDateTime(long timestamp) {
		if (timestamp == 0) {
			return "";
		}

		String date = "";

		Date timeToShow = new Date(timestamp);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		date = df.format(timeToShow);

		return date;
	}

	public static String formatCurrentTime() {
		Date curDate = new Date();
		SimpleDateFormat format = new SimpleDateFormat("HHmmss");
		return format.format(curDate);
	}

	public static String formatShortDateTime(long timestamp) {
		if (timestamp == 0) {
			return "";
		}
		String date = "";

		Date timeToShow = new Date(timestamp);
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd HH:mm");
		date = df.format(timeToShow);

		return date;
	}

	/**
	 * 是否快速点击事件，1s以内双击处理
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// Measured from the last accepted click: with clicks at 0, 600 and 1100 ms, the second is
		// rejected and the third accepted.
		if (time - lastClickTime < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 判断是否防止快速点击
	 *
	 * @param interval 最小间隔时间
	 * @return true 是 false 否
	 */
	public static boolean isRepeatClick(int interval) {

		long time = System.currentTimeMillis();

		if (time - lastClickTime < interval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 判断一个View是否是被screen快速点击的
	 */
	public static boolean isRepeatViewClick(View view, int interval) {
		long time = System.currentTimeMillis();
		boolean isSameView = view.equals(lastClickView);

		// A different view is always accepted and becomes the tracked view, so alternating between
		// two buttons never counts as a repeat.
		if (isSameView && time - lastClickTime < interval) {
			return true;
		} else {
			lastClickTime = time;
			lastClickView = view;
		}
		return false;
	}
}
