/*
 * Turns an HTML string into styled text for a TextView, replacing every URL span with a span that
 * hands the clicked URL to a caller-supplied listener rather than opening it, with a chosen link
 * color and underline. setClickable builds the text, swaps the spans, then installs
 * LinkMovementMethod so taps reach each span's onClick; CustomClickableSpan holds the URL,
 * underline flag and listener for one link.
 */
package com.selrito.utils;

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
     * 设置文本的可点击风格，暂时仅支持URL，可控制是否显示下划线
     */
    public static void setClickable(TextView textView, String content, int linkColor, boolean isShowUnderLine, CustomClickableSpanClickListener listener) {
        //将内容转为html格式
        Spanned spanned = Html.fromHtml(content);
        // A mutable copy is needed because Spanned cannot have spans added or removed.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);
        int length = spanned.length();
        // With no anchors in the content the array is empty and the text is shown as parsed.
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, length, URLSpan.class);
        // The new span is set at the old span's start, end and flags before the old one is
        // removed, since a removed span reports -1 for its start and end.
        for (URLSpan urlSpan : urlSpans) {
            // 初始化自定义点击风格，并设置里面的点击事件
            CustomClickableSpan customClickableSpan = new CustomClickableSpan(urlSpan.getURL(), isShowUnderLine, listener);
            // 将自定义的span替换进spannableStringBuilder中
            spannableStringBuilder.setSpan(customClickableSpan, spannableStringBuilder.getSpanStart(urlSpan), spannableStringBuilder.getSpanEnd(urlSpan), spannableStringBuilder.getSpanFlags(urlSpan));
            // 移除原有的span
            spannableStringBuilder.removeSpan(urlSpan);
        }
        textView.setText(spannableStringBuilder);
        // This color reaches the links because ClickableSpan's drawing takes the paint's link
        // color.
        textView.setLinkTextColor(linkColor);
        // Without this movement method, taps never reach ClickableSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 自定义链接文本的可点击风格
     */
    private static class CustomClickableSpan extends ClickableSpan {
        private String mUrl = "";
        private boolean mIsShowUnderLink = false;
        private CustomClickableSpanClickListener mListener;

        public CustomClickableSpan(String url, boolean isShowUnderline, CustomClickableSpanClickListener listener) {
            mUrl = url;
            mIsShowUnderLink = isShowUnderline;
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            // A null listener makes a tap do nothing, because onClick is overridden and opens no
            // URL itself.
            if (null != mListener) {
                mListener.onClick(widget, mUrl);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The superclass sets the link color and turns underline on; the next line then
            // overrides the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(mIsShowUnderLink);
        }
    }

    /**
     * 设置自定义可点击风格的点击事件
     */
    interface CustomClickableSpanClickListener {
        /**
         * Receives the tapped view and the href of that link.
         */
        void onClick(View widget, String url);
    }
}
