/*
 * Shows one rotating loading indicator as a modal, undimmed dialog held in the static instance.
 * showLoading replaces any dialog already there, builds the view from the wait_progress layout
 * scaled through ScaleUtils, and shows it. dismissLoading closes it on the main thread and clears
 * the reference.
 */
package com.galdalor.sdk.common.web.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;

/**
 * 加载动画对话框
 */
public class LoadingDialog extends Dialog {
    /**
     * At most one loading dialog is tracked; showLoading and dismissLoading both replace this
     * reference.
     */
    public static LoadingDialog instance = null;

    /**
     * Creates a new dialog window with the default dialog theme.
     *
     * @param context A Context
     */
    public LoadingDialog(Context context) {
        super(context);
    }

    /**
     * Creates a new dialog window with a specific dialog theme.
     *
     * @param context    A Context
     * @param themeResId A style resource describing the theme to use for the window.
     */
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static LoadingDialog getInstance() {
        return instance;
    }

    public static LoadingDialog setInstance(LoadingDialog dialog) {
        LoadingDialog.instance = dialog;
        return dialog;
    }

    /**
     * 无模式阻塞界面，设置动画
     *
     * @param context
     * @param desc    动画说明文字
     */
    public static void showLoading(Context context, String desc) {
        // When AppUtil.isFastClick() is true the call returns at once, leaving any current dialog
        // as it is.
        if (AppUtil.isFastClick()) {
            return;
        }
        if (instance != null) {
            // Errors from dismissing the old dialog are ignored; the reference is dropped either
            // way.
            try {
                instance.dismiss();
            } catch (Exception e) {
            }
            instance = null;
        }
        instance = new LoadingDialog(context, ResourceUtil.getStyleResId("LGDialogStyle"));
        instance.getWindow().setDimAmount(0f);
        // Together with setCancelable(false) below, this means neither outside taps nor the back
        // key close it. Only dismissLoading or the next showLoading does.
        instance.setCanceledOnTouchOutside(false);

        View contentView = View.inflate(context, ResourceUtil.getLayoutResId("wait_progress"), null);
        View llSuper = contentView.findViewById(ResourceUtil.getIdResId("ll_super"));
        ScaleUtils.scaleView(llSuper);
        TextView waitDesc = contentView.findViewById(ResourceUtil.getIdResId("loading_tv"));
        ImageView iv = contentView.findViewById(ResourceUtil.getIdResId("im_wait"));
        ScaleUtils.scaleView(iv);
        ScaleUtils.scaleAllMargins(iv);
        // With no text, the box is a compact 100 by 100 scaled square holding an 80 by 80 icon.
        // With text, the label is scaled, filled and made visible.
        if (TextUtils.isEmpty(desc)) {
            ScaleUtils.scaleLayoutSize(llSuper, 100, 100);
            ScaleUtils.setMarginsScaled(iv, 0, 0, 10, 0);
            ScaleUtils.scaleLayoutSize(iv, 80, 80);
        } else {
            ScaleUtils.scaleAllMargins(waitDesc);
            ScaleUtils.scaleTextSize(waitDesc);
            waitDesc.setText(desc);
            waitDesc.setVisibility(View.VISIBLE);
        }
        // The icon turns 360 degrees about its own centre every 700 ms at constant speed,
        // restarting after each turn.
        Animation operatingAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setFillAfter(true);
        operatingAnim.setDuration(700);
        operatingAnim.setRepeatCount(999999999);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv.startAnimation(operatingAnim);
        try {
            // Failures while setting the view or showing are logged, not thrown, and instance
            // stays set.
            instance.setContentView(contentView);
            if (instance != null) {
                instance.setCancelable(false);
                instance.show();
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
    }

    /**
     * 关闭等待动画
     */
    public static void dismissLoading() {
        // Does nothing unless the session has an activity and a dialog is tracked. The runnable
        // reads instance when it runs, so it closes whichever dialog is current then. If instance
        // is null by then, the error is caught and logged.
        if (UserSession.getInstance().getActivity() != null && instance != null) {
            MainThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoadingDialog.getInstance().dismiss();
                    } catch (Exception e) {
                        LogUtils.logError(e.toString());
                    }
                    setInstance(null);
                }
            });
        }
    }

    /**
     * Empty text selects the compact layout.
     */
    public static void showLoadingDefault() {
        showLoading(UserSession.getInstance().getActivity(), "");
    }

}
