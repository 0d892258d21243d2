/*
 * Builds a small confirmation dialog entirely in code: a centered title line sits above a row of
 * two equal-width text buttons. onCreate assembles the layout from the context kept by the
 * constructor. The left button only dismisses the dialog, while the right one first calls the
 * optional HideCallback and then dismisses. The callback is read at click time, so callers may
 * register it through setCallback at any point before the tap.
 */
package com.galdalor.sdk.common.web.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.utils.ResourceUtil;

public class FloatBallDialog extends Dialog {

    /**
     * Kept from the constructor because onCreate needs it to reach the window service and
     * resources, and to create every child view.
     */
    public Context context;

    /**
     * May stay null; the hide button checks for null before calling onHide.
     */
    public HideCallback callback;

    /**
     * Static accessor that the anonymous click listener in onCreate uses to read the dialog's
     * current callback.
     */
    public static HideCallback getCallback(FloatBallDialog dialog) {
        return dialog.callback;
    }

    public void setCallback(HideCallback callback) {
        this.callback = callback;
    }

    public FloatBallDialog(Context context) {
        // The theme is looked up by resource name through ResourceUtil, so a style with that name
        // must be resolvable there.
        super(context, ResourceUtil.getStyleResId("LGDialogStyle"));
        this.context = context;
    }

    public FloatBallDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        // Sets a floor of three quarters of the screen width in whole pixels; on a 1080-pixel-wide
        // screen, 1080 * 3 / 4 = 810.
        layout.setMinimumWidth(screenWidth * 3 / 4);

        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not density-scaled units.
        layout.setPadding(20, 25, 20, 25);
        Drawable background = context.getResources().getDrawable(ResourceUtil.getDrawableResId("fk_quick_login_shape"));
        layout.setBackground(background);

        //标题部分
        TextView tv = new TextView(context);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(Color.parseColor("#ff000000"));
        tv.setText("摇一摇隐藏/显示悬浮球");
        layout.addView(tv);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        //按钮
        LinearLayout layout_button = new LinearLayout(context);
        LinearLayout.LayoutParams button_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pushes the button row down by one fifteenth of the screen height using integer division,
        // so a 1920-pixel screen gives 128 pixels.
        button_lp.setMargins(0, screenHeight / 15, 0, 0);
        layout_button.setOrientation(LinearLayout.HORIZONTAL);
        layout_button.setLayoutParams(button_lp);

        //取消按钮
        TextView button_cancel = new TextView(context);
        button_cancel.setTextSize(15);
        button_cancel.setGravity(Gravity.CENTER);
        button_cancel.setTextColor(Color.parseColor("#ff000000"));
        button_cancel.setText("取消");
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Zero width with weight 1 on both buttons splits the row's width evenly between them.
        button_cancel.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        //隐藏按钮
        TextView button_hide = new TextView(context);
        button_hide.setTextSize(15);
        button_hide.setGravity(Gravity.CENTER);
        button_hide.setTextColor(Color.parseColor("#ff000000"));
        button_hide.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button_hide.setText("隐藏");
        button_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A callback set after the dialog is shown still takes effect; with none set, the
                // tap only dismisses.
                if (getCallback(FloatBallDialog.this) != null) {
                    getCallback(FloatBallDialog.this).onHide();
                }
                dismiss();
            }
        });

        layout_button.addView(button_cancel);
        layout_button.addView(button_hide);
        layout.addView(layout_button);
        setContentView(layout);
    }

    public interface HideCallback {

        void onHide();
    }
}
