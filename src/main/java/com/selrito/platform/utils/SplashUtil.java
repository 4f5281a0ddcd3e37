/*
 * Shows a drawable named channelsplash as a full-screen overlay for a set time and then calls
 * back, or calls back at once if that drawable does not exist. channelSplash looks up the drawable
 * and sizes an ImageView from the bitmap's shape and the screen size. It adds the view through
 * WindowManager, and a Handler later removes the overlay and then fires onFinished.
 */
package com.selrito.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.regex.Pattern;

public class SplashUtil
{
	private static final String TAG = "splash";

	public interface Splash
	{
		void onFinished();
	}

	public static void channelSplash(Context context, int time, String color, final Splash splash)
	{
		// getDrawableResourceId turns a missing resource into -1, so only a drawable that exists
		// passes the id > 0 test.
		int id = getDrawableResourceId(context, "channelsplash");
		if (id > 0)
		{
			// The cast throws ClassCastException unless the caller passes an Activity.
			final Activity act = (Activity) context;
			final int finalId = id;
			act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			final LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
			linearLayout.setGravity(Gravity.CENTER);
			final String timeStr = time + "";
			// Zero falls back to 2000 ms, and so does a negative time, because text such as "-500"
			// fails the digits-only pattern; 3000 stays 3000.
			final int timeMillions = time == 0
					|| !Pattern.compile("^[0-9]+$").matcher(timeStr).find() ? 2000 : time;

			final String bgColor = color;
			if (!TextUtils.isEmpty(bgColor))
				linearLayout.setBackgroundColor(Color.parseColor("#" + bgColor));

			DisplayMetrics dm = new DisplayMetrics();
			act.getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The bitmap is decoded only to read its pixel size for the layout below.
			InputStream is = context.getResources().openRawResource(id);
			Drawable drawable = new BitmapDrawable(is);
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			int bitmapWidth = bitmap.getWidth();
			int bitmapHeight = bitmap.getHeight();

			final ImageView ig = new ImageView(context);
			ig.setVisibility(View.VISIBLE);
			ig.setImageResource(finalId);

			int imgWidth = 0, imgHeight = 0;
			// Portrait images get the screen's short side as width and long side as height,
			// landscape images the reverse. A square image is treated as portrait.
			if (bitmapWidth <= bitmapHeight)
			{
				imgWidth = Math.min(dm.widthPixels, dm.heightPixels);
				imgHeight = Math.max(dm.widthPixels, dm.heightPixels);
			} else if (bitmapHeight < bitmapWidth)
			{
				imgWidth = Math.max(dm.widthPixels, dm.heightPixels);
				imgHeight = Math.min(dm.widthPixels, dm.heightPixels);
			}
			// Example on a 1080x2400 screen: a 720x1280 image is portrait, gets bounds of
			// 1080x2400 and keeps its own size because it is smaller on both sides. A 1200x2600
			// image is taller than 2400, so the view is set to 1080x2400 and CENTER_INSIDE scales
			// the image down.
			if (bitmapWidth < imgWidth && bitmapHeight < imgHeight)
				ig.setLayoutParams(new ViewGroup.LayoutParams(bitmapWidth, bitmapHeight));
			else
				ig.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));

			final WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			ig.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			linearLayout.addView(ig);
			mWm.addView(linearLayout, lp);

			// Handler() binds to the calling thread's Looper, so this must run on a thread that
			// has one, such as the main thread; the overlay is removed before onFinished fires.
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					mWm.removeView(linearLayout);
					splash.onFinished();
				}
			}, timeMillions);
		} else
		{
			LogTools.e(TAG, "not channelsplash,ignore this log");
			// Without the drawable, onFinished runs synchronously inside this call.
			splash.onFinished();
		}
	}

	public static int getDrawableResourceId(Context context, String name)
	{
		int resourceId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		// getIdentifier returns 0 for a name it does not know.
		if (resourceId == 0)
		{
			resourceId = -1;
		}
		return resourceId;
	}

}
