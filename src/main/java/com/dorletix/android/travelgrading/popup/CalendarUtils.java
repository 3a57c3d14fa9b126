/*
 * Static date helpers that parse strings into Date or Calendar, format them back, and compare or
 * shift days. Each call builds a new SimpleDateFormat, so no formatter is shared between calls.
 * The parsing helpers differ on failure: parseDate throws, parseCalendar and parseDateString fall
 * back to the current time, and formatDotDate returns its input.
 */
package com.dorletix.android.travelgrading.popup;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.dorletix.android.common.utils.LogUtils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历辅助类
 */
public class CalendarUtils {

	/**
	 * 解析日期
	 *
	 * @param pattern 日期格式， 如："yyyy-MM-dd"
	 *            or "yyyy-MM-dd HH:mm:ss"
	 * @return 如果dateString为空，则返回null
	 */
	public static Date parseDate(String dateString, String pattern) throws ParseException {
		// Null or empty input gives null rather than a ParseException, so callers passing the
		// result on to formatDate need to check for it.
		if (TextUtils.isEmpty(dateString)) {
			return null;
		}
		return new SimpleDateFormat(pattern).parse(dateString);
	}

	/**
	 * 格式化日期
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String formatDotDate(String date) {
		try {
			// Converts "2014-03-05 08:30:00" to "2014.03.05"; any exception, such as a failed
			// parse, falls back to returning the input unchanged.
			Date d = CalendarUtils.parseDate(date, "yyyy-MM-dd HH:mm:ss");
			LogUtils2.log("date = %s", d);
			return formatDate(d, "yyyy.MM.dd");
		} catch (Exception e) {
			e.printStackTrace();
			return date;
		}
	}

	/**
	 * 使用format来格式化日历
	 */
	public static String formatCalendarWith(SimpleDateFormat format, Calendar calendar) {
		return format.format(calendar.getTime());
	}

	/**
	 * 获取本天的起始时间:00:00
	 */
	public static Calendar getStartOfDay() {
		// A fresh Calendar at the current moment in the default time zone, then cleared down to
		// midnight, e.g. 14:25:10.123 becomes 00:00:00.000 of the same day.
		Calendar calendar = Calendar.getInstance();
		// HOUR_OF_DAY 指示一天中的小时
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * 获取本天的起始时间:00:00
	 */
	public static Date getStartOfDayDate() {
		Calendar calendar = getStartOfDay();
		return calendar.getTime();
	}

	/**
	 * 是不是同一天
	 *
	 * @throws NullPointerException
	 */
	@SuppressWarnings("deprecation")
	public static boolean isSameDay(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			throw new NullPointerException("date为空");
		}

		// Compares the local year, month and day-of-month fields, so 00:01 and 23:59 on one date
		// match, while 23:59 and 00:01 a minute later across midnight do not.
		if ((d1.getYear() == d2.getYear()) && (d1.getMonth() == d2.getMonth()) && (d1.getDate() == d2.getDate())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 是否相差N天
	 *
	 * @throws NullPointerException
	 */
	public static boolean isDaysApart(Calendar d1, Calendar d2, int days) {
		if (d1 == null || d2 == null) {
			throw new NullPointerException("date为空");
		}

		// Only DAY_OF_YEAR is compared, e.g. 10 March (day 69) minus 8 March (day 67) gives 2; a
		// d1 later than d2 gives a positive delta.
		int delta = d1.get(Calendar.DAY_OF_YEAR) - d2.get(Calendar.DAY_OF_YEAR);
		LogUtils2.log("time diff = %s", "" + delta);

		return (delta != days) ? false : true;
	}

	/**
	 * 相差天数
	 *
	 * @throws NullPointerException
	 */
	public static long daysBetween(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			throw new NullPointerException("date为空");
		}

		// Integer division truncates toward zero, so times 36 hours apart give 1 and 23 hours give
		// 0; the result is negative when d1 is before d2.
		long delta = (d1.getTime() - d2.getTime()) / (1000 * 3600 * 24);

		return delta;
	}

	/**
	 * d1在d2之后返回true
	 *
	 * @throws NullPointerException
	 */
	public static boolean isCalendarAfter(Calendar d1, Calendar d2) {
		if (d1 == null || d2 == null) {
			throw new NullPointerException("date为空");
		}
		// Calendar.after compares the underlying millisecond times, so equal moments give false.
		return d1.after(d2);
	}

	/**
	 * 解析出日历对象
	 *
	 * @param dateString e.g. "2012-02-21"
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar parseCalendar(String dateString) {

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

		try {
			// On a parse failure the calendar keeps the current time from getInstance, so a bad
			// string silently yields now.
			calendar.setTime(format.parse(dateString));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return calendar;
	}

	/**
	 * Calendar 格式化输出"yyyy-MM-dd"
	 *
	 * @return example:2013-01-01
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatCalendarDate(Calendar todayCal) {
		String dateString = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dateString = format.format(todayCal.getTime());

		return dateString;
	}

	/**
	 * 当前日期格式化输出"yyyy-MM-dd"，参数date不被使用
	 *
	 * @return example:2013-01-01
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatToday(Date date) {
		String dateString = null;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		dateString = format.format(new Date());

		return dateString;
	}

	/**
	 * String转date，解析失败时返回当前时间
	 *
	 * @param dateString，格式：yyyy-MM-dd
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date parseDateString(String dateString) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Default kept when parsing fails, so the method returns the current time instead of null.
		Date date = new Date(System.currentTimeMillis());
		try {
			date = format.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 某时间加上几天
	 */
	public static Calendar addDays(Calendar calendar, int days) {
		// Copies every field from the input onto a new instance, so the caller's calendar is not
		// changed; add then rolls over months and years, e.g. 30 January plus 3 days gives 2
		// February.
		Calendar ca = Calendar.getInstance();// 获得当前时间
		int year = calendar.get(Calendar.YEAR);// 获取年份
		int month = calendar.get(Calendar.MONTH);// 获取月份
		int day = calendar.get(Calendar.DATE);// 获取日
		int hour = calendar.get(Calendar.HOUR_OF_DAY);// 小时
		int minute = calendar.get(Calendar.MINUTE);// 分
		int second = calendar.get(Calendar.SECOND);// 秒
		int millisecond = calendar.get(Calendar.MILLISECOND);// 毫秒
		ca.set(Calendar.YEAR, year);
		ca.set(Calendar.MONTH, month);
		ca.set(Calendar.DATE, day);
		ca.set(Calendar.HOUR_OF_DAY, hour);
		ca.set(Calendar.MINUTE, minute);
		ca.set(Calendar.SECOND, second);
		ca.set(Calendar.MILLISECOND, millisecond);
		ca.add(Calendar.DATE, days);// 加上指定天数
		return ca;
	}

	/**
	 * 返回两个日期的天数差
	 */
	public static int calendarDaysBetween(Calendar cal, Calendar cal1) {
		int betweenDays = 0;
		// Within one year the day-of-year difference ignores time of day; across years the
		// millisecond gap is truncated, so cal on 1 January 08:00 and cal1 on 31 December 20:00
		// give 0, not 1.
		if (cal1.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
			betweenDays = cal.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
		} else {
			long timeT = cal1.getTimeInMillis();
			long time = cal.getTimeInMillis();
			long between_days = (time - timeT) / (1000 * 3600 * 24);
			betweenDays = (int) between_days;
		}
		return betweenDays;
	}

	/**
	 * 将时间戳格式化为yyyy-MM-dd HH:mm:ss
	 */
	public static String formatFullDateTime(long time) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(new Date(time));
	}

	/**
	 * 返回以某时间为依据的日历
	 */
	public static Calendar toCalendar(long datetime) {
		Calendar dateCalendar = Calendar.getInstance();
		// The instance keeps the default time zone and locale; only the moment is replaced.
		dateCalendar.setTimeInMillis(datetime);
		return dateCalendar;
	}

}
