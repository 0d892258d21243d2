/*
 * Base for DialogFragments that size themselves as fractions of the screen. onCreate applies the
 * LGDialogStyle theme, and onCreateView inflates the subclass's layout. onViewCreated calls
 * initView and then initViews on that view, and onStart writes the stored width, height and margin
 * into the dialog window. The setters only store values, so they must be called before the dialog
 * starts for that showing to use them.
 */
package com.galdalor.sdk.common.ui.dialog.base;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galdalor.sdk.common.utils.ResourceUtil;

/**
 * Base of the SDK's dialogs. The layout named by getLayoutId is inflated (0 means the subclass
 * builds its view in onCreateView), initView/initViews are called once the view exists, and the
 * size set through the setters (fractions of the screen) is applied to the window in onStart.
 */
public abstract class LGBaseDialog extends DialogFragment {

    /**
     * Fractions of the screen's pixel size; 0, the default, leaves that dimension as the window
     * already has it.
     */
    private float widthRatio;
    private float heightRatio;
    /**
     * Padding in pixels on all four sides of the window's decor view; 0 or less adds none.
     */
    private int margin;

    public abstract int getLayoutId();

    public void initView(View view) {
    }

    public void initViews(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment reads it when it creates the dialog,
        // which happens later.
        setStyle(STYLE_NORMAL, ResourceUtil.getStyleResId("LGDialogStyle"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        // With no layout id the subclass must supply its own view by overriding this method;
        // otherwise the superclass result is used.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view exists, so subclasses can look up children with findViewByName;
        // initView always runs before initViews.
        initView(view);
        initViews(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog window there is nothing to size, so the ratios and margin are skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams params = window.getAttributes();
        if (widthRatio > 0) {
            // Example: a 1080-pixel-wide screen and a ratio of 0.9 give 972 pixels; the cast
            // truncates any fraction.
            params.width = (int) (metrics.widthPixels * widthRatio);
        }
        if (heightRatio > 0) {
            params.height = (int) (metrics.heightPixels * heightRatio);
        }
        // The changed attributes take effect only once they are written back to the window.
        window.setAttributes(params);
        if (margin > 0) {
            window.getDecorView().setPadding(margin, margin, margin, margin);
        }
    }

    /**
     * Finds the view whose id is lg_ + name.
     */
    public <T extends View> T findViewByName(View view, String name) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) view.findViewById(ResourceUtil.getIdResId(name));
    }

    public <T extends View> T findView(View view, String name) {
        return findViewByName(view, name);
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthScale(float widthScale) {
        setWidthRatio(widthScale);
    }

    public void setHeightScale(float heightScale) {
        setHeightRatio(heightScale);
    }

    /**
     * Despite the name this takes a fraction, as SmallConfirmDialog shows by passing 0.42, not 42;
     * the scale, percent and ratio setters all store the same value.
     */
    public void setWidthPercent(float widthPercent) {
        setWidthRatio(widthPercent);
    }

    public void setHeightPercent(float heightPercent) {
        setHeightRatio(heightPercent);
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }
}
