/*
 * Shows the drawable resource channelsplash as a full-screen overlay for a set time, then removes
 * it and calls SplashCallback.onFinish. If no such drawable exists, onFinish is called at once.
 * getDrawableId turns the lookup miss of 0 into -1, so show can test for a positive id. When the
 * drawable exists, the context must be an Activity because show casts it.
 */
package com.wx.p.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.wx.common.tools.LogTools;

import java.io.InputStream;
import java.util.regex.Pattern;

public class SplashHelper {
    public static int getDrawableId(Context context, String name) {
        Resources localResources = context.getResources();
        String packName = context.getPackageName();
        Resources res = localResources;
        int resId = res.getIdentifier(name, "drawable", packName);
        if (resId == 0) {
            resId = -1;
        }
        return resId;
    }

    public static void show(final Context context, int showTime, String showColor, final SplashCallback callback) {
        int layoutId = SplashHelper.getDrawableId(context, "channelsplash");
        int imgId = layoutId;

        if (imgId > 0) {
            final Activity activity = (Activity) context;
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            final LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            layout.setGravity(Gravity.CENTER);

            // Since "" + showTime is all digits unless it is negative, the regex only rejects
            // negatives. For example, both 0 and -5 become 2000 ms.
            if (showTime == 0 || !Pattern.compile("^[0-9]+$").matcher("" + showTime).find()) {
                showTime = 2000;
            }
            final int finalTime1 = showTime;
            if (!TextUtils.isEmpty(showColor)) {
                // showColor is given without the leading #; for example, "FFFFFF" becomes
                // "#FFFFFF". Color.parseColor throws on an invalid value.
                layout.setBackgroundColor(Color.parseColor("#" + showColor));
            }

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

            InputStream is = context.getResources().openRawResource(imgId);
            Drawable drawable = new BitmapDrawable(is);
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            int imgWidth = 0; // 图片等比例显示的宽
            int imgHeight = 0; // 图片等比例显示的高

            final ImageView img = new ImageView(context);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(imgId);
            // The target box follows the image orientation. A portrait image gets the shorter
            // screen side as its width. For example, with a 2340x1080 display, a 720x1280 image
            // gets a 1080x2340 box. Because 720 < 1080 and 1280 < 2340, it is then shown at its
            // own 720x1280.
            if (width < height) { // 竖屏大图
                imgWidth = Math.min(dm.widthPixels, dm.heightPixels);
                imgHeight = Math.max(dm.widthPixels, dm.heightPixels);
            } else if (height < width) { // 横屏大图
                imgWidth = Math.max(dm.widthPixels, dm.heightPixels);
                imgHeight = Math.min(dm.widthPixels, dm.heightPixels);
            }

            if (width < imgWidth && height < imgHeight) { // 图片宽高都比屏幕宽高小(按原图显示)
                img.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            } else { // 图片宽高有一宽或高比屏幕宽high大(按屏幕大小等比例显示)
                img.setLayoutParams(new ViewGroup.LayoutParams(imgWidth, imgHeight));
            }

            final WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);

            final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
            wmParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

            // CENTER_INSIDE keeps the aspect ratio inside whichever box was chosen.
            img.setScaleType(ScaleType.CENTER_INSIDE);
            layout.addView(img);
            // The layout is added straight to the window manager, above the activity's content,
            // with FLAG_FULLSCREEN set.
            windowManager.addView(layout, wmParams);
            // The no-argument Handler binds to the calling thread's Looper, so show must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The overlay is removed before onFinish, so the callback runs with the splash
                    // already gone.
                    windowManager.removeView(layout);
                    callback.onFinish();
                }
            }, finalTime1);
        } else {
            LogTools.e("splash" , "not channelsplash,ignore this log");
            callback.onFinish();
        }
    }

    public interface SplashCallback {
        void onFinish();
    }


}
