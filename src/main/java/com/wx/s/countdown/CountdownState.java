/*
 * Lifecycle states a Countdown moves through: running, paused, finished.
 */
package com.wx.s.countdown;

public enum CountdownState {
	START, PAUSE, FINISH;
}
