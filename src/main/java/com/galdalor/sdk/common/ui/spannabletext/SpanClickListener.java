/*
 * Callback that receives the url and text of a clicked span in rich text.
 */
package com.galdalor.sdk.common.ui.spannabletext;

/**
 * 富文本中可点击的子文本点击事件监听器
 */

public interface SpanClickListener {
    void onSpanClick(String url, String spanText);
}
