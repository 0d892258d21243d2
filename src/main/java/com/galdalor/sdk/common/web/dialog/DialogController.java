/*
 * Contract for showing, dismissing, querying and listening to a dialog; BaseDialog implements it
 * over CustomDialog.
 */
package com.galdalor.sdk.common.web.dialog;

import android.content.DialogInterface;

public interface DialogController {
    public void dismiss();

    public boolean isShowing();

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

    void setOnShowListener(DialogInterface.OnShowListener onShowListener);

    public void show();
}
