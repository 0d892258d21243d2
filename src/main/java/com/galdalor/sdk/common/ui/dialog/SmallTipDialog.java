/*
 * Shows a message with a single confirm button that dismisses the dialog. A Builder stores the
 * host Activity statically, creates and sizes one dialog, and links itself to it. onCreate
 * dismisses any dialog without that link.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class SmallTipDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "SmallTipDialog";
    /**
     * Static and shared by all instances. show() and Builder.create() read it, and it is null
     * until a Builder is constructed.
     */
    public static Activity activity;

    public Builder builder;

    public TextView confirmView;

    /**
     * Read once in initView, so it must be set before the view is built.
     */
    public String message;

    public static Activity setActivity(Activity activity) {
        SmallTipDialog.activity = activity;
        return activity;
    }

    public static Builder setBuilder(SmallTipDialog dialog, Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public SmallTipDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void initView(View rootView) {
        TextView titleView = findViewByName(rootView, "tv_title");
        confirmView = findViewByName(rootView, "tv_confirm");

        confirmView.setOnClickListener(this);

        titleView.setText(message);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("small_tip_dialog");
    }

    public SmallTipDialog show() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // No listener is involved here: the button only closes the dialog.
        if (v.equals(confirmView)) {
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only dialogs created through the Builder may be shown
        if (builder == null) {
            dismiss();
        }
    }

    public static class Builder {
        public SmallTipDialog dialog;

        public Builder(Activity activity) {
            SmallTipDialog.setActivity(activity);
        }

        /**
         * Builds the dialog lazily, once per Builder. Width is 0.42 in landscape and 0.9 in
         * portrait, with a margin of 20.
         */
        public SmallTipDialog create() {
            if (dialog == null) {
                this.dialog = new SmallTipDialog();

                float widthPer = 0.42f;
                if (AppUtil.isPortrait(SmallTipDialog.getHostActivity())) {
                    widthPer = 0.9f;
                }
                dialog.setWidthPercent(widthPer);
                SmallTipDialog.setBuilder(dialog, this);
                dialog.setMargin(20);
            }
            return dialog;
        }
    }
}
