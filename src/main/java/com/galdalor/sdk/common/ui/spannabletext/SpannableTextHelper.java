/*
 * Builds clickable rich text for a TextView. Callers append whole strings through addClickableSpan
 * or addTwoClickableSpans, which mark substrings with ClickSpan objects inside the shared builder.
 * applyToView then shows the builder and turns on link clicks. Each ClickSpan reads the helper's
 * current color and underline flag when it is drawn, and reports clicks to the listener with its
 * url and text.
 */
package com.galdalor.sdk.common.ui.spannabletext;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 富文本工具类
 */
public class SpannableTextHelper {

    public final Context context;
    public final SpanClickListener listener;
    //字体的高亮色，默认为青色
    public int highlightColor;
    public boolean underlined;
    /**
     * Holds every appended string and its spans; nothing here clears it, so each add call extends
     * the text shown by the next applyToView.
     */
    public final SpannableStringBuilder builder = new SpannableStringBuilder();

    /**
     * @param listener 富文本中子文本点击事件监听器
     */
    public SpannableTextHelper(Context context, SpanClickListener listener) {
        this.context = context;
        this.listener = listener;
        //默认青色
        this.highlightColor = 0xFF00FFFF;
        this.underlined = false;
    }

    /**
     * 设置富文本可点击子文本的高亮色和是否带下划线
     *
     * @param highlightColor 字体的高亮色
     * @param underlined     是否带下划线
     */
    public void setStyle(int highlightColor, boolean underlined) {
        this.highlightColor = highlightColor;
        this.underlined = underlined;
    }

    /**
     * 将富文本应用到 TextView
     */
    public void applyToView(TextView textView) {
        // A transparent highlight stops the TextView from painting a colored background over a
        // span while it is pressed.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(builder);
        // Without this movement method, touches never reach ClickSpan.onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 添加可点击的子文本
     */
    public void addClickableSpan(String allText, String spanedStr, String url) {
        //获取子文本在总文本中的索引
        int startPos = allText.indexOf(spanedStr);
        // Only the first occurrence is linked, and spanedStr must occur in allText, since a
        // missing one gives startPos -1 and setSpan rejects the negative range; for "Read the
        // terms" with "terms" the span runs from 9 to 14.
        int endPos = startPos + spanedStr.length();
        //构建子文本的点击事件
        ClickSpan span = new ClickSpan(url, spanedStr);
        //向  SpannableStringBuilder 中添加数据
        builder.append(allText);
        // EXCLUSIVE_INCLUSIVE means text inserted at the span's end joins the span, while text
        // inserted at its start does not.
        builder.setSpan(span, startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * 添加两个可点击的子文本
     */
    public void addTwoClickableSpans(String allText, String spanedStr1, String spanedStr2, String url1, String url2) {
        //获取子文本在总文本中的索引
        int startPos1 = allText.indexOf(spanedStr1);
        // Each substring is located on its own, so the two spans may overlap or appear in either
        // order, and the first-occurrence rule holds for both.
        int endPos1 = startPos1 + spanedStr1.length();
        int startPos2 = allText.indexOf(spanedStr2);
        int endPos2 = startPos2 + spanedStr2.length();

        //构建子文本的点击事件
        ClickSpan span1 = new ClickSpan(url1, spanedStr1);
        ClickSpan span2 = new ClickSpan(url2, spanedStr2);

        //向  SpannableStringBuilder 中添加数据
        builder.append(allText);
        builder.setSpan(span1, startPos1, endPos1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(span2, startPos2, endPos2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Being a non-static inner class, it reads the helper's fields at draw time, so calling
     * setStyle after spans are added changes them on the next redraw.
     */
    public class ClickSpan extends ClickableSpan {

        public final String url;
        public final String spanText;

        public ClickSpan(String url, String spanText) {
            this.url = url;
            this.spanText = spanText;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link color and underline, and the two lines after it
            // replace both.
            super.updateDrawState(ds);
            //字体颜色
            ds.setColor(SpannableTextHelper.this.highlightColor);
            //是否带下划线
            ds.setUnderlineText(SpannableTextHelper.this.underlined);
        }

        @Override
        public void onClick(View view) {
            // The listener must be non-null by the time a span is clicked.
            listener.onSpanClick(url, spanText);
        }
    }
}
