/*
 * Collects a platform-coin amount from the user and passes it to the payment dialog. A Builder
 * stores the activity in a static field, creates one instance sized by orientation, and links
 * itself so that onCreate keeps the dialog open. initView shows the user's name, a tip that
 * follows the typed amount, and a link to the recharge record. onClick goes back to the user
 * center, opens the recharge bill dialog, or checks the amount, builds a PayInfo in cents, stores
 * it in the session and opens payment.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.model.PayInfo;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

/**
 * 平台币充值弹窗
 */
public class PlatformCoinRechargeDialog extends LGBaseDialog implements View.OnClickListener {
    /**
     * Fragment tag that showDialog uses; it differs from the class name.
     */
    public static final String TAG = "PlatformRechargeDialog";
    public ImageView backIcon;
    public EditText amountInput;
    /**
     * recordButton is the title bar's right-hand text, which this dialog turns into a link to the
     * recharge record.
     */
    public TextView recordButton, rechargeTipText;
    public Button payButton;
    public static Activity currentActivity;
    public PlatformCoinRechargeDialog.Builder builder;

    public PlatformCoinRechargeDialog() {
    }

    public static Activity setActivity(Activity currentActivity) {
        PlatformCoinRechargeDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    public static class Builder {
        public PlatformCoinRechargeDialog dialog;

        public Builder(Activity currentActivity) {
            setActivity(currentActivity);
        }

        public PlatformCoinRechargeDialog build() {
            if (null == dialog) {
                dialog = new PlatformCoinRechargeDialog();
                boolean isPortrait = AppUtil.isPortrait(getCurrentActivity());
                // The dialog is 90% of the screen wide in portrait and 42% wide in landscape.
                float widthPct = isPortrait ? .9f : .42f;
                dialog.setWidthRatio(widthPct);
                PlatformCoinRechargeDialog.setBuilder(dialog, this);
            }
            return dialog;
        }
    }

    public static PlatformCoinRechargeDialog.Builder setBuilder(PlatformCoinRechargeDialog dialog, PlatformCoinRechargeDialog.Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static TextView getRechargeTipText(PlatformCoinRechargeDialog dialog) {
        return dialog.rechargeTipText;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void initView(View view) {
        backIcon = findViewByName(view, "iv_left_back");
        backIcon.setOnClickListener(this);
        TextView titleText = findViewByName(view, "tv_title");
        titleText.setText(ResourceUtil.getString("platform_recharge"));
        recordButton = findViewByName(view, "tv_right_title");
        recordButton.setVisibility(View.VISIBLE);
        recordButton.setText(ResourceUtil.getString("recharge_record"));
        recordButton.setOnClickListener(this);
        amountInput = findViewByName(view, "et_money");
        TextView userAccountText = findViewByName(view, "tv_recharge_account");
        rechargeTipText = findViewByName(view, "tv_recharge_tip");
        payButton = findViewByName(view, "btn_to_pay");
        payButton.setOnClickListener(this);

        // Needs a user in the session; that user's name is shown as the account being recharged.
        userAccountText.setText(UserSession.getInstance().getUser().getUserName());
        // The tip is formatted with 0.0 until an amount is typed.
        rechargeTipText.setText(String.format(ResourceUtil.getString("platform_recharge_tip"), 0.0f));
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Clearing the field, or a lone decimal point, leaves the previous tip in place,
                // and zero or negative amounts show 0.0.
                if (input.matches(".*\\d.*")) {
                    // Text with at least one digit is parsed: "12.5" formats the tip with 12.5,
                    // and "0" formats it with 0.0.
                    if (Float.parseFloat(input) > 0) {
                        rechargeTipText.setText(String.format(ResourceUtil.getString("platform_recharge_tip"), Float.parseFloat(input)));
                    } else {
                        rechargeTipText.setText(String.format(ResourceUtil.getString("platform_recharge_tip"), 0.0f));
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("platform_recharge_dialog");
    }

    public PlatformCoinRechargeDialog showDialog() {
        PlatformCoinRechargeDialog.super.show(currentActivity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back closes this dialog and returns to the user center.
        if (v.equals(backIcon)) {
            dismiss();
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
        // The record link closes this dialog and opens the recharge bill list.
        if (v.equals(recordButton)) {
            dismiss();
            DialogManager.getInstance().showPlatformCoinRechargeBill(UserSession.getInstance().getActivity());
        }
        if (v.equals(payButton)) {
            String amount = amountInput.getText().toString().trim();
            // An empty, digitless (such as a lone decimal point) or non-positive amount stops here with a toast.
            if (TextUtils.isEmpty(amount) || !amount.matches(".*\\d.*") || Float.parseFloat(amount) <= 0) {
                ToastUtils.showShortToast(currentActivity, ResourceUtil.getString("input_recharge_money"));
                return;
            }
            PayInfo payInfo = new PayInfo();
            // 金额以分为单位
            payInfo.setMoney(String.valueOf(Math.round(Float.parseFloat(amount) * 100)));
            // The product name is the amount text as typed, followed by the coin label; for
            // example "12.5" plus the label.
            payInfo.setProductName(String.format("%s%s", amount, ResourceUtil.getString("platform_coin")));
            // The PayInfo is stored in the session before the payment dialog opens, and the same
            // object is passed to showPayment.
            UserSession.getInstance().setPayInfo(payInfo);
            DialogManager.getInstance().showPayment(UserSession.getInstance().getActivity(), payInfo,5);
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
