/*
 * Asks the player to confirm leaving the game, using a dialog whose whole view tree is built in
 * code instead of being inflated. ExitDialogBuilder stores the Activity in a static field shared
 * by all instances and creates one dialog per builder, with size ratios taken from the
 * orientation; display() shows it through that Activity's fragment manager. onCreateView lays out
 * a title, a message and two buttons. In onClick the keep-playing button only dismisses the
 * dialog; the exit button notifies the optional ExitListener, dismisses the dialog and ends the
 * process.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.ExitListener;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.dialog.base.RoundRectDrawable;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class ExitDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "ExitDialog";

    /**
     * onCreateView also reads this field for its text colours, so a builder must set it before the
     * view is created.
     */
    public static Activity currentActivity;

    public Button keepButton;
    public Button exitButton;

    public TextView titleView;
    public TextView messageView;

    public ExitListener exitListener;
    public ExitDialogBuilder builder;

    public static Activity setActivity(Activity currentActivity) {
        ExitDialog.currentActivity = currentActivity;
        return currentActivity;
    }


    public static ExitDialogBuilder setBuilder(ExitDialog dialog, ExitDialogBuilder builder) {
        dialog.builder = builder;
        return builder;
    }


    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setExitListener(ExitListener listener) {
        this.exitListener = listener;
    }

    public static class ExitDialogBuilder {
        public ExitDialog dialog = null;

        public ExitDialogBuilder(Activity activity) {
            ExitDialog.setActivity(activity);
        }

        /**
         * Only the first call creates the dialog. Example: in portrait the dialog is 0.9 of the
         * width by 0.28 of the height; in landscape it is 0.4 by 0.62.
         */
        public ExitDialog build() {
            if (dialog == null) {
                dialog = new ExitDialog();

                float w, h;

                boolean isPortrait = AppUtil.isPortrait(getCurrentActivity());

                if (isPortrait) {
                    w = 0.9f;
                    h = 0.28f;
                } else {
                    w = 0.4f;
                    h = 0.62f;
                }


                dialog.setWidthRatio(w);
                dialog.setHeightRatio(h);

                setBuilder(dialog, this);

            }

            return dialog;
        }

    }


    @Override
    public void initViews(View view) {
        // Overwrites the resource-based title and message set in onCreateView with fixed literal
        // text, so onCreateView must already have created both views.
        titleView.setText("温馨提示");
        messageView.setText("确认现在要退出游戏吗");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout rl = new RelativeLayout(getContext());
        // The padding is in raw pixels, 50 on each side, so its visual size varies with screen
        // density.
        rl.setPadding(50, 50, 50, 50);
        //set the UI of RelativeLayout
        rl.setBackground(new RoundRectDrawable(Color.WHITE,12,12,12,12));

        rl.setAlpha(1f);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);

        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        titleView.setTextSize(19);

        titleView.setTextColor(ContextCompat.getColorStateList(currentActivity, android.R.color.black));
        titleView.setText(ResourceUtil.getString("friendly_tip"));

        // The layout pins the title to the top, centres the message, puts the keep-playing button
        // at the bottom left and the exit button at the bottom end.
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addView(titleView, titleParams);

        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageView = new TextView(getContext());
        messageView.setGravity(Gravity.CENTER);

        messageView.setTextSize(15);

        messageView.setTextColor(ContextCompat.getColorStateList(currentActivity, android.R.color.black));
        messageView.setText(ResourceUtil.getString("exit_game_now"));

        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(messageView, messageParams);


        //add a button
        RelativeLayout.LayoutParams keepParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keepParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        keepParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        keepButton = new Button(getContext());
        keepButton.setBackground(getContext().getDrawable(ResourceUtil.getDrawableResId("disagree_privacy_shape_bg")));
        // This setText overload takes a string resource id, while the title and message receive
        // strings that are already resolved.
        keepButton.setText(ResourceUtil.getStringResId("keep_playing"));
        keepButton.setTextSize(15);

        keepButton.setTextColor(ContextCompat.getColorStateList(currentActivity, android.R.color.white));

        keepButton.setPadding(1, 1, 1, 1);

        keepButton.setOnClickListener(this);
        rl.addView(keepButton, keepParams);


        //add exit button
        RelativeLayout.LayoutParams exitParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_END follows the layout direction, but the keep button's ALIGN_PARENT_LEFT
        // does not.
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        exitParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        exitButton = new Button(getContext());
        exitButton.setBackground(getContext().getDrawable(ResourceUtil.getDrawableResId("agree_privacy_shape_bg")));
        exitButton.setText(ResourceUtil.getStringResId("end_the_game"));
        exitButton.setTextSize(15);

        exitButton.setTextColor(ContextCompat.getColorStateList(currentActivity, android.R.color.white));
        exitButton.setPadding(1, 1, 1, 1);
        exitButton.setOnClickListener(this);
        rl.addView(exitButton, exitParams);

        return rl;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 because onCreateView builds the views in code and no layout resource is named.
        return 0;
    }

    public ExitDialog display() {
        super.show(getCurrentActivity().getFragmentManager(), TAG);
        return this;
    }


    @Override
    public void onClick(View v) {
        // Buttons are matched by identity, and taps on any other view match neither branch and do
        // nothing.
        if (v == keepButton) {
            this.dismiss();
        } else if (v == exitButton) {
            if (exitListener != null) {
                // The listener receives two empty strings and runs before the dismiss and the
                // process exit, so this call is its last chance to act.
                exitListener.onSuccess("", "");
            }

            this.dismiss();
            //do exit
            System.exit(0);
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
