/*
 * Shows a dialog for signing in with a phone number and an SMS code. A Builder stores the activity
 * in the static currentActivity field, creates one dialog sized by orientation, and links itself
 * to that dialog; onCreate dismisses any instance that lacks this link. initView binds the views
 * and builds the clickable agreement line. onClick then either validates the phone number, asks
 * UserApiManager for a code and locks the send button for a 60-second countdown, or validates both
 * fields and the agreement box before submitting the login. A successful login closes this dialog
 * and the one tagged "LoginDialog".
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
import com.galdalor.sdk.common.utils.CountDownHelper;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.UserApiManager;

/**
 * 手机验证码登录弹窗
 */
public class PhoneLoginDialog extends LGBaseDialog implements View.OnClickListener {
    /**
     * Fragment tag that showDialog uses when adding the dialog to the activity's fragment manager.
     */
    public static final String TAG = "PhoneLoginDialog";
    public ImageView backIcon;
    public EditText phoneInput,verifyCodeInput;
    public Button sendCodeButton,loginButton;
    public CheckBox agreeCheckBox;
    public TextView privacyAgreementText;
    /**
     * Static, so every instance shares it. The Builder constructor sets it, and build,
     * setupAgreementText, the span click handler and showDialog all read it, so it must be set
     * before any of them run.
     */
    public static Activity currentActivity;
    /**
     * Non-null only on instances made by Builder.build; onCreate uses it to tell those apart from
     * any other instance.
     */
    public PhoneLoginDialog.Builder builder;

    public PhoneLoginDialog() {
    }

    /**
     * Stores the activity in the shared static field and returns the same activity.
     */
    public static Activity setActivity(Activity currentActivity) {
        PhoneLoginDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    /**
     * Each Builder creates at most one dialog; later build calls return that same instance.
     */
    public static class Builder {
        public PhoneLoginDialog dialog;
        public Builder(Activity currentActivity){
            setActivity(currentActivity);
        }
        public PhoneLoginDialog build(){
            if(null==dialog){
                dialog = new PhoneLoginDialog();
                // The dialog is 90% of the screen wide in portrait and 42% wide in landscape.
                boolean isPortrait = AppUtil.isPortrait(getCurrentActivity());
                float widthPct = isPortrait ? .9f : .42f;
                dialog.setWidthRatio(widthPct);
                // Linking the builder here is what stops onCreate from dismissing the dialog.
                PhoneLoginDialog.setBuilder(dialog, this);
            }
            return dialog;
        }
    }

    public static PhoneLoginDialog.Builder setBuilder(PhoneLoginDialog dialog,PhoneLoginDialog.Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Button getSendCodeButton(PhoneLoginDialog dialog) {
        return dialog.sendCodeButton;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void initView(View view) {
        // Views are found by resource name; the back icon and both buttons all route their clicks
        // to this dialog's onClick.
        backIcon = findViewByName(view, "iv_left_back");
        backIcon.setOnClickListener(this);
        TextView titleText = findViewByName(view,"tv_title");
        titleText.setText(ResourceUtil.getString("phone_login"));
        phoneInput = findViewByName(view,"et_phone");
        verifyCodeInput = findViewByName(view, "et_verify_code");
        sendCodeButton = findViewByName(view, "btn_send_verify_code");
        sendCodeButton.setOnClickListener(this);
        loginButton = findViewByName(view, "btn_login");
        loginButton.setOnClickListener(this);
        agreeCheckBox = findViewByName(view, "ckb_agree");
        privacyAgreementText = findViewByName(view,"tv_privacy_agreement");
        // Must run after privacyAgreementText is assigned, because setupAgreementText applies the
        // spans to that view.
        setupAgreementText();
    }
    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("phone_login_dialog");
    }

    /**
     * Builds the agreement sentence from string resources and makes two parts of it clickable,
     * each tied to its own page path. Needs currentActivity to be set, since it reads strings
     * through it.
     */
    public final void setupAgreementText() {
        SpannableTextHelper spannableTextHelper = new SpannableTextHelper(currentActivity, new SpanClickListener() {
            @Override
            public void onSpanClick(String path, String title) {
                // The clicked span's path becomes the page to load, shown at full width and height
                // (1f by 1f) with an empty title.
                DialogManager.getInstance().showCommonWeb(PhoneLoginDialog.getCurrentActivity(),1f,1f,"",path);
            }
        });
        spannableTextHelper.addTwoClickableSpans(currentActivity.getString(ResourceUtil.getStringResId("privacy_agreement")),
                currentActivity.getString(ResourceUtil.getStringResId("agreement")),
                currentActivity.getString(ResourceUtil.getStringResId("privacy_policy")),
                "https://www.gamesdk.example/agreement/regagreement.html",
                "https://www.gamesdk.example/agreement/privacy.html");
        // Both links get the one fixed color set here.
        spannableTextHelper.setStyle(Color.parseColor("#ff41c9f2"),false);
        spannableTextHelper.applyToView(privacyAgreementText);
    }

    /**
     * Shows the dialog through the static activity's fragment manager under TAG, and returns this
     * so calls can be chained.
     */
    public PhoneLoginDialog showDialog(){
        PhoneLoginDialog.super.show(currentActivity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The back icon closes this dialog and reopens the main login dialog on the session's
        // activity.
        if (v.equals(backIcon)) {
            dismiss();
            DialogManager.getInstance().showLogin(UserSession.getInstance().getActivity());
        }
        // Both fields are read and trimmed before the button checks, so "  13800 " is checked as
        // "13800".
        String phoneNumber = phoneInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        if(v.equals(sendCodeButton)){
            if(TextUtils.isEmpty(phoneNumber)){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("phone_number_cannot_empty"));
                return;
            }
            // 手机号不足 11 位
            if(phoneNumber.length()>0&&phoneNumber.length()<11){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_correct_phone_number"));
                return;
            }
            // The button is disabled before the request goes out, so repeated taps cannot send a
            // second code while the countdown runs. It becomes clickable again only in onFinish.
            sendCodeButton.setClickable(false);
            // The gray text and background mark the button as locked during the countdown;
            // onFinish puts back the white text on blue.
            sendCodeButton.setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_202020")));
            sendCodeButton.setBackground(UserSession.getInstance().getContext().getDrawable(ResourceUtil.getDrawableResId("light_gray_bg_shape")));
            // No callback is passed, so the countdown below starts right after the request is
            // issued.
            UserApiManager.getInstance().sendSmsCode(phoneNumber);
            // Runs for 60,000 ms in total, with a tick every 1,000 ms.
            CountDownHelper countDownHelper = new CountDownHelper(60*1000,1000);
            countDownHelper.setListener(new CountDownHelper.CountDownListener() {
                @Override
                public void onTick(long l) {
                    // Integer division shows whole seconds left: 59,999 ms displays as "59s".
                    sendCodeButton.setText(l/1000 + "s");
                }

                @Override
                public void onFinish() {
                    // Puts back the original label and makes the button clickable again, so
                    // another code can be requested.
                    sendCodeButton.setText(ResourceUtil.getString("send_verify_code"));
                    sendCodeButton.setClickable(true);
                    sendCodeButton.setTextColor(ResourceUtil.getContext().getResources().getColor(ResourceUtil.getColorResId("color_ffffff")));
                    sendCodeButton.setBackground(UserSession.getInstance().getContext().getDrawable(ResourceUtil.getDrawableResId("light_blue_bg_shape")));
                }
            });
            countDownHelper.start();
        }
        // Login checks run in order: empty phone number, phone number under 11 characters, empty
        // code, then the unticked agreement box. The first check that fails shows a toast and
        // stops.
        if(v.equals(loginButton)){
            if(TextUtils.isEmpty(phoneNumber)){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("phone_number_cannot_empty"));
                return;
            }
            // Only the length is checked, so any phone number of 11 or more characters passes.
            if(phoneNumber.length()>0&&phoneNumber.length()<11){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_correct_phone_number"));
                return;
            }
            if(TextUtils.isEmpty(verifyCode)){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("verify_code_cannot_empty"));
                return;
            }
            if(!agreeCheckBox.isChecked()){
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("read_and_agree_privacy"));
                return;
            }
            // On success, this dialog closes and DialogManager also dismisses the dialog tagged
            // "LoginDialog". onFail does nothing, so the dialog stays open.
            UserApiManager.getInstance().loginByMobile(phoneNumber, verifyCode, new IResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            dismiss();
                            DialogManager.getInstance().dismissDialog(UserSession.getInstance().getActivity(),"LoginDialog");
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未经 Builder 创建（如系统重建）时直接关闭
        if (null == builder) {
            dismiss();
        }
    }
}
