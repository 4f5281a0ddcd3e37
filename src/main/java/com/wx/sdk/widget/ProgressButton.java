/*
 * A Button that paints a rounded, see-through progress bar over its normal drawing, filling from
 * the left in step with progress over mMaxProgress. onMeasure caches the size from the measure
 * specs. setProgress stores the value and asks for a redraw. onDraw scales the bar against the
 * cached width.
 */
package com.wx.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class ProgressButton extends Button {

    public final String TAG = "HProgressBar";

    public int mProgress_outline_color = 0xffffffff;//进度条空状态的颜色
    public int mProgress_color = 0x55549C36; //进度条颜色
    public int mProgress_circle_color = 0xFFD1F4DE;//进度条上面小圆圈的颜色

    public int mProgress_text_color = 0xffffffff;//进度百分比文字颜色
    public int mProgress_text_bg_color = 0x50ffffff;//进度背景阴影色

    public float mProgress_circle_height = 56f;//小圆圈的半径
    public float mProgress_height = 60f;//进度条的高度
    public float mProgress_bar_height = 30f;//进度条的实心部分高度
    public float mProgress_text_height = 35f;//进度条显示数据的背景的高度

    public float mProgress_text_paddingH = 25f;//字体水平
    public float mProgress_text_paddingV = 0f;//字体垂直

    public float mProgress_text_size = 32f;//进度百分比字体的大小

    public float mMaxProgress = 100f;//默认最大进度为100%
    /**
     * Marked volatile so that a value written by setProgress on another thread is seen when onDraw
     * reads it on the UI thread.
     */
    public volatile float mProgress_progress_bar = 0f;//默认当前进度为0

    public Paint mOutLinePaint;//画空的进度条的
    public Paint mProgressPaint;//画实的进度条的
    public Paint mCirClePaint;//画圆圈的
    public Paint mTextPain;//画字体
    public Paint mTextBgPain;//画进度

    /**
     * onMeasure fills these from the measure specs. onDraw uses them as the full extent of the
     * bar.
     */
    public int mProgressWidth, mProgressHeight;//缓存进度条的宽和高


    public ProgressButton(Context context) {
        super(context);

        // Only the filled-bar paint is created. Its colour has alpha 0x55, so the bar shows the
        // button through it.
        Paint mPaint = new Paint();
        mPaint.setColor(mProgress_color);
        mPaint.setAntiAlias(true);//抗锯齿

        mProgressPaint = mPaint;
    }


    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        Paint mPaint = new Paint();
        mPaint.setColor(mProgress_color);
        mPaint.setAntiAlias(true);//抗锯齿

        mProgressPaint = mPaint;

    }


    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Paint mPaint = new Paint();
        mPaint.setColor(mProgress_color);
        mPaint.setAntiAlias(true);//抗锯齿

        mProgressPaint = mPaint;
    }


    public void setIcon(int resId) {
        invalidate();
    }


    public int getProgress() {
        return (int) mProgress_progress_bar;
    }


    /**
     * 重新设置进度
     */
    public void setProgress(int progress) {
        // Only values above mMaxProgress are rejected. A value equal to it fills the full width.
        if (progress > mMaxProgress) {
            throw new RuntimeException("progress mast less than " + " " + "mMaxProgress");
        }
        mProgress_progress_bar = progress;
        // postInvalidate can be called from any thread, which lets progress be reported from
        // background work.
        postInvalidate();
    }


    public void setmMaxProgress(int maxProgress) {
        // This does not redraw or check the current progress. The new scale shows on the next
        // draw.
        mMaxProgress = maxProgress;
    }


    @Override
    public void onDraw(Canvas canvas) {

        // The bar is drawn after the button's own background and text, so it lies over them.
        super.onDraw(canvas);

        float width = mProgressWidth;
        // The fill width is width times progress over the max. For example, a 400 px button at 25
        // of 100 gets a 100 px bar.
        float eachVaue = width * getProgress() / mMaxProgress;

        //画实的进度条
        RectF rectF = new RectF(0f, 0F, eachVaue + 0f, (mProgressHeight));
        // The corner radius is 20% of the cached height, for example 12 px for a 60 px tall
        // button.
        canvas.drawRoundRect(rectF, 0.2F * mProgressHeight, 0.2F * mProgressHeight, mProgressPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These are the spec sizes. For an AT_MOST spec they are the parent's limit, not the
        // button's final measured size.
        mProgressWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        mProgressHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    }
}
