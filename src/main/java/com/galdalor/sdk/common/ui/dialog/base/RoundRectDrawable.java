package com.galdalor.sdk.common.ui.dialog.base;

import android.graphics.drawable.GradientDrawable;

/**
 * Rectangle filled with one colour, each corner with its own radius (top-left, top-right,
 * bottom-right, bottom-left, in pixels).
 */
public class RoundRectDrawable extends GradientDrawable {

    public RoundRectDrawable(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        setShape(RECTANGLE);
        setColor(color);
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
