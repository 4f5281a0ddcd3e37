/*
 * Counts down from a total in milliseconds and reports whole seconds left to a listener. start
 * schedules a java.util.Timer task at a fixed rate. Each run derives the remaining time, posts
 * onTick through the Handler, and calls stop once the time reaches zero, which cancels the timer
 * and posts onFinish. pause cancels the timer but keeps remainingMillis, so a later start or
 * resume continues from there; only the FINISH state makes start reload the full total.
 */
package com.wx.s.countdown;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Countdown {

	public long totalMillis;
	public long remainingMillis;
	public long interval;
	public CountdownListener listener;
	public Timer timer;
	public CountdownState state = CountdownState.FINISH;
	// 用于抛到主线程，避免子线程更新UI。
	public Handler handler;

	public Countdown(long millisInFuture, long countDownInterval) {
		this.totalMillis = millisInFuture;
		this.remainingMillis = millisInFuture;
		this.interval = countDownInterval;
		// Handler() binds to the Looper of the constructing thread, so listener callbacks run on
		// whichever thread built this object.
		this.handler = new Handler();
	}

	/** 开始倒计时 */
	public void start() {
		// The null-timer and state checks make a second start while running do nothing; a start
		// from PAUSE skips the reset and keeps the saved remainder.
		if (timer == null && state != CountdownState.START) {
			if (state == CountdownState.FINISH) {
				remainingMillis = totalMillis;
			}
			timer = new Timer();
			// Zero delay makes the first run immediate; that run only sets lastTick and reports
			// the current value.
			timer.scheduleAtFixedRate(createTimerTask(), 0, interval);
			state = CountdownState.START;
		}
	}

	public void resume() {
		if (state == CountdownState.PAUSE) {
			start();
		}
	}

	/** 停止倒计时 */
	public void stop() {
		if (timer != null) {
			cancelTimer();
			state = CountdownState.FINISH;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onFinish();
					}
				}
			});
		}
	}

	/** 暂停倒计时，倒计时停留在本次开始计时结束前的位置 */
	public void pause() {
		if (timer != null && state == CountdownState.START) {
			cancelTimer();
			state = CountdownState.PAUSE;
		}
	}

	public void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	public int getRemainingSeconds() {
		// Integer division truncates, so 2500 ms reports 2 seconds.
		return Integer.parseInt(remainingMillis / 1000 + "");
	}

	public void setListener(CountdownListener listener) {
		this.listener = listener;
	}

	/**
	 * 使用Timer实现计时器
	 */
	public TimerTask createTimerTask() {
		return new TimerTask() {

			public long lastTick = -1;

			@Override
			public void run() {
				if (lastTick < 0) {
					// lastTick is backdated by the time already used, so a resumed run continues
					// where it paused. With total 10000 and remaining 6000 at scheduled time T,
					// lastTick is T-4000, and the run at T+1000 yields 10000-5000 = 5000.
					lastTick = this.scheduledExecutionTime()
							- (totalMillis - remainingMillis);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onTick(Integer.parseInt(remainingMillis
										/ 1000 + ""));
							}
						}
					});
				} else {
					remainingMillis = totalMillis
							- (this.scheduledExecutionTime() - lastTick);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								listener.onTick(Integer.parseInt(remainingMillis
										/ 1000 + ""));
							}
						}
					});
					// The <= test also ends a countdown whose last step lands below zero.
					if (remainingMillis <= 0) {
						stop();
					}
				}
			}
		};
	}
}
