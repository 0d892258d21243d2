/*
 * Shows an account registration form with account and password fields, an agreement checkbox and
 * agreement text whose two linked phrases open web pages. RegisterDialogBuilder stores the host
 * activity in a static field shared by every instance and creates the dialog, sizing its width by
 * screen orientation. show() then adds the dialog through that activity's fragment manager.
 * Pressing register runs the input checks in order and calls the user API only when all of them
 * pass, and a successful result closes the dialog. Back closes it and opens the login dialog
 * instead.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.spannabletext.SpanClickListener;
import com.galdalor.sdk.common.ui.spannabletext.SpannableTextHelper;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.UserApiManager;

public class AccountRegisterDialog extends LGBaseDialog implements View.OnClickListener {

    private static final String TAG = "AccountRegisterDialog";
    /**
     * Set by the RegisterDialogBuilder constructor and read by setupPrivacyText and show, so a
     * builder must be created before the dialog is shown. A newer builder replaces it for all
     * instances.
     */
    private static Activity activity;

    private ImageView backButton;
    private EditText accountInput;
    private EditText passwordInput;
    private Button registerButton;
    private CheckBox agreeCheckBox;
    private TextView privacyText;

    /**
     * Set only by RegisterDialogBuilder.build(); onCreate treats null as an instance not created
     * through the builder.
     */
    private RegisterDialogBuilder builder;

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("account_register_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance without a builder dismisses itself right after creation instead of showing
        // the form.
        if (builder == null) {
            dismiss();
        }
    }

    @Override
    public void initView(View rootView) {
        backButton = findViewByName(rootView,"iv_left_back");
        backButton.setOnClickListener(this);
        TextView titleText = findViewByName(rootView,"tv_title");
        titleText.setText(ResourceUtil.getString("account_register"));
        accountInput = findViewByName(rootView,"et_account");
        passwordInput = findViewByName(rootView,"et_pwd");
        agreeCheckBox = findViewByName(rootView,"ckb_agree");
        privacyText = findViewByName(rootView,"tv_privacy_agreement");
        registerButton = findViewByName(rootView,"btn_register");
        registerButton.setOnClickListener(this);

        setupPrivacyText();
    }

    /**
     * Makes the agreement and privacy-policy phrases inside the agreement text clickable. Each one
     * opens its page in a full-size web dialog, using the span's URL as the page address.
     */
    private void setupPrivacyText() {
        SpannableTextHelper helper = new SpannableTextHelper(
                activity,
                new SpanClickListener() {
                    @Override
                    public void onSpanClick(String url, String spanText) {
                        // 处理点击事件
                        DialogManager.getInstance().showCommonWeb(activity, 1.0f, 1.0f, "", url);
                    }
                }
        );

        // Passes the full agreement sentence, then the two phrases to make clickable, then their
        // page addresses in the same order as the phrases.
        helper.addTwoClickableSpans(activity.getString(ResourceUtil.getStringResId("privacy_agreement")), activity.getString(ResourceUtil.getStringResId("agreement")), activity.getString(ResourceUtil.getStringResId("privacy_policy")),
                "https://www.game-sdk.example/agreement/regagreement.html", "https://www.game-sdk.example/agreement/privacy.html");
        helper.setStyle(Color.parseColor("#ff41c9f2"), false);
        helper.applyToView(privacyText);
    }

    public AccountRegisterDialog show() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View view) {
        // The back button dismisses first and then asks the dialog manager to show login on the
        // session's activity.
        if (view.equals(backButton)) {
            dismiss();
            DialogManager.getInstance().showLogin(UserSession.getInstance().getActivity());
        }
        if (view.equals(registerButton)) {
            String username = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();

            // Checks run in order, and the first failure shows its toast and returns: empty
            // account, then empty password, then either one shorter than 6 characters after
            // trimming, then the unchecked agreement. For example, account "abc" with a
            // 9-character password stops at the length check, and register is never called.
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_account_name"));
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_pwd_name"));
                return;
            } else if (username.length() < 6 || password.length() < 6) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("account_and_pwd_length_tip"));
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("read_and_agree_privacy"));
                return;
            }
            // Only onSuccess closes the dialog; a failure leaves it open with the typed values
            // kept.
            UserApiManager.getInstance().register(username, password, new IResultCallback() {
                @Override
                public void onSuccess(String value) {
                    dismiss();
                }

                @Override
                public void onFail(int code, String msg) {
                }
            });
        }
    }

    public static class RegisterDialogBuilder {
        private AccountRegisterDialog dialog;

        public RegisterDialogBuilder(Activity activity) {
            // Writes the shared static field, so every AccountRegisterDialog shown afterwards uses
            // this activity.
            AccountRegisterDialog.activity = activity;
        }

        public AccountRegisterDialog build() {
            // A builder creates its dialog once and returns the same instance on later calls. The
            // width is 90% of the screen in portrait and 42% otherwise.
            if (dialog == null) {
                dialog = new AccountRegisterDialog();
                float w = AppUtil.isPortrait(activity) ? 0.9f : 0.42f;
                dialog.setWidthRatio(w);
                dialog.builder = this;
            }
            return dialog;
        }
    }
}
