/*
 * Widens the text view's touch area by installing a TouchDelegate on its parent whenever its
 * layout bounds change, extending 30 px above and below by default.
 */
package com.wx.sdk.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.TextView;

public class ExpandTextView extends TextView {
    public int bottomExpand = 30;
    public int leftExpand = 0;
    public int rightExpand = 0;
    public int topExpand = 30;
    /**
     * These start at -1 so the first onLayout always installs the delegate.
     */
    public int lastLeft = -1;
    public int lastRight = -1;
    public int lastBottom = -1;
    public int lastTop = -1;

    public ExpandTextView(Context context) {
        super(context);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        //只在第一次布局和状态变化的时候设置一下，当然后面的调用其实也不会产生什么很大的影响
        if (left != lastLeft
                || top != lastTop
                || right != lastRight
                || bottom != lastBottom) {
            // The Rect uses onLayout's parent-relative bounds, as the parent's delegate expects;
            // for example, top 100 and bottom 160 give a touch band from 70 to 190. The parent
            // holds a single delegate, so this replaces any set before.
            lastLeft = left;
            lastTop = top;
            lastRight = right;
            lastBottom = bottom;
            ((View) getParent()).setTouchDelegate(new TouchDelegate(new Rect(
                    left - leftExpand,
                    top - topExpand,
                    right + rightExpand,
                    bottom + bottomExpand
            ), this));
        }
    }
}
