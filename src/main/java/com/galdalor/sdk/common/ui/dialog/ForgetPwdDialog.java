/*
 * Shows an account-entry dialog that uses the same layout resource as FindPwdDialog and is sized
 * by a builder from the screen orientation. The builder stores the Activity in a static field
 * shared by all instances, and display() uses that Activity's fragment manager to show the dialog.
 * initViews looks up the back, title, account, next and service views by name and registers the
 * dialog as the click listener on the three buttons.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class ForgetPwdDialog extends LGBaseDialog implements View.OnClickListener {

    public static Activity currentActivity;
    public static final String TAG = "ForgetPwdDialog";

    public ForgetPwdDialogBuilder builder;
    public ImageView backView;
    public TextView titleView;
    public EditText accountInput;
    public Button nextButton;
    public Button serviceButton;

    public static Activity setActivity(Activity currentActivity) {
        ForgetPwdDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    public static ForgetPwdDialogBuilder setBuilder(ForgetPwdDialog dialog, ForgetPwdDialogBuilder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }


    public static class ForgetPwdDialogBuilder {
        public ForgetPwdDialog dialog = null;

        public ForgetPwdDialogBuilder(Activity activity) {
            ForgetPwdDialog.setActivity(activity);
        }

        /**
         * Only the first call creates the dialog, and only its width ratio is set: 0.9 of the
         * width in portrait, 0.42 in landscape.
         */
        public ForgetPwdDialog build() {
            if (dialog == null) {
                dialog = new ForgetPwdDialog();

                float coefficient = AppUtil.isPortrait(getCurrentActivity()) ? 0.9f : 0.42f;
                dialog.setWidthRatio(coefficient);

                setBuilder(dialog, this);
            }

            return dialog;
        }

    }


    @Override
    public void initViews(View rootView) {
        backView = findViewByName(rootView, "iv_left_back");
        backView.setOnClickListener(this);
        titleView = findViewByName(rootView, "tv_title");
        accountInput = findViewByName(rootView, "et_account");
        nextButton = findViewByName(rootView, "btn_next");
        nextButton.setOnClickListener(this);
        serviceButton = findViewByName(rootView, "btn_service");
        serviceButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("find_pwd_dialog");
    }

    public ForgetPwdDialog display() {
        super.show(getCurrentActivity().getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back only dismisses this dialog; unlike the back action in the other dialogs, it opens
        // no other screen.
        if (v.equals(backView)) {
            this.dismiss();
        }

        if (v.equals(nextButton)) {

        }

        if (v.equals(serviceButton)) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance not made through build() has no builder and is dismissed at once.
        if (builder == null) {
            this.dismiss();
        }
    }


}
