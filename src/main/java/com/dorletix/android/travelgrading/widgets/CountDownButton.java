package com.dorletix.android.travelgrading.widgets;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorletix.android.common.utils.LogUtils2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时按钮
 */
public class CountDownButton extends Button {

	private TickCountDownTimer countDownTimer;
	private String startText, retryText;

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置按钮消息
	 * 
	 * @param start
	 * @param retry
	 */
	public void setButtonTexts(String start, String retry) {
		// Null or empty texts fall back to the defaults.
		startText = TextUtils.isEmpty(start) ? "尝试" : start;
		retryText = TextUtils.isEmpty(retry) ? "再次尝试" : retry;
	}

	private int remainTime = 0;

	/**
	 * 是否正在倒计时
	 * 
	 * @return
	 */
	public boolean isCounting() {
		return remainTime > 0;
	}

	/**
	 * 返回剩余等待时间
	 * 
	 * @return
	 */
	public int getRemainTime() {
		return remainTime > 0 ? remainTime : 0;
	}

	private Timer timer = new Timer();
	private TimerTask tickTask;

	/**
	 * 开始倒计时
	 * 
	 * @param seconds
	 *            等待（秒）
	 */
	public void startCountDown(int seconds) {

		// Zero or a negative value leaves the current state untouched.
		if (seconds < 1) { // 至少1秒才能构造ticker
			return;
		}
		// 先停掉仍在走的倒计时，免得两个任务同时递减
		stopCountDown();
		remainTime = seconds;
		// Runs on the Timer thread, so it only posts the count, and the Handler applies it to the
		// view. For 3 seconds it posts 3, 2 and 1 one second apart, then 0 at three seconds, which
		// re-enables the button, and then cancels itself.
		tickTask = new TimerTask() {
			@Override
			public void run() {
				tickHandler.sendEmptyMessage(remainTime);
				if (remainTime > 0) {
					remainTime--;
				}else{
					this.cancel();
				}
			}
		};
		// The first tick runs immediately, so the button is disabled without waiting a second.
		timer.scheduleAtFixedRate(tickTask, 0, 1 * 1000);
	}
	
	/**停止定时器**/
	public void stopCountDown(){
		if(tickTask != null){
			// Cancelling neither resets remainTime nor posts a final message, so the button keeps
			// its current text and enabled state.
			tickTask.cancel();
		}
	}
	/**Handler–解决多线程问题**/
	Handler tickHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what carries the count at posting time, not the live remainTime, which the timer
			// thread may already have decremented.
			int count = msg.what;
			if (count <= 0) {
				setText(retryText);
				setEnabled(true);
			} else {
				// 禁止点击
				setEnabled(false);
				// 更新显示剩余等待时间
				setText(count + "秒后重试");

				LogUtils2.log("onTick : " + remainTime);
			}
		};
	};

	class TickCountDownTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to
		 *            {@link #start()} until the countdown is done and
		 *            {@link #onFinish()} is called.
		 * @param countDownInterval
		 *            The interval along the way to receive {@link #onTick(long)}
		 *            callbacks.
		 */
		public TickCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			setText(retryText);
			setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// 禁止点击
			setEnabled(false);
			// 更新显示剩余等待时间
			setText(Math.round(millisUntilFinished / 1000) + "秒");
			LogUtils2.log("onTick : " + millisUntilFinished);
		}

	}
}
