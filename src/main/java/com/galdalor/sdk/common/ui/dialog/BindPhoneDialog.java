/*
 * Binds a phone number to the signed-in user, or replaces an already bound one in two steps.
 * initView inflates the phone form. When the session user already has a number, it shows that
 * number as maskPhone text, read-only, and marks the dialog as holding a bound phone. The
 * send-code button sends an SMS to the stored number before verification, or to the typed number
 * otherwise, then locks itself for a 60-second countdown. The bind button takes one of three
 * paths: bind a new number, verify the old number with its code, or, once verified, change to the
 * newly typed number using both number and code pairs. A successful bind or change replaces the
 * form with the success view, whose confirm button closes the dialog.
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
import android.widget.TextView;

import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.CountDownHelper;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.StringUtil;
import com.galdalor.sdk.msdk.UserApiManager;

public class BindPhoneDialog extends LGBaseDialog implements View.OnClickListener {

    private static final String TAG = "UserCenterDialog";
    /**
     * Shared static host activity, written by each BindPhoneDialogBuilder and used by show() for
     * the fragment manager.
     */
    private static Activity activity;

    private ImageView backButton;
    private Button bindButton;
    private Button actionButton;
    private View rootView;
    private ViewStub phoneStub;
    private ViewStub successStub;
    private Button sendCodeButton;
    private CountDownHelper countDownTimer;
    private EditText codeInput;
    private EditText phoneInput;
    private TextView accountText;

    /**
     * Set only by BindPhoneDialogBuilder.build(); onCreate dismisses an instance where it is null.
     */
    private BindPhoneDialogBuilder builder;

    /**
     * Set in initView when the session user already has a phone number. It is not reset later, so
     * the dialog stays on the verify-then-change paths.
     */
    private boolean hasBoundPhone = false;
    /**
     * The old number and its code, saved only after verifyBoundPhone succeeds and passed to
     * changeBindPhone as the old pair.
     */
    private String boundPhone;
    private String verifyCode;
    /**
     * Becomes true after the old number is verified; from then on the phone is read from the input
     * instead of the session.
     */
    private boolean changingPhone = false;

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("bind_phone_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            dismiss();
        }
    }

    @Override
    public void initView(View rootView) {
        this.rootView = rootView;
        backButton = findViewByName(rootView,"iv_left_back");
        backButton.setOnClickListener(this);
        TextView titleText = findViewByName(rootView,"tv_title");
        titleText.setText(ResourceUtil.getString("bind_phone"));

        phoneStub = findViewByName(rootView,"vs_bind_phone");
        // The stub must be inflated before the lookups below, since the account, phone, code and
        // button views are found only after it.
        phoneStub.inflate();
        accountText = findViewByName(rootView,"tv_account");
        accountText.setText(ResourceUtil.getString("account") + UserSession.getInstance().getUser().getUserName());
        phoneInput = findViewByName(rootView,"et_phone");
        codeInput = findViewByName(rootView,"et_verify_code");
        sendCodeButton = findViewByName(rootView,"btn_send_verify_code");
        sendCodeButton.setOnClickListener(this);
        bindButton = findViewByName(rootView,"btn_bind_phone");
        bindButton.setOnClickListener(this);

        String phone = UserSession.getInstance().getUser().getPhoneNo();
        if (!TextUtils.isEmpty(phone)) {
            titleText.setText(ResourceUtil.getString("modify_bind_phone_mobile"));
            // The input holds only the maskPhone text. Later clicks therefore read the number from
            // the session until changingPhone is set.
            phoneInput.setText(StringUtil.maskPhone(phone));
            phoneInput.setFocusable(false);
            phoneInput.setFocusableInTouchMode(false);
            hasBoundPhone = true;
            bindButton.setText(ResourceUtil.getString("check_verify_bind_info"));
        } else {
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            bindButton.setText(ResourceUtil.getString("bind_phone"));
        }

        // Only located here; it is inflated after a successful bind or change.
        successStub = findViewByName(rootView,"vs_bind_phone_success");
    }

    public BindPhoneDialog show() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            dismiss();
        }

        if (view.equals(sendCodeButton)) {
            // Before an existing number is verified, the session number is used rather than the
            // input, which holds the maskPhone text.
            String phone = hasBoundPhone && !changingPhone ? UserSession.getInstance().getUser().getPhoneNo() : phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("phone_number_cannot_empty"));
                return;
            } else if (phone.length() > 0 && phone.length() < 11) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_correct_phone_number"));
                return;
            }
            // The button is made unclickable and given another text colour and background before
            // the request. onFinish restores its colour, background and label and makes it
            // clickable again.
            sendCodeButton.setClickable(false);
            sendCodeButton.setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_202020")));
            sendCodeButton.setBackground(UserSession.getInstance().getContext().getDrawable(ResourceUtil.getDrawableResId("light_gray_bg_shape")));

            // sendSmsCode is called without a callback, so the countdown starts whatever the
            // request's outcome.
            UserApiManager.getInstance().sendSmsCode(phone);
            // Runs for 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left,
            // so 59500 ms remaining shows "59s".
            countDownTimer = new CountDownHelper(60000L, 1000L);
            countDownTimer.setListener(new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendCodeButton.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    sendCodeButton.setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_ffffff")));
                    sendCodeButton.setText(ResourceUtil.getString("send_verify_code"));
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setBackground(UserSession.getInstance().getContext().getDrawable(ResourceUtil.getDrawableResId("light_blue_bg_shape")));
                }
            });
            countDownTimer.start();
        }

        if (view.equals(bindButton)) {
            // Picks the number the same way as the send-code branch.
            String phone = hasBoundPhone && !changingPhone ? UserSession.getInstance().getUser().getPhoneNo() : phoneInput.getText().toString().trim();
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("phone_number_cannot_empty"));
                return;
            } else if (phone.length() > 0 && phone.length() < 11) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_correct_phone_number"));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("verify_code_cannot_empty"));
                return;
            }
            // hasBoundPhone false leads to a plain bind. True with changingPhone false verifies
            // the old number. True with changingPhone true changes to the typed number.
            if (!hasBoundPhone) {
                UserApiManager.getInstance().bindMobile(phone, code, new IResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Hides the form and inflates the success layout; the confirm button can
                        // only be looked up from the root view after that inflation.
                        phoneStub.setVisibility(View.GONE);
                        successStub.inflate();
                        View confirmButton = findViewByName(rootView,"btn_confirm");
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String value) {

                    }
                });
            } else if (!changingPhone) {
                if (!TextUtils.isEmpty(code)) {
                    UserApiManager.getInstance().verifyBoundPhone(phone, code, new IResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // From here on, send-code and bind clicks read the typed new number.
                            // The input is cleared and made editable for it.
                            changingPhone = true;
                            phoneInput.setFocusable(true);
                            phoneInput.setFocusableInTouchMode(true);

                            phoneInput.setHint(ResourceUtil.getString("input_new_phone_number"));
                            phoneInput.setText("");
                            codeInput.setText("");
                            bindButton.setText(ResourceUtil.getString("bind_new_phone"));

                            // phone and code are the values from this click, kept for the later
                            // changeBindPhone call.
                            boundPhone = phone;
                            verifyCode = code;

                            // The old number's countdown is stopped and ended here, once the
                            // inputs switch to the new number. There is none when the code was
                            // sent before this dialog opened.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer.onFinish();
                            }
                        }

                        @Override
                        public void onFail(int code, String value) {
                            ToastUtils.showShortToast(UserSession.getInstance().getActivity(), value);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("verify_code_cannot_empty"));
                }
            } else {
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("phone_number_cannot_empty"));
                    return;
                } else if (phone.length() > 0 && phone.length() < 11) {
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_correct_phone_number"));
                    return;
                }
                if (!TextUtils.isEmpty(code)) {
                    // Old phone and its code were stored after verification; the new ones come from the inputs
                    UserApiManager.getInstance().changeBindPhone(boundPhone, verifyCode, phone, code, new IResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            phoneStub.setVisibility(View.GONE);
                            // inflate returns the success layout, so the tip is found inside it
                            // and switched to the change-success message. Confirm is still found
                            // from the root view.
                            View inflatedView = successStub.inflate();
                            TextView successTip = findViewByName(inflatedView,"tv_bind_phone_success_tip");
                            successTip.setText(ResourceUtil.getString("modify_bind_phone_success"));
                            View confirmButton = findViewByName(rootView,"btn_confirm");
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }

                        @Override
                        public void onFail(int code, String value) {
                            // Shows the failure text passed to the callback; the form stays as
                            // typed.
                            ToastUtils.showShortToast(UserSession.getInstance().getActivity(), value);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("verify_code_cannot_empty"));
                }
            }
        }
    }

    public static class BindPhoneDialogBuilder {
        private BindPhoneDialog dialog;

        public BindPhoneDialogBuilder(Activity activity) {
            BindPhoneDialog.activity = activity;
        }

        public BindPhoneDialog build() {
            if (dialog == null) {
                dialog = new BindPhoneDialog();
                // Width is 90% in portrait and 42% otherwise; height is not set here. Each builder
                // makes one dialog and reuses it on later build calls.
                float w = AppUtil.isPortrait(activity) ? 0.9f : 0.42f;
                dialog.setWidthRatio(w);
                dialog.builder = this;
            }
            return dialog;
        }
    }

}
