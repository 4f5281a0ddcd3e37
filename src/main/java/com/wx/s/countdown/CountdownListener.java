package com.wx.s.countdown;

/**
 * Callbacks arrive on the Countdown's Handler thread.
 */
public interface CountdownListener {
	/**
	 * 倒计时剩余时间
	 * 
	 * @param surplus
	 */
	void onTick(int surplus);

	/**
	 * 倒计时结束
	 * 
	 */
	void onFinish();
}
