/*
 * Shows a countdown in a TextView until a given hour of the current day, then replaces it with a
 * fixed label, using one shared CountDownTimer that ticks every second. Only one countdown runs at
 * a time: scheduling again has no effect until cancelCountdown clears the timer.
 */
package com.dorletix.android.travelgrading.popup;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Calendar;

public class DailyRedPacketTimer {
    private static CountDownTimer countDownTimer = null;

    /**
     * 从当前时间倒计时到当天的固定小时
     *
     * @param dailyRedPacket 显示倒计时的控件
     * @param hour           当天的固定小时
     * @param date           当前时间戳（秒）
     */
    public static void scheduleDailyRedPacket(TextView dailyRedPacket, int hour, long date) {
        // Example: a date at 14:30:00 with hour 20 targets 20:00:00 of that day, a 19,800,000 ms
        // interval. If the hour has already passed, the interval is zero or negative and the label
        // shows at once.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date * 1000);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        startCountdown(dailyRedPacket, calendar.getTimeInMillis() - date * 1000);
    }


    /**
     * The TextView captured here stays the one from the first call for as long as the timer lives.
     */
    private static void startCountdown(TextView dailyRedPacket, long interval) {
        if (interval <= 0) {
            dailyRedPacket.setText("每日红包");
            return;
        }
        if (null == countDownTimer) {
            countDownTimer = new CountDownTimer(interval, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    dailyRedPacket.setText(formatDuration(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    dailyRedPacket.setText("每日红包");

                }
            };
            countDownTimer.start();
        }
    }

    private static String formatDuration(long interval) {
        // Hours are not wrapped at 24. For example, 3,725,000 ms gives 1, 2 and 5, shown as
        // "01:02:05".
        long hours = interval / 1000 / 60 / 60;
        long minute = interval / 1000 / 60 % 60;
        long second = interval / 1000 % 60 % 60;
        return pad2(hours) + ":" + pad2(minute) + ":" + pad2(second);
    }

    private static String pad2(long num) {
        String string;
        // Zero and negative values both become "00".
        if (num >= 10)
            string = String.valueOf(num);
        else if (num > 0 && num < 10)
            string = "0" + String.valueOf(num);
        else
            string = "00";
        return string;
    }

    public static void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
