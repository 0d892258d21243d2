/*
 * Wraps a PopupWindow whose content view, size and dismiss listener are collected by
 * PopWindowBuilder and fixed once create() builds it. The caller then shows it under an anchor
 * with showAsDropDown and closes it with dismiss.
 */
package com.galdalor.sdk.common.ui.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Focusable pop-up that closes on a touch outside it, built through PopWindowBuilder.
 */
public class CustomPopWindow {
    private PopupWindow mPopupWindow;

    private CustomPopWindow(PopWindowBuilder builder) {
        // The last argument makes the window focusable, so it takes input while it is shown.
        mPopupWindow = new PopupWindow(builder.view, builder.width, builder.height, true);
        // PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
        // one leaves only the content view visible.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(builder.onDismissListener);
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        mPopupWindow.showAsDropDown(anchor);
        return this;
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    public static class PopWindowBuilder {
        private Context context;
        private View view;
        /**
         * Both sizes default to WRAP_CONTENT, so the window fits its content unless size() is
         * called.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopWindowBuilder(Context context) {
            this.context = context;
        }

        public PopWindowBuilder setView(View view) {
            // create() passes this view to the PopupWindow as its content.
            this.view = view;
            return this;
        }

        public PopWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            // Null is allowed and means nothing is called on dismiss.
            this.onDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            // Each call builds a new window, so one builder can produce several independent
            // pop-ups.
            return new CustomPopWindow(this);
        }
    }
}
