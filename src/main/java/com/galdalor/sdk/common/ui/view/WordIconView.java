/*
 * An ImageView that draws its image first and then paints its content description on top, centred,
 * with a text size recomputed from the current width, height and word length on every draw.
 */
package com.galdalor.sdk.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 纯色占位图标按钮：在图标上写出它的 contentDescription，说明按钮的作用。
 * The word is black, sized to fit the icon, and hidden together with the view.
 */
public class WordIconView extends ImageView {

    /**
     * One Paint is reused for every draw; only its text size changes each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        // The size is the smaller of half the height and 90% of the width divided among the
        // characters; for example, 100x60 pixels with a four-letter word gives min(30, 22.5) =
        // 22.5.
        paint.setTextSize(Math.min(getHeight() * 0.5f, getWidth() * 0.9f / word.length()));
        // Ascent is negative, so this baseline puts the middle of the text at the middle of the
        // view.
        canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
