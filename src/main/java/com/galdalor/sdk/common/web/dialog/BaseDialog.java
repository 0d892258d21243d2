/*
 * Template for dialogs built on CustomDialog. The constructor inflates the subclass layout, lets
 * the subclass bind views and configure the builder, then builds the dialog; the DialogController
 * methods then act on that dialog.
 */
package com.galdalor.sdk.common.web.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public abstract class BaseDialog implements DialogController {
    public View contentView;
    public CustomDialog.Builder builder;
    public CustomDialog dialog;

    public BaseDialog() {
    }


    /**
     * The abstract hooks run inside this constructor, before subclass field initializers, so a
     * subclass field with an initializer would overwrite what bindView set. A null context leaves
     * all three fields null, making show, dismiss and isShowing no-ops.
     */
    public BaseDialog(Context context) {
        if (context != null) {
            this.contentView = View.inflate(context, getLayoutId(), null);
            bindView(this.contentView, context);
            this.builder = CustomDialog.create(context, this.contentView);
            configBuilder(this.builder, context);
            this.dialog = this.builder.build();
        }
    }


    @Override
    public void show() {
        if (this.dialog != null) {
            this.dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(onDismissListener);
        }
    }

    @Override
    public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
        if (this.dialog != null) {
            this.dialog.setOnShowListener(onShowListener);
        }
    }

    /**
     * Needs a non-null context at construction, since contentView is null otherwise.
     */
    public <T extends View> T findView(int id) {
        return this.contentView.findViewById(id);
    }

    @Override
    public boolean isShowing() {
        if (this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public abstract void bindView(View view, Context context);

    public abstract void configBuilder(CustomDialog.Builder builder, Context context);

    public abstract int getLayoutId();


}
