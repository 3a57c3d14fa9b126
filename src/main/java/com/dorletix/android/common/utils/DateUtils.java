/*
 * Date helpers parse and format dates, compute day boundaries and day differences, render relative
 * times and durations as Chinese text, and throttle repeated clicks. Parsing and formatting build
 * a new SimpleDateFormat on each call, using the device's default time zone and locale. The only
 * exception is getNextMidnightMillis, which works in GMT+8. The click throttle keeps state in two
 * static fields shared by all three isFastClick overloads, so a click accepted by one overload
 * restarts the window for the others.
 */
package com.dorletix.android.common.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static Date parseDate(String dateStr, String pattern) throws ParseException {
        // Empty or null input returns null rather than throwing, so callers must handle a null
        // Date. Text that does not match the pattern still throws ParseException.
        return TextUtils.isEmpty(dateStr) ? null : new SimpleDateFormat(pattern).parse(dateStr);
    }


    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(date);
    }

    /**
     * Turns text such as yyyy-MM-dd HH:mm:ss into yyyy.MM.dd. On any failure it returns the input
     * unchanged. Empty input makes parseDate return null, formatting that null throws, and the
     * catch leaves the original string as the result.
     */
    public static String convertToDotDate(String dayString) {
        try {
            Date date = parseDate(dayString, "yyyy-MM-dd HH:mm:ss");
            LogUtils2.log("date = %s", date);
            dayString = formatDate(date, "yyyy.MM.dd");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dayString;
    }

    /**
     * 当前日历格式化成时间字符串
     * @param format
     * @param calendar
     */
    public static String formatCalendar(SimpleDateFormat format,Calendar calendar) {
        return format.format(calendar.getTime());
    }

    /**
     * 获取当天0时0分0秒的日历
     */
    public static Calendar getDayStartCalendar() {
        // Starts from the current instant and zeroes every field below the day, giving local
        // midnight at the start of today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
    
    /**
     * 获取当天0时0分0秒的时间
     */
    public static Date getDayStartDate() {
        return getDayStartCalendar().getTime();
    }


	/**
	 * 是否为同一天
	 * 
	 * @param date1
	 * @param date2
	 */
	@SuppressWarnings("deprecation")
	public static boolean isSameDay(Date date1, Date date2) throws NullPointerException {
		if(date1 == null || date2 == null){
			throw new NullPointerException("date为空");
		}
		// Compares year, month and day of month through the deprecated Date getters, which read
		// fields in the default time zone, so the time of day is ignored.
		return (date1.getYear() == date2.getYear() && date1.getMonth() == date2.getMonth() && date1
				.getDate() == date2.getDate());
	}

	/**
	 * 获取两个时间间隔天数
	 * 
	 * @param date1
	 * @param date2
	 */
	public static long daysBetween(Date date1, Date date2)
			throws NullPointerException {
		if (date1 == null || date2 == null) {
			throw new NullPointerException("date为空");
		}
		// The millisecond difference is divided by 86,400,000 with integer division, which
		// truncates toward zero. It is positive when date1 is later: 47 hours gives 1, and -47
		// hours gives -1.
		return (date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24);
	}

    public static boolean isCalendarAfter(Calendar calendar,Calendar calendar2){
        if(calendar == null || calendar2 == null){
            throw new NullPointerException("date为空");
        }
        return calendar.after(calendar2);
    }

    /**
     * Compares the calendar days between the two dates, also across years: Jan 1 minus the
     * previous Dec 31 matches a day of 1.
     */
    public static boolean isDayDiffEqual(Calendar date1, Calendar date2,int day) {
		if(date1 == null || date2 == null){
			throw new NullPointerException("date为空");
		}
        // Both sides are first cut to midnight by getYearMonthDay, so the time of day drops out.
        // Math.round absorbs days that are 23 or 25 hours long: 23 h / 24 h = 0.958, which rounds
        // to 1.
        long diff = Math.round((getYearMonthDay(date1).getTimeInMillis() - getYearMonthDay(date2).getTimeInMillis()) / 86400000d);
        LogUtils2.log("time diff = %s", diff + "");
		if(diff == day){
			return true;
		}
		return false;

	}

    @SuppressLint("SimpleDateFormat")
    public static Calendar parseCalendar(String dateStr){
        Calendar c =  Calendar.getInstance();
        try {
            // If parsing fails, the catch keeps c at the current time, so callers cannot tell a
            // bad string from today.
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }

    public static Calendar parseCalendarWithPattern(String dateStr,String pattern){
        Calendar c =  Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(pattern).parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return c;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDay(Calendar date){
        return new SimpleDateFormat ("yyyy-MM-dd").format(date.getTime());
    }


    @SuppressLint("SimpleDateFormat")
    public static String formatToday(Date today){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(today);
    }


    @SuppressLint("SimpleDateFormat")
    public static Date parseDateOrNow(String dateStr){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Now is the fallback value, kept when parse throws.
        Date d = new Date(System.currentTimeMillis());
        try {
            d = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }


    /**
     * 日期加days天
     */
    public static Calendar addDays(Calendar calendar, int days){
        // The caller's Calendar is never changed: its fields are copied into a fresh instance
        // before adding. add carries over month and year ends, so the last day of a month plus 1
        // becomes the first of the next month.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
        c.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
        c.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE));
        c.set(Calendar.SECOND, calendar.get(Calendar.SECOND));
        c.set(Calendar.MILLISECOND, calendar.get(Calendar.MILLISECOND));
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }


	/**
	 * 获取纯粹的 年月日
	 * @param calendar
	 */
	public static Calendar getYearMonthDay(Calendar calendar){
		Calendar c = Calendar.getInstance();
		// clear() zeroes all fields, hour and millisecond included, so after setting year, month
		// and day the result is exactly local midnight.
		c.clear();
		c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),  calendar.get(Calendar.DAY_OF_MONTH));
		return c;
	}

    public static int dayDiff(Calendar calendar1,Calendar calendar2){
        int  dayDiff = 0;
        // Within one year the difference of DAY_OF_YEAR ignores the time of day. Across years the
        // millisecond difference is truncated instead, so 23:00 on the last day of a year to 01:00
        // the next day is 2 hours and gives 0.
        if(calendar2.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)){
            dayDiff = calendar1.get(Calendar.DAY_OF_YEAR) - calendar2.get(Calendar.DAY_OF_YEAR);
        }else{
            long oneDayMills = 24*60*60*1000;
            long diffMills = calendar1.getTimeInMillis() - calendar2.getTimeInMillis();
            dayDiff = (int) (diffMills/oneDayMills);
        }
        return dayDiff;
    }

    public static String formatDateTime(long timeMills) {
        // The pattern holds a literal newline, so the date and the time render on two lines.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd \nHH:mm:ss");
        Date date = new Date(timeMills);
        return dateFormat.format(date);
    }

    public static Calendar toCalendar(long timeMills) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        return calendar;
    }

    /**
     * format duration to x小时x分x秒
     *
     * @param timeMills
     */
    public static String formatDuration(long timeMills) {
        // Whole seconds are kept and split into hours, minutes and seconds. For example, 3,725,000
        // ms is 3,725 s, which gives 1小时2分5秒. Hours are not capped at 24.
        long time = timeMills / 1000;
        long hours = time / 3600;
        long minutes = (time % 3600) / 60;
        long seconds = (time % 3600) % 60;
        return (int) hours + "小时" + (int) minutes + "分" + (int) seconds + "秒";
    }


    public static String formatRelativeTime(long timeMills) {
        // Zero is treated as "no time" and gives an empty string.
        if (timeMills == 0) return "";
        Date time = new Date(timeMills);
        long now = System.currentTimeMillis();
        Date nowDate = new Date(now);
        // days is positive when the time lies in the past. Values 0 or 1 cover times up to 47
        // hours and 59 minutes ago, and the day-of-week checks then pick today or yesterday.
        long days = daysBetween(nowDate, time);
        if (days == 0 || days == 1) {
            if (time.getDay() == nowDate.getDay()) {
                return formatHourMinute(time).toString();
            } else if ((nowDate.getDay() - time.getDay() + 7) % 7 == 1) { // 跨周时周日减周六为 -6
                return "昨天 " + formatHourMinute(time).toString();
            }
        }
        // Any other case, including future times, falls back to the yy-MM-dd HH:mm format.
        return formatShortDateTime(timeMills);
    }

    private static StringBuffer formatHourMinute(Date time) {
        int hour = time.getHours();
        int minute = time.getMinutes();

        // Only minutes are zero-padded, so 9:05 stays 9:05 and is not written as 09:05.
        return new StringBuffer().append(hour).append(":").append((minute > 9) ? minute : "0" + minute);
    }

    /**
     * format timeMills to yyyy-MM-dd HH:mm
     *
     * @param timeMills
     */
    public static String formatDateMinute(long timeMills) {
        if (timeMills == 0) return "";
        Date d = new Date(timeMills);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(d);
    }

    /**
     * format date to HHmmss
     */
    public static String formatTimeHms() {
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
        return sdf.format(d);
    }

    /**
     * format timeMills to yy-MM-dd HH:mm
     *
     * @param timeMills
     */
    public static String formatShortDateTime(long timeMills) {
        if (timeMills == 0)
            return "";
        Date d = new Date(timeMills);
        SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
        return sdf.format(d);
    }

    public static long getNextMidnightMillis() {
        long current = System.currentTimeMillis();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The zone is set after the instant, so the fields below are read and reset in GMT+8
        // whatever the device zone is.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time = calendar.getTimeInMillis();
        // If now is past today's GMT+8 midnight (nearly always true), one day is added to get the
        // next midnight.
        if (current > time) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            time = calendar.getTimeInMillis();
        }

        LogUtils2.log("%s", "next time is " + new Date(time));
        return time;
    }

    /**
     * 快速点击处理
     * 1秒内 即判定为Double click
     */
    private static long lastClickTime;
    private static View lastClickView;

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click. A rejected
     * click leaves lastClickTime unchanged, so a steady stream of fast taps stays blocked only
     * until 1 s after the last accepted one.
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        if ( elapsed < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastClick(int during) {
        long time = System.currentTimeMillis();
        long elapsed = time - lastClickTime;
        if ( elapsed < during) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
	
	/**
	 * 防止多个view同时click的情况，传入view.
	 * @param during 时间间隔
	 * @param view 作决定的view
	 */
	public static boolean isFastClick(View view, int during) {
        long time = System.currentTimeMillis();
        // The window applies only to a repeat on the same view. A click on a different view is
        // always accepted and becomes the new reference.
        if(view.equals(lastClickView)) {
        	long elapsed = time - lastClickTime;
            if (elapsed < during) {
            	return true;
            }
        }
        lastClickTime = time;
        lastClickView = view;
        return false;
    }

    /**
     * 把分钟显示转换成X小时X分钟的文字
     * @param time
     */
    public static String formatMinutes(int time) {
        StringBuilder sb = new StringBuilder();
        int hour = time / 60;
        int minute = time % 60;
        // Zero parts are left out: 125 gives 2小时5分钟, 60 gives 1小时, and 0 gives an empty string.
        sb.append(hour == 0?"":""+hour + "小时");
        sb.append(minute == 0?"":""+minute + "分钟");
        return sb.toString();
    }
}
