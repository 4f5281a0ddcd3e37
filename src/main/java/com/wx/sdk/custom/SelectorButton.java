/*
 * Shows "..." while the button is pressed or dragged and restores its original text when the
 * gesture ends.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public class SelectorButton extends Button {
    /**
     * Each constructor replaces this default with the text the Button was built with.
     */
    public CharSequence normalText = "确定";
    public SelectorButton(Context context) {
        super(context);
        normalText = getText();
    }

    public SelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalText = getText();
    }

    public SelectorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        normalText = getText();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setText("...");
                break;
            case MotionEvent.ACTION_MOVE:
                setText("...");
                break;
            case MotionEvent.ACTION_UP:
            // The default case covers ACTION_CANCEL and other actions, so the text is restored
            // when a gesture is cancelled.
            default:
                setText(normalText);
        }
        return super.onTouchEvent(event);
    }
}
