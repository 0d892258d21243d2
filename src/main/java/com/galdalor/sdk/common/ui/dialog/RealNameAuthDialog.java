/*
 * Shows a real-name verification dialog. It either collects a name and an ID number, or shows the
 * stored name and card number with a confirm button. initViews chooses which of the two panels is
 * visible from the session user and the init model. The auth button sends the form through
 * UserApiManager and, on success, switches to the same confirmation panel. Back and confirm share
 * one exit rule: an authenticated user only closes the dialog, while anyone else is sent to the
 * small account manager and the LoginDialog is closed as well. A Builder must be constructed
 * first, because it stores the static activity that showDialog uses.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.UserApiManager;

public class RealNameAuthDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "RealNameAuthDialog";
    /**
     * Static, so every instance shares it; each Builder constructor overwrites it, and showDialog
     * takes its fragment manager from whichever activity was set last.
     */
    public static Activity activity;
    public ImageView backIcon;
    public TextView realNameTipView;
    public TextView realNameInfoView;
    public EditText realNameInput;
    public EditText idNumberInput;
    public Button authButton;
    public RelativeLayout realNameLayout;
    public RelativeLayout idNumberLayout;
    public ViewStub successStub;
    public View successView;
    public Button confirmButton;
    public TextView titleView;
    /**
     * Read once from the session user in initViews and left false when there is no user; nothing
     * in this class changes it afterwards, so back and confirm always act on that first value.
     */
    public boolean authenticated = false;
    /**
     * Set only by Builder.create; onCreate dismisses any instance where it is still null.
     */
    public Builder builder;

    public RealNameAuthDialog() {
        super();

    }

    @Override
    public void initViews(View view) {

        backIcon = findViewByName(view, "iv_left_back");
        successStub = findViewByName(view, "vs_real_name_success");

        backIcon.setOnClickListener(this);

        titleView = findViewByName(view, "tv_title");
        titleView.setText(ResourceUtil.getString("real_name"));

        realNameTipView = findViewByName(view, "tv_real_name_tip");
        realNameInput = findViewByName(view, "et_real_name");
        idNumberInput = findViewByName(view, "et_id_number");
        authButton = findViewByName(view, "btn_auth");
        authButton.setOnClickListener(this);

        realNameLayout = findViewByName(view, "rl_real_name");
        idNumberLayout = findViewByName(view, "rl_id_number");

        // With no session user, authenticated keeps its default of false, which sends back and
        // confirm to the account manager.
        if (UserSession.getInstance().getUser() != null) {
            authenticated = UserSession.getInstance().getUser().isAuth();
        }

        // The form stays open with the back icon hidden only when the init model requires login
        // auth and the user has no card ID; in every other case the form is hidden and the
        // confirmation panel is shown instead.
        if (UserSession.getInstance().getInitModel().isLoginAuth() &&
                TextUtils.isEmpty(UserSession.getInstance().getUser().getCardID())) {
            backIcon.setVisibility(View.INVISIBLE);

        } else {
            backIcon.setVisibility(View.VISIBLE);

            realNameTipView.setVisibility(View.GONE);
            realNameLayout.setVisibility(View.GONE);
            idNumberLayout.setVisibility(View.GONE);
            authButton.setVisibility(View.GONE);

            // A ViewStub can be inflated only once, so this null check stops a later pass from
            // inflating it again.
            if (successView == null) {
                successView = successStub.inflate();
                confirmButton = findViewByName(successView, "btn_confirm");
                realNameInfoView = findViewByName(successView, "tv_real_name_info");
                // Formats the text as "name (card)"; for example, realName abc and cardID 123 give
                // "abc (123)".
                realNameInfoView.setText(String.format("%s (%s)", UserSession.getInstance().getUser().getRealName(), UserSession.getInstance().getUser().getCardID()));
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the same exit rule as the back icon in onClick.
                        if (authenticated) {
                            dismiss();
                        } else {
                            UserApiManager.getInstance().showSmallAccountManager();
                            dismiss();
                            DialogManager.getInstance().dismissDialog(UserSession.getInstance().getActivity(), "LoginDialog");
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("real_name_auth_dialog");
    }

    /**
     * Returns this so that display can be chained straight after Builder.create().
     */
    public RealNameAuthDialog showDialog() {

        super.show(activity.getFragmentManager(), TAG);

        return this;
    }

    @Override
    public void onClick(View v) {
        // While the form is mandatory the back icon is INVISIBLE and gets no clicks; it becomes
        // visible again after a successful auth call.
        if (v.equals(backIcon)) {
            if (authenticated) {
                dismiss();
            } else {
                UserApiManager.getInstance().showSmallAccountManager();
                dismiss();
                // The LoginDialog is closed by its tag through DialogManager, using the session's
                // activity rather than the static one.
                DialogManager.getInstance().dismissDialog(UserSession.getInstance().getActivity(), "LoginDialog");

            }
        }
        if (v.equals(authButton)) {
            //实名认证
            String realName = realNameInput.getText().toString().trim();
            String idNumber = idNumberInput.getText().toString().trim();

            // The checks run in order and stop at the first failure: empty name, empty ID, then an
            // ID shorter than 18 characters. For example, a 17-character ID shows the
            // input_correct_id_card toast and nothing is sent; longer IDs pass this check.
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("real_name_cannot_be_empty"));
            } else if (TextUtils.isEmpty(idNumber)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("id_card_cannot_be_empty"));
            } else if (idNumber.length() < 18) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_correct_id_card"));
            } else {
                // Both inputs are trimmed before sending, so leading and trailing spaces never
                // reach the call.
                UserApiManager.getInstance().authRealName(UserSession.getInstance().getActivity(), realName, idNumber, new IResultCallback() {
                    @Override
                    public void onSuccess(String result) {

                        // Mirrors the confirmation branch of initViews: the form is hidden and the
                        // back icon is made visible again.
                        backIcon.setVisibility(View.VISIBLE);

                        realNameTipView.setVisibility(View.GONE);
                        realNameLayout.setVisibility(View.GONE);
                        idNumberLayout.setVisibility(View.GONE);
                        authButton.setVisibility(View.GONE);

                        if (successView == null) {
                            successView = successStub.inflate();
                            confirmButton = findViewByName(successView, "btn_confirm");
                            realNameInfoView = findViewByName(successView, "tv_real_name_info");
                            // The text is read from the session user, not from the typed fields,
                            // so it shows whatever the session holds when the callback runs.
                            realNameInfoView.setText(String.format("%s (%s)", UserSession.getInstance().getUser().getRealName(), UserSession.getInstance().getUser().getCardID()));
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (authenticated) {
                                        dismiss();
                                    } else {
                                        UserApiManager.getInstance().showSmallAccountManager();
                                        dismiss();
                                        DialogManager.getInstance().dismissDialog(UserSession.getInstance().getActivity(), "LoginDialog");
                                    }
                                }
                            });
                        }
                    }

                    // On failure the form stays as it was and no toast is shown.
                    @Override
                    public void onFail(int errCode, String msg) {

                    }
                });
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An instance not made by Builder.create has no builder and is closed at once; one example
        // is an instance the fragment manager rebuilds with the no-arg constructor.
        if (this.builder == null) {
            dismiss();
        }
    }

    public static class Builder {
        public RealNameAuthDialog dialog;

        /**
         * Only stores the activity in the shared static field; the dialog itself is made in
         * create.
         */
        public Builder(Activity activity) {
            RealNameAuthDialog.activity = activity;
        }

        /**
         * Repeated calls on one Builder return the same dialog. Its width ratio is 0.9 in portrait
         * and 0.42 otherwise.
         */
        public RealNameAuthDialog create() {
            if (dialog == null) {
                dialog = new RealNameAuthDialog();

                float widthRatio = AppUtil.isPortrait(activity) ? 0.9f : 0.42f;
                dialog.setWidthRatio(widthRatio);
                dialog.builder = this;
            }
            return dialog;
        }

    }
}
