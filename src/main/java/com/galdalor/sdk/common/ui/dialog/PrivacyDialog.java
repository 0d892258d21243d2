/*
 * Asks the user to accept the terms of service and privacy policy before going on. A Builder
 * stores the activity in a static field, creates one instance sized by orientation, and links
 * itself so that onCreate keeps the dialog open. initView wires the two buttons and renders the
 * content with two clickable links that open pages in a web dialog. Agree records consent in
 * UserSession and notifies the listener; disagree only notifies it. Either button then closes the
 * dialog.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.spannabletext.SpanClickListener;
import com.galdalor.sdk.common.ui.spannabletext.SpannableTextHelper;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

public class PrivacyDialog extends LGBaseDialog implements View.OnClickListener{
    public static final String TAG = "PrivacyDialog";
    public TextView contentText;
    public Button agreeButton;
    public Button disagreeButton;
    public static Activity currentActivity;
    public PrivacyDialog.Builder builder;
    /**
     * Optional; onClick checks it for null before each call.
     */
    public PrivacyDialog.AgreementListener listener;

    public PrivacyDialog() {
    }

    public static Activity setActivity(Activity currentActivity) {
        PrivacyDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    /**
     * Receives the user's choice; each method is called before the dialog is dismissed.
     */
    public interface AgreementListener{
        void onAgree();
        void onDisagree();
    }

    public static class Builder {
        public PrivacyDialog dialog;
        public Builder(Activity currentActivity){
            setActivity(currentActivity);
        }
        public PrivacyDialog build(){
            if(null==dialog){
                dialog = new PrivacyDialog();
                boolean isPortrait = AppUtil.isPortrait(getCurrentActivity());
                // The dialog is 90% of the screen wide in portrait and 42% wide in landscape.
                float widthPct = isPortrait ? .9f : .42f;
                dialog.setWidthRatio(widthPct);
                PrivacyDialog.setBuilder(dialog, this);
            }
            return dialog;
        }
    }

    public static PrivacyDialog.Builder setBuilder(PrivacyDialog dialog,PrivacyDialog.Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Returns this, so calls can be chained, for example build().setListener(l).showDialog().
     */
    public PrivacyDialog setListener(AgreementListener listener){
        this.listener = listener;
        return this;
    }

    @Override
    public void initView(View view) {
        contentText = findViewByName(view,"tv_content");
        agreeButton = findViewByName(view,"btn_agree");
        disagreeButton = findViewByName(view,"btn_disagree");
        agreeButton.setOnClickListener(this);
        disagreeButton.setOnClickListener(this);
        setupAgreementText();
    }
    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("privacy_layout");
    }

    /**
     * Builds the content text from string resources with two links, one for the terms of service
     * and one for the privacy policy. Needs currentActivity to be set.
     */
    public final void setupAgreementText() {
        SpannableTextHelper spannableTextHelper = new SpannableTextHelper(currentActivity, new SpanClickListener() {
            @Override
            public void onSpanClick(String path, String title) {
                // Opens the clicked link's path at full width and height with an empty title.
                DialogManager.getInstance().showCommonWeb(PrivacyDialog.getCurrentActivity(),1f,1f,"",path);
            }
        });
        spannableTextHelper.addTwoClickableSpans(currentActivity.getString(ResourceUtil.getStringResId("personal_info_protect_content")),
                currentActivity.getString(ResourceUtil.getStringResId("term_of_service")),
                currentActivity.getString(ResourceUtil.getStringResId("privacy_policy")),
                "https://www.gamesdk.example/agreement/regagreement.html",
                "https://www.gamesdk.example/agreement/privacy.html");
        spannableTextHelper.setStyle(Color.parseColor("#ff41c9f2"),false);
        spannableTextHelper.applyToView(contentText);
    }

    public PrivacyDialog showDialog(){
        PrivacyDialog.super.show(currentActivity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Compares by reference; the two buttons are the only views registered with this listener.
        if(v==agreeButton){
            // Consent is saved before onAgree runs, so the listener already sees it recorded.
            UserSession.getInstance().setPrivacyAgreed(true);
            if(null!=listener){
                listener.onAgree();
            }
        }else
        if(v==disagreeButton){
            if(null!=listener){
                listener.onDisagree();
            }
        }else{
            // Any other view returns here without dismissing the dialog.
            return;
        }
        // Reached for both buttons, after the listener has been called.
        dismiss();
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
