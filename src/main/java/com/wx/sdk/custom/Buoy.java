/*
 * Shows a draggable image as an overlay window. show() fetches the WindowManager and layout
 * params, restores the saved x/y and starts the fade, and addToWindow() then attaches the view.
 * Touches move the window through updatePosition(). On release, a drag snaps to the nearer screen
 * edge and saves the position, while a short gesture calls the click callback. show() must run
 * before touches arrive, since onTouchEvent uses layoutParams and fadeTimer directly.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wx.s.ui.NoticeWindow;
import com.wx.sdk.callback.FloastCallBack;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

public class Buoy extends ImageView {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int screenWidth;
    /**
     * Topmost y the overlay may take; show() replaces this default with the notice window's scroll
     * height.
     */
    public int maskPx = 10;

    public Context context;
    /**
     * Touch point inside the view at ACTION_DOWN. It is subtracted from raw screen coordinates so
     * the window keeps the spot that was grabbed.
     */
    public int offsetX;
    public int offsetY;
    public int rawX;
    public int rawY;
    public int alpha = 255;
    public boolean attached = false;
    public FloastCallBack callback;

    /**
     * Counts ACTION_MOVE events in the current gesture; more than five on release means a drag,
     * otherwise a tap.
     */
    public int moveCount = 0;
    public Buoy(Context context) {
        super(context);
        this.context = context;

    }


    public class FadeTimer extends CountDownTimer {
        public FadeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // With a 3000 ms run and 200 ms ticks this runs about 15 times, lowering alpha from
            // 255 to roughly 105; ACTION_DOWN resets it to 255.
            alpha -= 10;
            Buoy.this.setImageAlpha(alpha);
        }

        @Override
        public void onFinish() {
        }
    }

    public FadeTimer fadeTimer ;

    public Buoy show() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = PTools.getLayoutParams();
        setBackgroundColor(Color.TRANSPARENT);

        setMaskPx(NoticeWindow.getInstance().getScrollHeight());

        // onTouchEvent stores positions as strings, and they are parsed back here, defaulting to 0
        // and 200.
        layoutParams.x = Integer.parseInt(SPutils.getUtils(context).getString("x","0"));
        layoutParams.y = Integer.parseInt(SPutils.getUtils(context).getString("y","200"));

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        fadeTimer = new FadeTimer(3000L,200L);
        fadeTimer.start();
        return this;
    }

    public boolean isAttached() {
        return attached;
    }

    public void addToWindow() {
        // These guards make the call a no-op before show(), after release() or when the view is
        // already attached.
        if (layoutParams == null) return;
        if (windowManager == null) return;
        if (attached) return;
        try {
            windowManager.addView(this, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attached = true;
    }

    /**
     * Takes the touch point minus the grab offset. If the new y would be above maskPx, y is clamped
     * to maskPx and only x follows the finger.
     */
    public final void updatePosition() {
        // Example: with maskPx 10, rawY 40 and offsetY 50 the new y would be -10, so y is held at
        // 10.
        if (rawY - offsetY < maskPx) {
            layoutParams.y = maskPx;
            layoutParams.x = rawX - offsetX;
        } else {
            layoutParams.x = rawX - offsetX;
            layoutParams.y = rawY - offsetY;
        }
        Log.i("wx_wx","wmParams.x ===> "+layoutParams.x);
        Log.i("wx_wx","wmParams.y ===> "+layoutParams.y);
       if (windowManager != null)
        windowManager.updateViewLayout(this, layoutParams);
    }
    /**
     * Afterwards the view holds no window manager, params, timer or context, so setConText() and
     * show() must run again before reuse.
     */
    public void release(){
        removeFromWindow();
        if (fadeTimer != null)
            fadeTimer.cancel();
        fadeTimer = null;
        windowManager = null;
        layoutParams = null;
        context = null;
    }
    public void removeFromWindow() {
        if (windowManager == null) return;
        if (!attached) return;
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        attached = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                alpha = 255;
                moveCount = 0;
                fadeTimer.cancel();

                Buoy.this.setImageAlpha(alpha);
                offsetX = (int) event.getX();
                offsetY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveCount ++;
                // Moves apply only while y is at or below maskPx; updatePosition never sets y
                // above it.
                if (layoutParams.y >= maskPx) {
                    updatePosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                fadeTimer.start();
                // Snaps to the nearer edge by choosing rawX so that rawX - offsetX becomes 0 or
                // screenWidth. For example, with width 1080, rawX 700 and offsetX 20 the result is
                // 680 > 540, so x becomes 1080.
                if (rawX - offsetX <= screenWidth / 2) {
                    rawX = offsetX;
                }else{
                    rawX = offsetX + screenWidth;
                }

                if (moveCount > 5){
                    updatePosition();
                    SPutils.getUtils(context).putString("x",""+layoutParams.x);
                    SPutils.getUtils(context).putString("y",""+layoutParams.y);

                    offsetY = offsetX = 0;
                }else{
                    notifyClick();
                }
                break;
        }
        return true;
    }
    public void setConText(Context context){
        this.context = context;
    }

    public void setMaskPx(int maskPx) {
        this.maskPx = maskPx;
    }

    public Buoy setImageByName(String name) {
        setImageResource(PTools.getResId(context,"drawable",name));
        return this;
    }


    /**
     * 通知点击事件
     */
    public void notifyClick() {
        if (null != callback) {
            callback.onClick();
        }
    }

    public Buoy setCallback(FloastCallBack callback) {
        this.callback = callback;
        return this;
    }


}
