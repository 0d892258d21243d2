/*
 * Shows a dialog with one text field where the user enters a sub-account name, checks it locally,
 * and sends it to UserApiManager either to bind a new name or to rename an existing account. A
 * Builder stores the host Activity in a static field, creates one dialog instance, sizes it by
 * orientation and links itself to the dialog. The caller then sets title, type, user id and
 * callback through chained setters before show(). On a successful request the dialog dismisses
 * itself and then notifies the callback.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnCreateSmallAccountCallback;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.UserApiManager;

public class SmallAccountDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "SmallAccountDialog";
    /**
     * Static, so every instance of this class shares the last Activity passed to a Builder. Both
     * show() and Builder.create() read it, and it stays null until a Builder has been constructed.
     */
    public static Activity activity;

    public TextView cancelView;
    public TextView confirmView;
    public EditText accountInput;

    /**
     * Set only by Builder.create() through setBuilder; onCreate dismisses the dialog while this is
     * still null.
     */
    public Builder builder;
    public String title;
    public int type;

    public String userId;
    public OnCreateSmallAccountCallback callback;

    public static Activity setActivity(Activity activity) {
        SmallAccountDialog.activity = activity;
        return activity;
    }

    /**
     * Links a dialog to the Builder that made it, which is the link onCreate checks; returns the
     * builder so the call can be chained.
     */
    public static Builder setBuilder(SmallAccountDialog dialog, Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public SmallAccountDialog setCallback(OnCreateSmallAccountCallback callback) {
        this.callback = callback;
        return this;
    }

    public SmallAccountDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public SmallAccountDialog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Type 1 binds a new account. Any other value updates an existing one and also sends userId.
     */
    public SmallAccountDialog setType(int type) {
        this.type = type;
        return this;
    }

    @Override
    public void initView(View rootView) {
        // Each view is looked up by its resource name and used without a null check, so the layout
        // must contain tv_title, et_small_account, tv_cancel and tv_confirm. The title is copied
        // once here, so setTitle must be called before the view is built.
        TextView titleView = rootView.findViewById(ResourceUtil.getIdResId("tv_title"));
        titleView.setText(title);

        accountInput = rootView.findViewById(ResourceUtil.getIdResId("et_small_account"));
        cancelView = rootView.findViewById(ResourceUtil.getIdResId("tv_cancel"));
        confirmView = rootView.findViewById(ResourceUtil.getIdResId("tv_confirm"));

        // Both buttons share onClick, which tells them apart by comparing the clicked view with
        // these fields.
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("small_account_dialog");
    }

    public SmallAccountDialog show() {
        // Uses the static host Activity's fragment manager, so a Builder must have been
        // constructed first.
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelView)) {
            this.dismiss();
        }

        if (v.equals(confirmView)) {
            // The input is trimmed before both checks. For example, "  abcdef " becomes "abcdef"
            // with length 6 and passes, while "abc12" has length 5, so it shows the length tip and
            // sends nothing.
            String smallAccountName = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(smallAccountName)) {
                // Both toasts use the session's Activity rather than the static host Activity.
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(),
                        ResourceUtil.getString("input_small_account_name"));
                return;
            }
            if (smallAccountName.length() < 6) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(),
                        ResourceUtil.getString("account_and_pwd_length_tip"));
                return;
            }
            // Type 1 sends only the name. Every other type also sends the userId field, which
            // may still be null if setUserId was never called.
            if (type == 1) {
                // On success the dialog closes before the callback runs. On failure nothing
                // changes, so the dialog stays open with the typed name still in place.
                UserApiManager.getInstance().bindBoxUserName(smallAccountName, new IResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String data) {

                    }
                });
            } else {
                // Same success handling as the bind request: dismiss first, then the callback if
                // one is set.
                UserApiManager.getInstance().renameSmallAccount(smallAccountName, userId, new IResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismiss();
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String data) {

                    }
                });
            }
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

    /**
     * Constructing a Builder records the Activity statically. create() builds the dialog lazily,
     * so later calls on the same Builder return the same instance.
     */
    public static class Builder {
        public SmallAccountDialog dialog;

        public Builder(Activity activity) {
            SmallAccountDialog.setActivity(activity);
        }

        public SmallAccountDialog create() {
            if (dialog == null) {
                this.dialog = new SmallAccountDialog();

                // Width fraction passed to setWidthPercent: 0.42 in landscape and 0.9 in portrait,
                // judged from the static host Activity.
                float widthPer = 0.42f;
                if (AppUtil.isPortrait(SmallAccountDialog.getHostActivity())) {
                    widthPer = 0.9f;
                }
                dialog.setWidthPercent(widthPer);
                dialog.setMargin(20);
                // Linking the builder marks the dialog as made by a Builder, which onCreate
                // requires.
                SmallAccountDialog.setBuilder(dialog, this);
            }
            return dialog;
        }
    }
}
