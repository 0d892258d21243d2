/*
 * Dialog with a fluent Builder that sizes and positions the window and decides how the back key
 * behaves. create makes the dialog with the LGDialogStyle theme, wraps it in a Builder and records
 * that builder in the static currentBuilder; every Builder setter then returns currentBuilder
 * instead of this. The dialog keeps one key listener, so whichever of the constructor default,
 * setBackIntercept or setFinishOnBack runs last wins.
 */
package com.galdalor.sdk.common.web.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galdalor.sdk.common.utils.ResourceUtil;

public class CustomDialog extends Dialog {
    /**
     * Set by each create call and shared by all builders, so a setter chained on an older builder
     * returns the newest one once another create has run.
     */
    public static Builder currentBuilder;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static Builder getCurrentBuilder() {
        return currentBuilder;
    }

    public static Builder create(Context context, View view) {
        CustomDialog customDialog = new CustomDialog(context, ResourceUtil.getStyleResId("LGDialogStyle"));
        Builder builder = new Builder(customDialog, view);
        currentBuilder = builder;
        return builder;
    }

    public static class Builder {
        public CustomDialog dialog;

        public Window window;

        public OnBackPressedListener backListener;

        public interface OnBackPressedListener {
            void onBackPressed();
        }

        /**
         * Adds view to fill the dialog and installs the default back handling: a non-repeated back
         * key dismisses the dialog, then calls backListener if one is set. Returning false leaves
         * the event to the dialog's own handling.
         */
        public Builder(CustomDialog dialog, View view) {
            this.dialog = dialog;
            this.window = dialog.getWindow();
            this.dialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        getDialogOf(Builder.this).dismiss();
                        if (getBackListenerOf(Builder.this) != null) getBackListenerOf(Builder.this).onBackPressed();
                    }
                    return false;
                }
            });
        }

        /**
         * The window width becomes the display width in pixels; the height is left as it was.
         */
        public Builder setFullWidth(Context context) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            params.width = dm.widthPixels;
            window.setAttributes(params);
            return getCurrentBuilder();
        }

        public Builder setFullHeight(Context context) {
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            params.height = dm.heightPixels;
            window.setAttributes(params);
            return getCurrentBuilder();
        }

        /**
         * measure(0, 0) uses UNSPECIFIED specs, so the width is the view's preferred size with no
         * parent limit, not its laid-out width.
         */
        public Builder setWidthToView(View view) {

            WindowManager.LayoutParams params = window.getAttributes();
            view.measure(0, 0);
            params.width = view.getMeasuredWidth();
            window.setAttributes(params);
            return getCurrentBuilder();
        }

        public Builder setHeightToView(View view) {
            WindowManager.LayoutParams params = window.getAttributes();
            view.measure(0, 0);
            params.height = view.getMeasuredHeight();
            window.setAttributes(params);
            return getCurrentBuilder();
        }

        public Builder setWindowAnimations(int animId) {
            window.setWindowAnimations(animId);
            return getCurrentBuilder();
        }

        /**
         * Returns true for the back key's release, so the dialog stays open and only backListener
         * reacts, once per press; with no listener, back does nothing.
         */
        public Builder setBackIntercept() {
            // Replaces any earlier key listener, including the one set in the constructor.
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0) {
                        if (getBackListenerOf(Builder.this) != null)
                            getBackListenerOf(Builder.this).onBackPressed();
                        return true;
                    }
                    return false;
                }
            });
            return getCurrentBuilder();
        }

        public Builder setBottomGravity() {
            window.setGravity(Gravity.BOTTOM);
            return getCurrentBuilder();
        }

        /**
         * Passing false stops taps outside the window from cancelling the dialog.
         */
        public Builder setCancelableOnTouchOutside(boolean bl) {
            this.dialog.setCanceledOnTouchOutside(bl);
            return getCurrentBuilder();
        }

        /**
         * Returns the dialog made in create, which already has every setting applied through the
         * builder.
         */
        public CustomDialog build() {
            return this.dialog;
        }

        /**
         * On back the order is: dismiss, finish the activity, then backListener. The instanceof
         * test also rejects a null activity.
         */
        public Builder setFinishOnBack(final Activity activity) {
            this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        getDialogOf(Builder.this).dismiss();
                        if (activity instanceof Activity) {
                            activity.finish();
                        }
                        if (getBackListenerOf(Builder.this) != null)
                            getBackListenerOf(Builder.this).onBackPressed();
                    }
                    return false;
                }
            });
            return getCurrentBuilder();
        }

        /**
         * This only stores the listener. The key listeners read it through getBackListenerOf at
         * key time, so it may be set before or after setBackIntercept or setFinishOnBack.
         */
        public Builder setBackListener(OnBackPressedListener backListener) {
            this.backListener = backListener;
            return getCurrentBuilder();
        }

        public static CustomDialog getDialogOf(Builder builder) {
            return builder.dialog;
        }

        public static OnBackPressedListener getBackListenerOf(Builder builder) {
            return builder.backListener;
        }

        /**
         * Returns currentBuilder without changing anything.
         */
        public Builder done() {
            return getCurrentBuilder();
        }
    }
}
