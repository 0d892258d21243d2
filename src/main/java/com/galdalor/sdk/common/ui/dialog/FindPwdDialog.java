/*
 * Takes a player through resetting a forgotten password in two steps, each held in a ViewStub of
 * one layout. initViews inflates the account step, fills in the account from the first saved entry
 * and leaves the reset stub uninflated. Tapping next checks the account and asks the server
 * whether it exists and has a bound phone. If it has one, the account step is hidden and the reset
 * step is inflated, showing the masked phone, a send-code button with a 60-second cooldown and a
 * confirm button that checks and submits the code and new password. The static Activity set by the
 * builder is shared by all instances.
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
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.CipherHelper;
import com.galdalor.sdk.common.utils.CountDownHelper;
import com.galdalor.sdk.common.utils.LGTools;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.StringUtil;
import com.galdalor.sdk.msdk.UserApiManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdDialog extends LGBaseDialog implements View.OnClickListener {

    public static Activity currentActivity;
    public static final String TAG = "FindPwdDialog";

    public FindPwdDialogBuilder builder;
    public ImageView backView;
    public EditText accountInput;
    public Button nextButton;
    public Button serviceButton;

    public EditText phoneInput;
    public EditText verifyCodeInput;
    public Button sendCodeButton;
    public EditText passwordInput;
    public Button modifyButton;

    public ViewStub checkBindStub;
    public ViewStub modifyPwdStub;
    /**
     * The server callback needs this to find views that exist only after the reset stub has been
     * inflated.
     */
    public View rootView;

    public static Activity setActivity(Activity currentActivity) {
        FindPwdDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    /**
     * These static helpers only delegate to findViewByName or read and write fields, returning
     * what they got or set; the anonymous callbacks reach the dialog's views through them.
     */
    public static View findPhoneInputView(FindPwdDialog dialog, View rootView, String name) {
        return dialog.findViewByName(rootView, name);
    }

    public static View findVerifyCodeInputView(FindPwdDialog dialog, View rootView, String name) {
        return dialog.findViewByName(rootView, name);
    }

    public static View findSendCodeButtonView(FindPwdDialog dialog, View rootView, String name) {
        return dialog.findViewByName(rootView, name);
    }

    public static View findPasswordInputView(FindPwdDialog dialog, View rootView, String name) {
        return dialog.findViewByName(rootView, name);
    }

    public static View findModifyButtonView(FindPwdDialog dialog, View rootView, String name) {
        return dialog.findViewByName(rootView, name);
    }

    public static ViewStub getCheckBindStub(FindPwdDialog dialog) {
        return dialog.checkBindStub;
    }

    public static ViewStub getModifyPwdStub(FindPwdDialog dialog) {
        return dialog.modifyPwdStub;
    }

    public static View getRootView(FindPwdDialog dialog) {
        return dialog.rootView;
    }

    public static EditText setPhoneInput(FindPwdDialog dialog, EditText phoneInput) {
        dialog.phoneInput = phoneInput;
        return phoneInput;
    }

    public static EditText getPhoneInput(FindPwdDialog dialog) {
        return dialog.phoneInput;
    }

    public static EditText setVerifyCodeInput(FindPwdDialog dialog, EditText verifyCodeInput) {
        dialog.verifyCodeInput = verifyCodeInput;
        return verifyCodeInput;
    }

    public static EditText getVerifyCodeInput(FindPwdDialog dialog) {
        return dialog.verifyCodeInput;
    }

    public static Button setSendCodeButton(FindPwdDialog dialog, Button sendCodeButton) {
        dialog.sendCodeButton = sendCodeButton;
        return sendCodeButton;
    }

    public static Button getSendCodeButton(FindPwdDialog dialog) {
        return dialog.sendCodeButton;
    }

    public static EditText setPasswordInput(FindPwdDialog dialog, EditText passwordInput) {
        dialog.passwordInput = passwordInput;
        return passwordInput;
    }

    public static EditText getPasswordInput(FindPwdDialog dialog) {
        return dialog.passwordInput;
    }

    public static Button setModifyButton(FindPwdDialog dialog, Button modifyButton) {
        dialog.modifyButton = modifyButton;
        return modifyButton;
    }

    public static Button getModifyButton(FindPwdDialog dialog) {
        return dialog.modifyButton;
    }

    public static FindPwdDialogBuilder setBuilder(FindPwdDialog dialog, FindPwdDialogBuilder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }


    public static class FindPwdDialogBuilder {
        public FindPwdDialog dialog = null;

        public FindPwdDialogBuilder(Activity activity) {
            FindPwdDialog.setActivity(activity);
        }

        /**
         * Only the first call creates the dialog, and only the width ratio is set: 0.9 of the
         * width in portrait, 0.42 in landscape.
         */
        public FindPwdDialog build() {
            if (dialog == null) {
                dialog = new FindPwdDialog();

                float coefficient = AppUtil.isPortrait(getCurrentActivity()) ? 0.9f : 0.42f;
                dialog.setWidthRatio(coefficient);

                setBuilder(dialog, this);
            }

            return dialog;
        }
    }


    @Override
    public void initViews(View rootView) {
        this.rootView = rootView;

        backView = findViewByName(rootView, "iv_left_back");
        backView.setOnClickListener(this);
        TextView title = findViewByName(rootView, "tv_title");
        title.setText(ResourceUtil.getString("find_pwd"));

        checkBindStub = findViewByName(rootView, "vs_check_bind");
        // The account step must be inflated before its fields below can be found in rootView.
        checkBindStub.inflate();

        accountInput = findViewByName(rootView, "et_account");
        nextButton = findViewByName(rootView, "btn_next");
        nextButton.setOnClickListener(this);
        serviceButton = findViewByName(rootView, "btn_service");
        serviceButton.setOnClickListener(this);

        // Only the first saved entry is used, and the decrypted text before the first ':' becomes
        // the account. Example: decrypted "name01:rest" fills in "name01"; text with no colon is
        // used whole.
        List<String> accounts = PrefsUtils.getAccountList();
        if (!accounts.isEmpty()) {
            LogUtils.logDebug("accountList: " + accounts.size());
            String account = CipherHelper.getInstance().decrypt(accounts.get(0), LGTools.method03(""));
            String[] split = account.split(":");
            accountInput.setText(split[0]);
        }

        // Kept uninflated here; the server's reply to next inflates it.
        modifyPwdStub = findViewByName(rootView, "vs_modify_pwd");
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("find_pwd_dialog");
    }

    public FindPwdDialog display() {
        super.show(getCurrentActivity().getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but a tapped view can match only one of them.
        if (v.equals(backView)) {
            this.dismiss();
            DialogManager.getInstance().showLogin(UserSession.getInstance().getActivity());
        }

        if (v.equals(nextButton)) {
            // The input is trimmed first, so " abcde " counts as 5 characters and fails the
            // 6-character minimum below.
            String username = accountInput.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_account_name"));
                return;
            }

            if (username.length() < 6) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("account_and_pwd_length_tip"));
                return;
            }

            UserApiManager.getInstance().checkUserExists(username, new IResultCallback() {
                @Override
                public void onFail(int code, String msg) {
                }

                @Override
                public void onSuccess(String data) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    // A missing key reads as false and is handled the same as an account with no
                    // bound phone.
                    boolean isBindPhone = jsonObject.optBoolean("isBindPhone");
                    if (!isBindPhone) {
                        ToastUtils.showLongToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("account_not_bind_contact_service"));
                    } else if (getModifyPwdStub(FindPwdDialog.this).getParent() != null) {
                        // Only the first reply inflates the reset step; the reply to a repeated tap
                        // finds it shown and changes nothing.
                        String mobile = jsonObject.optString("mobile");
                        // The steps swap here: the account step is hidden and the reset step is
                        // inflated, and the views looked up below exist only after this inflate.
                        getCheckBindStub(FindPwdDialog.this).setVisibility(View.GONE);
                        getModifyPwdStub(FindPwdDialog.this).inflate();

                        setPhoneInput(FindPwdDialog.this, (EditText) findPhoneInputView(FindPwdDialog.this, getRootView(FindPwdDialog.this), "et_phone"));
                        // The phone is shown masked, while the unmasked mobile stays captured in
                        // this closure and is what sendSmsCode receives.
                        getPhoneInput(FindPwdDialog.this).setText(StringUtil.maskPhone(mobile));

                        setVerifyCodeInput(FindPwdDialog.this, (EditText) findVerifyCodeInputView(FindPwdDialog.this, getRootView(FindPwdDialog.this), "et_verify_code"));
                        setSendCodeButton(FindPwdDialog.this, (Button) findSendCodeButtonView(FindPwdDialog.this, getRootView(FindPwdDialog.this), "btn_send_verify_code"));
                        getSendCodeButton(FindPwdDialog.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Disables and greys out the button until the countdown finishes,
                                // when onFinish restores it.
                                getSendCodeButton(FindPwdDialog.this).setClickable(false);
                                getSendCodeButton(FindPwdDialog.this).setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_202020")));
                                getSendCodeButton(FindPwdDialog.this).setBackground(UserSession.getInstance().getContext().getDrawable(ResourceUtil.getDrawableResId("light_gray_bg_shape")));
                                // The code request goes out after the button is disabled, and no
                                // result from it is handled here.
                                UserApiManager.getInstance().sendSmsCode(mobile);

                                // The countdown runs 60000 ms in 1000 ms steps. Example: a tick
                                // with 59400 ms left shows "59s" because integer division drops
                                // the fraction.
                                CountDownHelper countDown = new CountDownHelper(60000L, 1000L);
                                countDown.setListener(new CountDownHelper.CountDownListener() {
                                    @Override
                                    public void onFinish() {
                                        getSendCodeButton(FindPwdDialog.this).setText(ResourceUtil.getString("send_verify_code"));
                                        getSendCodeButton(FindPwdDialog.this).setClickable(true);
                                        getSendCodeButton(FindPwdDialog.this).setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_41c9f2")));
                                        getSendCodeButton(FindPwdDialog.this).setBackground(UserSession.getInstance().getContext().getDrawable(ResourceUtil.getDrawableResId("light_blue_bg_shape")));
                                    }

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        getSendCodeButton(FindPwdDialog.this).setText(millisUntilFinished / 1000 + "s");
                                    }
                                });

                                countDown.start();
                            }
                        });


                        setPasswordInput(FindPwdDialog.this, (EditText) findPasswordInputView(FindPwdDialog.this, getRootView(FindPwdDialog.this), "et_pwd"));
                        setModifyButton(FindPwdDialog.this, (Button) findModifyButtonView(FindPwdDialog.this, getRootView(FindPwdDialog.this), "btn_modify"));
                        getModifyButton(FindPwdDialog.this).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The checks run in order (empty code, empty password, then a
                                // password under 6 characters after trimming), and the first
                                // failure shows its toast and stops.
                                String verifyCode = getVerifyCodeInput(FindPwdDialog.this).getText().toString().trim();
                                String password = getPasswordInput(FindPwdDialog.this).getText().toString().trim();
                                if (TextUtils.isEmpty(verifyCode)) {
                                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("verify_code_cannot_empty"));
                                    return;
                                }
                                if (TextUtils.isEmpty(password)) {
                                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_pwd_name"));
                                    return;
                                }
                                if (password.length() < 6) {
                                    ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("account_and_pwd_length_tip"));
                                    return;
                                }
                                // username is the account captured when next was tapped, not
                                // re-read from the field, so later edits to the account box are
                                // ignored.
                                UserApiManager.getInstance().resetPassword(username, verifyCode, password, new IResultCallback() {
                                    @Override
                                    public void onFail(int code, String msg) {

                                    }

                                    @Override
                                    public void onSuccess(String data) {
                                        // A successful reset only closes this dialog; no other
                                        // screen is opened.
                                        FindPwdDialog.this.dismiss();
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        // The service button closes this dialog before opening the service center.
        if (v.equals(serviceButton)) {
            this.dismiss();
            DialogManager.getInstance().showServiceCenter(UserSession.getInstance().getActivity(), 3);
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
