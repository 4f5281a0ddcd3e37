/*
 * Shows a scrolling notice banner at the top of an activity by adding a view to the WindowManager,
 * through a singleton. setup must run first: it builds the layout params, inflates and configures
 * the view with the message, and creates a NoticeTimer from an interval in minutes. showNotice and
 * removeNotice add and remove the view, with isShowing keeping them from repeating. Closing the
 * banner sets isSuppressed and starts the timer; when the timer finishes it clears the flag and
 * shows the banner again. reset tears everything down and drops the instance.
 */
package com.wx.s.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wx.sdk.custom.ScrollTextView;
import com.wx.sdk.utils.PTools;

public class NoticeWindow {
	public WindowManager windowManager;
	public WindowManager.LayoutParams layoutParams;
	public ScrollTextView scrollText;
	public NoticeTimer timer;
	public View noticeView;
	public static NoticeWindow instance;
	public boolean isShowing = false;
	public boolean isSuppressed = false;

	public NoticeWindow() {
	}

	// 获取实例的方法
	public static NoticeWindow getInstance() {
		if (instance == null) {
			synchronized (NoticeWindow.class) {
				if (instance == null) {
					instance = new NoticeWindow();
				}
			}
		}
		return instance;
	}

	public int getScrollHeight() {
		if (scrollText != null) {
			// A measure spec of 0 in both directions is UNSPECIFIED, so this returns the text
			// view's natural height.
			scrollText.measure(0, 0);
			return scrollText.getMeasuredHeight();
		}
		return 0;
	}

	public void reset() {
		removeNotice();
		if (timer != null) {
			timer.cancel();
		}
		if (scrollText != null) {
			scrollText.stopScroll();
			scrollText.release();
		}
		timer = null;
		windowManager = null;
		layoutParams = null;
		scrollText = null;
		noticeView = null;
		isShowing = false;
		isSuppressed = false;
		instance = null;
	}

	public void setup(Activity activity, String msg, String title, int interval) {
		windowManager = (WindowManager) activity
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = PTools.getLayoutParams();
		// In full-screen activities the banner is pushed down by the status bar height.
		if (isFullScreen(activity)) {
			layoutParams.y = getStatusBarHeight(activity);
		}
		DisplayMetrics display = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(display);
		int w = display.widthPixels;
		int h = display.heightPixels;
		// In landscape the banner takes 85% of the width: a 1920-pixel-wide display gives 1632. In
		// portrait it fills the width.
		if (w > h) {
			layoutParams.width = (int) (w * 0.85);
		} else {
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

		noticeView = View.inflate(activity,
				PTools.getResId(activity, "layout", "p_notice_main"), null);
		// Window type depends on the API level: 26 and above use an application panel, and 22 and
		// below use a toast window tied to the activity's window token. 23 to 25 keep the type
		// that getLayoutParams supplied.
		if (Build.VERSION.SDK_INT >= 26) {
			layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		} else if (Build.VERSION.SDK_INT <= 22) {
			layoutParams.token = activity.getWindow().getDecorView()
					.getWindowToken();
			layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}

		ImageView closeView = (ImageView) noticeView
				.findViewById(PTools.getResId(activity, "id", "p_notice_close"));
		// Closing removes the banner and starts the timer; isSuppressed blocks showNotice until
		// the timer's onFinish clears it.
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeNotice();
				if (timer != null) {
					isSuppressed = true;
					timer.start();
				}
			}
		});

		scrollText = (ScrollTextView) noticeView.findViewById(PTools.getResId(
				activity, "id", "p_notice_roll"));
		scrollText.setSpeed(3);
		scrollText.setTextX(closeView.getX());
		scrollText.setText(msg);
		scrollText.setTextColor(activity.getResources().getColor(
				PTools.getResId(activity, "color", "p_text")));
		scrollText.stopScroll();

		// Converts minutes to milliseconds, so an interval of 5 gives 300000.
		long millisInFuture = interval * 60 * 1000;
		// Setting the tick interval equal to the total makes onFinish the only callback that
		// matters; onTick is empty.
		long countDownInterval = millisInFuture;
		timer = new NoticeTimer(millisInFuture, countDownInterval);
	}

	public void showNotice() {
		// Does nothing until setup has created the view, text and WindowManager.
		if (scrollText != null && noticeView != null && windowManager != null) {
			if (isShowing)
				return;
			if (isSuppressed)
				return;
			try {
				scrollText.startScroll();
				windowManager.addView(noticeView, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShowing = true;
		}
	}

	public void removeNotice() {
		if (scrollText != null && noticeView != null && windowManager != null) {
			if (!isShowing)
				return;
			try {
				scrollText.stopScroll();
				windowManager.removeView(noticeView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isShowing = false;
		}
	}

	public final int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// Reads the status bar height from the system "android" package's dimen resources.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		int height = resources.getDimensionPixelSize(resourceId);
		return height;
	}

	public final boolean isFullScreen(Activity activity) {
		int fullScreenDespite = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		int fullScreenFlag = activity.getWindow().getAttributes().flags;
		// True only when FLAG_FULLSCREEN is set among the window's flags.
		return ((fullScreenFlag & fullScreenDespite) == fullScreenDespite);
	}

	public class NoticeTimer extends CountDownTimer {

		public NoticeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// The flag is cleared first, because showNotice returns early while it is set.
			isSuppressed = false;
			showNotice();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

}
