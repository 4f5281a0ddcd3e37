/*
 * Turns an HTML string into TextView text in which each link calls back to the caller instead of
 * opening its URL. setClickable parses the HTML and replaces every URLSpan with a
 * CustomClickableSpan holding the same URL. It then installs the text, the link colour and
 * LinkMovementMethod; without LinkMovementMethod the spans would not receive taps.
 */
package com.wx.sdk.utils;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

public class ClickableSpanHelper {


    /**
     * @param source                         显示文本的控件
     * @param spanText                       含链接的HTML文本
     * @param customClickableSpanClickListener 链接点击回调
     */
    public static void setClickable(final TextView source, final String spanText, final int color, final boolean isShowUnderLink, CustomClickableSpanClickListener customClickableSpanClickListener) {
        Spanned spanned = Html.fromHtml(spanText);

        SpannableStringBuilder style = new SpannableStringBuilder(spanned);
        // Only URLSpans, which come from anchor tags, are collected; other markup keeps its
        // styling.
        Object[] spans = style.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan span : (URLSpan[]) spans) {
            String url = span.getURL();
            /*
             *参数1：链接地址
             *参数2：是否显示下划线
             *参数3：接口回调
             */
            CustomClickableSpan myURLSpan = new CustomClickableSpan(url, isShowUnderLink, customClickableSpanClickListener);

            int startSpan = style.getSpanStart(span);
            int endSpan = style.getSpanEnd(span);
            int flags = style.getSpanFlags(span);

            // The new span copies the old span's start, end and flags, so it covers exactly the
            // same characters. The old span is removed afterwards so a tap no longer triggers
            // URLSpan's own handler.
            style.setSpan(myURLSpan, startSpan, endSpan, flags);
            style.removeSpan(span);
        }

        source.setText(style);
        source.setLinkTextColor(color);
        source.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface CustomClickableSpanClickListener {
        void onClick(View view, String url);
    }

    public static class CustomClickableSpan extends ClickableSpan {

        public String mUrl = "";
        public boolean mIsShowUnderLink = false;
        public CustomClickableSpanClickListener mListener;

        public CustomClickableSpan(String url, boolean isShowUnderLink, CustomClickableSpanClickListener listener) {
            this.mUrl = url;
            this.mIsShowUnderLink = isShowUnderLink;
            this.mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener the link is shown but a tap does nothing.
            if (mListener != null) {
                mListener.onClick(widget, mUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base class applies the TextView's link colour and turns underlining on. The next
            // line then replaces only the underline setting with the configured choice.
            super.updateDrawState(ds);
            ds.setUnderlineText(mIsShowUnderLink);
        }
    }
}
