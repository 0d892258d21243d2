/*
 * Shows a confirm/cancel tip dialog whose views are built in code rather than inflated from a
 * layout. The title sits at the top, the message in the center, the confirm button at the bottom
 * end and the cancel button at the bottom left. The chained setters only store values, and
 * onCreateView copies them into the views when the dialog is created. Either button dismisses the
 * dialog and then notifies the optional CommonTipCallback. The builder sizes the dialog by
 * orientation and keeps the activity in a static field for showDialog.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.ScaleUtils;

public class CommonTipDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "CommonTipDialog";
    public static Activity sActivity;
    public CommonTipBuilder builder;
    public Context context;
    public String title;
    public String message;
    public String confirmText;
    public String cancelText;

    public TextView titleText;
    public TextView messageText;
    public Button confirmButton;
    public Button cancelButton;

    public CommonTipCallback callback;

    @Override
    public int getLayoutId() {
        // The view comes from onCreateView below, which builds every widget itself instead of
        // using a layout resource.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null){
            dismiss();
        }
    }

    @Override
    public void initView(View rootView) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // title, message and the button texts are read only here, so setters called after the view
        // exists do not change what is displayed.
        context =  getContext();

        RelativeLayout rootLayout = new RelativeLayout(context);
        // setPadding takes raw pixels, so the 50 px margin looks smaller on denser screens; text
        // sizes passed to setTextSize are in sp.
        rootLayout.setPadding(50,50,50,50);

        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleText.setTextSize(17);
        titleText.setText(title);

        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rootLayout.addView(titleText,topParams);

        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setText(message);

        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(messageText,centerParams);


        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The confirm button is pinned to the bottom end corner, while the cancel button below is
        // pinned to the bottom left, which places the two buttons at opposite corners.
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        confirmButton = new Button(context);
        // A null or empty confirmText falls back to the string resource named "confirm";
        // cancelText falls back to "cancel" the same way.
        if (TextUtils.isEmpty(confirmText)) {
            confirmButton.setText(ResourceUtil.getStringResId("confirm"));
        }else {
            confirmButton.setText(confirmText);
        }
        confirmButton.setBackground(context.getDrawable(ResourceUtil.getDrawableResId("agree_privacy_shape_bg")));
        confirmButton.setTextSize(15);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setOnClickListener(this);
        rootLayout.addView(confirmButton,bottomParams);

        RelativeLayout.LayoutParams bottomParamsLeft = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bottomParamsLeft.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        cancelButton = new Button(context);
        cancelButton.setBackground(context.getDrawable(ResourceUtil.getDrawableResId("disagree_privacy_shape_bg")));
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(ResourceUtil.getStringResId("cancel"));
        }else {
            cancelButton.setText(cancelText);
        }
        cancelButton.setTextSize(15);
        cancelButton.setOnClickListener(this);
        rootLayout.addView(cancelButton,bottomParamsLeft);

        return rootLayout;
    }

    public CommonTipDialog showDialog(){
        super.show(sActivity.getFragmentManager(),TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton){
            // The dialog is dismissed before the callback runs, so a callback that opens another
            // dialog finds this one already closing.
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        }else if (v == cancelButton){
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    public CommonTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonTipDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonTipDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public CommonTipDialog setCallback(CommonTipCallback callback) {
        this.callback = callback;
        return this;
    }

    public CommonTipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Like the other dialog builders, the constructor overwrites the static sActivity that every
     * CommonTipDialog reads in showDialog.
     */
    public static class CommonTipBuilder {
        public CommonTipDialog dialog;
        public CommonTipBuilder(Activity activity) {
            sActivity = activity;
        }

        public CommonTipDialog build(){
            if (dialog == null){
                dialog = new CommonTipDialog();

                // Landscape uses 0.4 of the width and 0.62 of the height; portrait uses 0.9 and
                // 0.28, a wide and short box.
                float width = 0.4f;
                float height = 0.62f;
                if (ScaleUtils.isPortrait(sActivity)){
                    width = 0.9f;
                    height = 0.28f;
                }
                dialog.setWidthRatio(width);
                dialog.setHeightRatio(height);

                dialog.builder = this;
            }
            return dialog;
        }
    }

    public interface CommonTipCallback{
        void onConfirm();
        void onCancel();
    }

}
