/*
 * Shows a message with cancel and confirm buttons. Each button first calls the matching Listener
 * method, if a listener is set, and then dismisses. A Builder stores the host Activity statically,
 * creates and sizes one dialog, and links itself to it, which onCreate requires. The caller chains
 * setMessage and setListener before show().
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class SmallConfirmDialog extends LGBaseDialog implements View.OnClickListener {

    /**
     * This is the same string as SmallTipDialog's tag, and show() passes it as the fragment tag.
     */
    public static final String TAG = "SmallTipDialog";
    /**
     * Static and shared by all instances. show() and Builder.create() read it, and it is null
     * until a Builder is constructed.
     */
    public static Activity activity;

    public Builder builder;

    public TextView cancelView;
    public TextView confirmView;

    public String message;
    /**
     * Optional; when it is null, both buttons only dismiss the dialog.
     */
    public Listener listener;

    public static Activity setActivity(Activity activity) {
        SmallConfirmDialog.activity = activity;
        return activity;
    }

    public static Builder setBuilder(SmallConfirmDialog dialog, Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public SmallConfirmDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public SmallConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void initView(View rootView) {
        TextView titleView = findViewByName(rootView, "tv_title");
        cancelView = rootView.findViewById(ResourceUtil.getIdResId("tv_cancel"));
        confirmView = rootView.findViewById(ResourceUtil.getIdResId("tv_confirm"));

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        // The message is copied once when the view is built, so a later setMessage does not change
        // the displayed text.
        titleView.setText(message);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("small_tip_dialog2");
    }

    public SmallConfirmDialog show() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so it is called while the dialog is still showing.
        if (v.equals(cancelView)) {
            if (listener != null) {
                listener.onCancel();
            }
            this.dismiss();
        }
        if (v.equals(confirmView)) {
            if (listener != null) {
                listener.onConfirm();
            }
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
        public SmallConfirmDialog dialog;

        public Builder(Activity activity) {
            SmallConfirmDialog.setActivity(activity);
        }

        /**
         * Builds the dialog lazily, once per Builder. Width is 0.42 in landscape and 0.9 in
         * portrait, with a margin of 20.
         */
        public SmallConfirmDialog create() {
            if (dialog == null) {
                this.dialog = new SmallConfirmDialog();

                float widthPer = 0.42f;
                if (AppUtil.isPortrait(SmallConfirmDialog.getHostActivity())) {
                    widthPer = 0.9f;
                }
                dialog.setWidthPercent(widthPer);
                SmallConfirmDialog.setBuilder(dialog, this);
                dialog.setMargin(20);
            }
            return dialog;
        }
    }

    /**
     * Implemented by callers to react to the two buttons, and called from onClick.
     */
    public interface Listener {
        void onCancel();

        void onConfirm();
    }
}
