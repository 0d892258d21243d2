/*
 * Scales views from a 720 x 1280 design layout to the current screen. initScale reads the screen's
 * long and short sides from DeviceInfo once, keeps a width and a height ratio, and stores the
 * smaller as scaleFactor. The scale* and set*Scaled methods then multiply layout sizes, padding,
 * margins and text size by that shared static factor, so initScale must run first; until then the
 * factor is 0 and every scaled value becomes 0. The dp, sp and px converters use the display
 * metrics of the given Context and are independent of the factor.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;

public class ScaleUtils {
    /**
     * Stays 0 until initScale runs; it is also the guard that keeps initScale from computing
     * twice.
     */
    public static float scaleFactor;
    public static float widthRatio;
    public static float heightRatio;


    /**
     * 按 720 * 1280 的设计稿计算缩放系数，只计算一次
     */
    public static void initScale() {
        // Worked case: a 1920 x 1080 screen takes the else branch, giving widthRatio 1920/1280 =
        // 1.5 and heightRatio 1080/720 = 1.5.
        if (scaleFactor == 0.0f) {
            int longSide = DeviceInfo.getInstance().getScreenLongSide();
            int shortSide = DeviceInfo.getInstance().getScreenShortSide();
            // 设计稿：720 * 1280
            if (shortSide > longSide) {
                // Taken only when DeviceInfo reports a short side larger than its long side; the
                // design sides are then paired the other way round.
                widthRatio = (float) (longSide / 720.0);
                heightRatio = (float) (shortSide / 1280.0);
            } else {
                widthRatio = (float) (longSide / 1280.0);
                heightRatio = (float) (shortSide / 720.0);
            }

            // The smaller ratio is kept so scaled content fits both ways: 2400 x 1080 gives
            // widthRatio 1.875 and heightRatio 1.5, so scaleFactor is 1.5.
            if(widthRatio > heightRatio){
                scaleFactor = heightRatio;
            }else{
                scaleFactor = widthRatio;
            }
        }
    }
    public static float getScaleFactor() {
        return scaleFactor;
    }

    public static float getWidthRatio() {
        return widthRatio;
    }

    public static float getHeightRatio() {
        return heightRatio;
    }

    /**
     * The cast truncates: at density 1.5, 10.5dp is 15.75px and returns 15.
     */
    public static int dpToPx(Context context,float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // 计算 dp 转换为 px 的像素值
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    public static int spToPx(Context context,float sp){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
    }

    /**
     * Inverse of dpToPx without rounding, so a round trip through both may not return the starting
     * value.
     */
    public static float pxToDp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.density;
    }

    public static float pxToSp(Context context, float px) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return px / metrics.scaledDensity;
    }

    /**
     * Returns 720 when the long side exceeds the short side, and 1280 when they are equal or
     * reported the other way; getDesignHeight returns the other value.
     */
    public static int getDesignWidth() {
        if (DeviceInfo.getInstance().getScreenLongSide() > DeviceInfo.getInstance().getScreenShortSide()) {
            return 720;
        } else {
            return 1280;
        }

    }

    public static int getDesignHeight() {
        if (DeviceInfo.getInstance().getScreenLongSide() > DeviceInfo.getInstance().getScreenShortSide()) {
            return 1280;
        } else {
            return 720;
        }

    }

    public static void scaleView(View view) {

        scaleSize(view, true, true);
    }


    /**
     * Multiplies the current layout params, so calling twice on one view scales twice; the view
     * must already have layout params.
     */
    public static void scaleSize(View view, boolean scaleWidth, boolean scaleHeight) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (scaleWidth) {
            lp.width = (int) (lp.width * scaleFactor);
        }
        if (scaleHeight) {
            lp.height = (int) (lp.height * scaleFactor);
        }

        view.setLayoutParams(lp);
    }

    public static void scaleLayoutSize(View view, int width, int height) {
        // 适配一个固定大小的布局，超过屏幕尺寸时取屏幕的宽高
        ViewGroup.LayoutParams lp = view.getLayoutParams();

        int screenLongSide = DeviceInfo.getInstance().getScreenLongSide();
        int screenShortSide = DeviceInfo.getInstance().getScreenShortSide();

        // Clamping applies only when the requested size reaches the screen in one of the two
        // pairings of width and height; smaller requests are scaled in the else branch.
        if (width >= screenShortSide && height >= screenLongSide ||
                width >= screenLongSide && height >= screenShortSide) {
            // With an activity present the axes are crossed: the new width comes from the
            // requested height and the new height from the requested width, each capped at the
            // screen side it is compared with.
            if (UserSession.getInstance().hasActivity()) {
                if (height >= screenLongSide) {
                    lp.width = screenShortSide;
                } else {
                    lp.width = (int) (height * scaleFactor);
                }

                if (width >= screenShortSide) {
                    lp.height = screenLongSide;
                } else {
                    lp.height = (int) (width * scaleFactor);
                }

            } else {
                // Without an activity each side is compared with the matching screen side: width
                // against the long side, height against the short side.
                if (width >= screenLongSide) {
                    lp.width = screenLongSide;
                } else {
                    lp.width = (int) (width * scaleFactor);
                }

                if (height >= screenShortSide) {
                    lp.height = screenShortSide;
                } else {
                    lp.height = (int) (height * scaleFactor);
                }
            }
        } else {
            lp.width = (int) (width * scaleFactor);
            lp.height = (int) (height * scaleFactor);
        }
        view.setLayoutParams(lp);

    }

    /**
     * Scales the view's current padding, so repeated calls compound; each flag chooses which side
     * changes.
     */
    public static void scalePaddingFlags(View view, boolean scaleLeft, boolean scaleRight, boolean scaleTop, boolean scaleBottom) {
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();


        if (scaleLeft) {
            paddingLeft = (int) (paddingLeft * scaleFactor);
        }
        if (scaleRight) {
            paddingRight = (int) (paddingRight * scaleFactor);
        }
        if (scaleTop) {
            paddingTop = (int) (paddingTop * scaleFactor);
        }
        if (scaleBottom) {
            paddingBottom = (int) (paddingBottom * scaleFactor);
        }

        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void scaleMarginsFlags(View view, boolean scaleLeft, boolean scaleRight, boolean scaleTop, boolean scaleBottom) {
        ViewGroup.MarginLayoutParams params = null;
        ViewParent parent = view.getParent();
        // Only LinearLayout, FrameLayout and RelativeLayout parents are handled; any other parent,
        // or no parent, leaves the margins unchanged.
        if (parent instanceof LinearLayout) {
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
        } else if (parent instanceof FrameLayout) {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } else if (parent instanceof RelativeLayout) {
            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        } else {
            return;
        }

        if (scaleLeft) {
            params.leftMargin = (int) (params.leftMargin * scaleFactor);
        }
        if (scaleRight) {
            params.rightMargin = (int) (params.rightMargin * scaleFactor);
        }
        if (scaleTop) {
            params.topMargin = (int) (params.topMargin * scaleFactor);
        }

        if (scaleBottom) {
            params.bottomMargin = (int) (params.bottomMargin * scaleFactor);
        }

        view.setLayoutParams(params);
    }

    /**
     * Sets margins from the given design values rather than the current ones, so repeated calls
     * give the same result, unlike scaleMarginsFlags.
     */
    public static void setMarginsScaled(View view, int left, int right, int top, int bottom) {
        ViewGroup.MarginLayoutParams params = null;
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
        } else if (parent instanceof FrameLayout) {
            params = (FrameLayout.LayoutParams) view.getLayoutParams();
        } else if (parent instanceof RelativeLayout) {
            params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        } else {
            return;
        }

        params.leftMargin = (int) (left * scaleFactor);
        params.rightMargin = (int) (right * scaleFactor);
        params.topMargin = (int) (top * scaleFactor);
        params.bottomMargin = (int) (bottom * scaleFactor);
        view.setLayoutParams(params);
    }

    public static void setPaddingScaled(View view, int left, int right, int top, int bottom) {

        // Parameters arrive as left, right, top, bottom but setPadding takes left, top, right,
        // bottom, hence the reordering.
        view.setPadding((int) (left * scaleFactor), (int) (top * scaleFactor), (int) (right * scaleFactor), (int) (bottom * scaleFactor));
    }

    public static void scaleAllMargins(View view) {
        scaleMarginsFlags(view, true, true, true, true);
    }

    public static void scaleAllPadding(View view) {
        scalePaddingFlags(view, true, true, true, true);
    }

    /**
     * 检查屏幕是否为竖屏
     */
    public static boolean isPortrait(Context context) {
        // Reads the current configuration, so it follows the device orientation, unlike the design
        // sizes, which depend on DeviceInfo's reported sides.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Views that are not TextViews are ignored; a TextView's size is scaled again on every call.
     */
    public static void scaleTextSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize 返回像素值，按缩放系数放大后以像素单位设置回去
            float textSize = textView.getTextSize();

            float ratio = ScaleUtils.getScaleFactor();

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ratio);
        }
    }


}
