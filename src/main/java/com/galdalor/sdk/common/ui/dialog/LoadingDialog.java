/*
 * Wraps a title-less, non-cancelable Android Dialog with a transparent window and one message
 * label, shared through a static instance; callers get it from getInstance, which rebuilds it
 * whenever a different Context is passed, then call show and dismiss on that object.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.galdalor.sdk.common.utils.ResourceUtil;

public class LoadingDialog {
    public final Dialog dialog;
    public static LoadingDialog instance;
    public final TextView loadingText;
    public Context context;

    public LoadingDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceUtil.getLayoutResId("dialog_loading"));
        loadingText = dialog.findViewById(ResourceUtil.getIdResId("loading_text"));
        dialog.setCancelable(false);
        // Color 0 is fully transparent, so only the inflated layout itself is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public static synchronized LoadingDialog getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingDialog(context);
        } else if (context != instance.context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public void show(String message) {
        // A call while the dialog is already visible is ignored, so the message text is not
        // changed in that case.
        if (dialog != null && !dialog.isShowing()) {
            loadingText.setText(message);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
