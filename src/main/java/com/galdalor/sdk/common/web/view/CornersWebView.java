/*
 * A WebView that clips its own drawing to a rounded rectangle. onMeasure stores the measured size
 * and setRadius fills cornerRadii. onDraw combines both with the current scroll offset into a clip
 * path before the WebView draws its content. Each corner defaults to a 10 px radius.
 */
package com.galdalor.sdk.common.web.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CornersWebView extends WebView {

    public Paint clearPaint;
    public Paint maskPaint;
    public int measuredWidth;
    public int measuredHeight;
    public int scrollX;
    public int scrollY;
    public float topLeftRadius = 10.0F;
    public float topRightRadius = 10.0F;
    public float bottomLeftRadius = 10.0F;
    public float bottomRightRadius = 10.0F;
    /**
     * Holds four x/y radius pairs, clockwise from top-left, in the layout Path.addRoundRect
     * expects.
     */
    public float[] cornerRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaints(context, attrs);
    }

    public CornersWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initPaints(context, attrs);
    }

    public final void initPaints(Context context, AttributeSet attributeset) {
        this.maskPaint = new Paint();
        this.maskPaint.setColor(Color.WHITE);
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        this.clearPaint = new Paint();
        this.clearPaint.setXfermode(null);
        // Copies the 10 px defaults into cornerRadii.
        this.setRadius(this.topLeftRadius, this.topRightRadius, this.bottomRightRadius, this.bottomLeftRadius);
    }

    public void onDraw(Canvas canvas) {
        this.scrollX = this.getScrollX();
        this.scrollY = this.getScrollY();
        Path path = new Path();
        // The canvas in onDraw is in scrolled content coordinates, so the rect is shifted by the
        // scroll offset to stay over the visible area. For example, scrollY 300 with height 800
        // gives a rect from y 300 to 1100.
        path.addRoundRect(new RectF(this.scrollX, this.scrollY, this.scrollX + this.measuredWidth, this.scrollY + this.measuredHeight), this.cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw, which builds the clip from these values.
        this.measuredWidth = this.getMeasuredWidth();
        this.measuredHeight = this.getMeasuredHeight();
    }

    /**
     * Each radius goes into both slots of its pair, so corners are circular; arguments run
     * clockwise from top-left.
     */
    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.cornerRadii[0] = topLeft;
        this.cornerRadii[1] = topLeft;
        this.cornerRadii[2] = topRight;
        this.cornerRadii[3] = topRight;
        this.cornerRadii[4] = bottomRight;
        this.cornerRadii[5] = bottomRight;
        this.cornerRadii[6] = bottomLeft;
        this.cornerRadii[7] = bottomLeft;
    }
}
