/*
 * Draws its own text at a horizontal offset, textX. While scrolling, each onDraw shifts the text
 * left by speed pixels and invalidates the view to request the next frame. setTextX fixes the
 * start position that release returns to, and startScroll and stopScroll turn the loop on and off.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line marquee: while scrolling, the text moves left by speed pixels each frame and comes
 * back in from the right edge once it has left the view.
 */
public class ScrollTextView extends TextView {
    public int speed = 1;
    public float startX;
    public float textX;
    public boolean isScrolling = false;

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setTextX(float x) {
        startX = x;
        textX = x;
    }

    public void startScroll() {
        isScrolling = true;
        invalidate();
    }

    public void stopScroll() {
        isScrolling = false;
    }

    /**
     * Stops the loop first, then resets the offset, so the next draw shows the text at its start
     * position.
     */
    public void release() {
        stopScroll();
        textX = startX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        String text = getText().toString();
        // Baseline that centres the glyphs vertically. Ascent is negative, so with height 40,
        // ascent -12 and descent 4 the baseline is (40 + 12 - 4) / 2 = 24.
        float y = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(text, textX, y, paint);
        if (isScrolling) {
            textX -= speed;
            // Once the text's right end passes the left edge (textX below minus its width), it
            // restarts just off the right edge.
            if (textX < -paint.measureText(text)) {
                textX = getWidth();
            }
            // Requesting another draw from inside onDraw drives each following frame; stopScroll
            // ends the loop at the next frame.
            invalidate();
        }
    }
}
