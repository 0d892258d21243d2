/*
 * Runs a two-step password change for the signed-in user: the user first proves ownership of the
 * bound phone with an SMS code, then enters the new password twice. The password panel is inflated
 * from a view stub only after the server accepts the code. A successful change also closes the
 * user center dialog and logs the user out. Callers create it through ChangePwdBuilder, whose
 * constructor stores the activity in the static sActivity that showDialog later uses, then call
 * build() and showDialog(). A single onClick handles the back icon, send-code, verify and submit
 * buttons by comparing the tapped view with the fields.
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
import com.galdalor.sdk.common.utils.CountDownHelper;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.StringUtil;
import com.galdalor.sdk.msdk.UserApiManager;

public class ChangePwdDialog  extends LGBaseDialog  implements View.OnClickListener {
    public static final String TAG = "ChangePwdDialog";
    public static Activity sActivity;
    public ImageView backIcon;
    public ViewStub verifyPhoneStub,changePwdStub;
    public EditText phoneEdit;
    public EditText verifyCodeEdit;
    public Button sendVerifyCodeButton;
    public Button checkPhoneButton;
    public EditText pwdEdit;
    public EditText pwdAgainEdit;
    public Button changePwdButton;
    public String verifyCode;
    public boolean phoneVerified = false;
    public TextView accountText;
    public ChangePwdBuilder builder;

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("change_pwd_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // builder is set only by ChangePwdBuilder.build(), so an instance created any other way,
        // such as one the system re-creates, closes itself at once.
        if (builder == null){
            dismiss();
        }
    }

    @Override
    public void initView(View rootView) {
        backIcon = findViewByName(rootView, "iv_left_back");
        backIcon.setOnClickListener(this);
        TextView titleText = findViewByName(rootView, "tv_title");
        titleText.setText(ResourceUtil.getString("modify_pwd"));
        verifyPhoneStub = findViewByName(rootView, "vs_verify_phone");
        // Only the phone verification panel is inflated now; the password stub stays uninflated
        // until verification succeeds, and changePwdButton stays null until then.
        verifyPhoneStub.inflate();
        changePwdStub = findViewByName(rootView, "vs_change_pwd");

        accountText = findViewByName(rootView, "tv_account");
        // The label is the localized "account" text followed directly by the session user's name,
        // with no separator.
        String account = String.format("%s%s", ResourceUtil.getString("account"), UserSession.getInstance().getUser().getUserName());
        accountText.setText(account);

        phoneEdit = findViewByName(rootView, "et_phone") ;
        verifyCodeEdit = findViewByName(rootView,"et_verify_code") ;
        sendVerifyCodeButton = findViewByName(rootView,"btn_send_verify_code");
        sendVerifyCodeButton.setOnClickListener(this);
        checkPhoneButton = findViewByName(rootView,"btn_bind_phone");
        checkPhoneButton.setText(ResourceUtil.getString("check_and_next"));
        checkPhoneButton.setOnClickListener(this);

        TextView changePwdTipText = findViewByName(rootView,"tv_bind_phone_tip");
        changePwdTipText.setText(ResourceUtil.getString("change_pwd_tip"));
        String bindPhone = UserSession.getInstance().getUser().getPhoneNo();
        // The bound number is shown masked and made non-focusable, so the user can read it but not
        // type into it.
        phoneEdit.setText(StringUtil.maskPhone(bindPhone));
        phoneEdit.setFocusable(false);
        phoneEdit.setFocusableInTouchMode(false);
    }

    public ChangePwdDialog showDialog(){
        show(sActivity.getFragmentManager(),TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; this works only because each field
        // refers to a different view, so at most one branch matches a click.
        if (v.equals(backIcon)){
            dismiss();
        }
        if (v.equals(sendVerifyCodeButton)){
            // Before verification the SMS goes to the number from the session; once phoneVerified
            // is true, it goes to the trimmed text of phoneEdit instead.
            String phone = !phoneVerified ? UserSession.getInstance().getUser().getPhoneNo()
                    : phoneEdit.getText().toString().trim();
            // Not clickable until the countdown ends (onFinish), so a second tap sends no second code.
            sendVerifyCodeButton.setClickable(false);
            UserApiManager.getInstance().sendSmsCode(phone);

            // The countdown runs 60000 ms with 1000 ms ticks. The label uses integer division, so
            // 59400 ms remaining shows as "59s".
            final CountDownHelper countDownHelper = new CountDownHelper(60000,1000);
            countDownHelper.setListener(new CountDownHelper.CountDownListener() {
                @Override
                public void onFinish() {
                    sendVerifyCodeButton.setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_ffffff")));
                    sendVerifyCodeButton.setText(ResourceUtil.getString("send_verify_code"));
                    sendVerifyCodeButton.setClickable(true);
                    sendVerifyCodeButton.setBackground(UserSession.getInstance()
                            .getContext().getDrawable(ResourceUtil.getDrawableResId("light_blue_bg_shape")));
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    sendVerifyCodeButton.setText(millisUntilFinished / 1000 + "s");
                }
            });
            countDownHelper.start();
        }

        if (v.equals(checkPhoneButton)){
            // The code is trimmed before the empty check, so input made only of spaces is rejected
            // with a toast and nothing is sent.
            verifyCode = verifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity()
                        , ResourceUtil.getString("verify_code_cannot_empty"));
                return;
            }
            // The code is checked against the session's bound number, not against the masked text
            // in phoneEdit.
            UserApiManager.getInstance().verifyBoundPhone(UserSession.getInstance().getUser().getPhoneNo(),
                    verifyCode, new IResultCallback() {
                        @Override
                        public void onSuccess(String result) {
                            // A second verification finds the password step already shown.
                            if (changePwdStub.getParent() == null) {
                                return;
                            }
                            View panel = changePwdStub.inflate();
                            pwdEdit = findViewByName(panel, "et_pwd");
                            pwdAgainEdit = findViewByName(panel, "et_pwd_again");
                            changePwdButton = findViewByName(panel, "btn_change_pwd");
                            changePwdButton.setOnClickListener(ChangePwdDialog.this);
                            // Setting this flag switches the number that later send-code taps use,
                            // as described at the send branch.
                            phoneVerified = true;

                            phoneEdit.setText("");
                            verifyCodeEdit.setText("");
                        }

                        @Override
                        public void onFail(int code, String message) {
                            ToastUtils.showShortToast(UserSession.getInstance().getActivity()
                                    , message);
                        }
                    });
        }
        if (v.equals(changePwdButton)){
            String pwd = pwdEdit.getText().toString();
            String pwdAgain = pwdAgainEdit.getText().toString();
            // Unlike the verification code, passwords are not trimmed, so spaces count toward the
            // length and must match exactly.
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(),ResourceUtil.getString("input_pwd_name"));
                return;
            }
            // Both entries must be at least 6 characters; for example, "abc12" (5 characters)
            // shows the length tip and stops before any request is made.
            if ((pwd.length() < 6 ||pwdAgain.length() < 6)){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(),
                        ResourceUtil.getString("account_and_pwd_length_tip"));
                return;
            }
            if (pwd.equals(pwdAgain)){
                UserApiManager.getInstance().changePassword(pwd, new IResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                        dismiss();
                        // The account is saved under the current user name with an empty second
                        // value, before the session is logged out.
                        PrefsUtils.saveAccount(UserSession.getInstance().getUser().getUserName(), "");
                        DialogManager.getInstance().dismissDialog(UserSession.getInstance().getActivity()
                                , "UserCenterDialog");
                        UserApiManager.getInstance().logoutAndCloseUi(UserSession.getInstance().getActivity());
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
            }else {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(),
                        ResourceUtil.getString("inconsistent_password_length"));
            }
        }
    }

    public static class ChangePwdBuilder {
        public ChangePwdDialog dialog;
        public ChangePwdBuilder(Activity activity) {
            // The activity goes into a static field that every ChangePwdDialog shares, so the most
            // recently constructed builder decides which activity showDialog uses.
            sActivity = activity;
        }

        public ChangePwdDialog build(){
            // Repeated build() calls return the same dialog. The width is 0.9 of the screen in
            // portrait and 0.42 in landscape.
            if (dialog == null){
                dialog = new ChangePwdDialog();
                float widthRatio = AppUtil.isPortrait(sActivity) ? 0.9f : 0.42f;
                dialog.setWidthRatio(widthRatio);

                dialog.builder = this;
            }
            return dialog;
        }
    }
}
