/*
 * Shows an account-and-password login dialog that prefills the first stored account entry, lets
 * the user pick or delete stored entries from a drop-down, and hands off to other dialogs for
 * phone login, registration and password recovery. Stored entries are decrypted and split at
 * colons into a name and, when present, a second part. When a second part exists it goes into the
 * password field and loginType becomes 1, and any later edit of either field sets loginType back
 * to 2. On login, a stored entry with a second part, or a loginType other than 2, sends that
 * second part to token login; otherwise the typed name and password go to password login. A dialog
 * must come from Builder or getInstance, because onCreate dismisses one that has no builder.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.adapter.AccountAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.popwindow.CustomPopWindow;
import com.galdalor.sdk.common.ui.spannabletext.SpanClickListener;
import com.galdalor.sdk.common.ui.spannabletext.SpannableTextHelper;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.CipherHelper;
import com.galdalor.sdk.common.utils.LGTools;
import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.utils.PrefsUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.UserApiManager;

import java.util.List;

/**
 * Static activity shared by every instance, filled by Builder or getInstance; onClick handles
 * every listener-bearing view by identity comparison.
 */
public class LoginDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "LoginDialog";
    /**
     * Shared host activity used by showDialog, setupPrivacyText and setupAccountList; it is
     * overwritten each time a Builder is constructed.
     */
    public static Activity activity;
    public ImageView backView, forgotPwdView, moreView;
    public EditText accountEdit, pwdEdit;
    public Button loginButton;
    public CheckBox agreeCheckBox;
    public TextView registerView, phoneLoginView, privacyView;
    /**
     * Non-null only for dialogs made through Builder.getDialog or getInstance; onCreate dismisses
     * the dialog when it is null.
     */
    public Builder builder;
    /**
     * Null while no popup exists; the popup's dismiss listener sets it back to null.
     */
    public CustomPopWindow mListPopWindow;
    public RelativeLayout accountLayout;

    /**
     * Kept from the last token login attempt so that a 3001 failure can put the account name back
     * into the field.
     */
    public String lastAccount;
    public String lastToken;

    // 1: 快速登录
    // 2: 无效
    public int loginType = 2;

    /**
     * Returns null until a Builder has been constructed or getInstance has run.
     */
    public static Activity getHostActivity() {
        return activity;
    }

    /**
     * Constructing a Builder replaces the static activity for all LoginDialog instances, not just
     * the one this builder creates.
     */
    public static class Builder {

        public LoginDialog dialog;

        public Builder(Activity activity) {
            LoginDialog.activity = activity;
        }

        /**
         * Creates at most one dialog per builder, with width ratio 0.42, or 0.90 when the host
         * activity is in portrait; orientation is read only on this first call.
         */
        public LoginDialog getDialog() {
            if (dialog == null) {
                dialog = new LoginDialog();
                float width = 0.42f;
                boolean isPortrait = AppUtil.isPortrait(LoginDialog.getHostActivity());
                if (isPortrait) {
                    width = 0.90f;
                }
                dialog.setWidthRatio(width);
                dialog.builder = this;
            }
            return dialog;
        }

    }

    /**
     * Volatile so the double-checked locking in getInstance sees a fully assigned reference.
     */
    public static volatile LoginDialog instance = null;

    /**
     * Only the first call creates the dialog and records its activity and width; later calls
     * return the same dialog unchanged, even when given a different activity.
     */
    public static LoginDialog getInstance(Activity activity) {
        if (instance == null) {
            synchronized (LoginDialog.class) {
                if (instance == null) {
                    instance = new LoginDialog();
                    float width = 0.42f;
                    boolean isPortrait = AppUtil.isPortrait(activity);
                    if (isPortrait) {
                        width = 0.90f;
                    }
                    LoginDialog.activity = activity;
                    instance.setWidthRatio(width);
                    // The new Builder only marks the instance as valid for onCreate; its own
                    // dialog field stays null, so calling getDialog on it would create a second
                    // dialog.
                    instance.builder = new Builder(activity);
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by resource name at runtime rather than through a generated R
        // constant.
        return ResourceUtil.getLayoutResId("login_dialog");
    }

    @Override
    public void initViews(View rootView) {
        backView = findView(rootView, "iv_left_back");
        backView.setOnClickListener(this);

        TextView titleView = findView(rootView, "tv_title");

        accountEdit = findView(rootView, "et_account");
        pwdEdit = findView(rootView, "et_pwd");

        moreView = findView(rootView, "iv_more");
        moreView.setOnClickListener(this);
        forgotPwdView = findView(rootView, "iv_forgot_pwd");
        forgotPwdView.setOnClickListener(this);
        loginButton = findView(rootView, "btn_login");
        loginButton.setOnClickListener(this);

        phoneLoginView = findView(rootView, "tv_phone_login");
        phoneLoginView.setOnClickListener(this);
        registerView = findView(rootView, "tv_account_register");
        registerView.setOnClickListener(this);

        agreeCheckBox = findView(rootView, "ckb_agree");
        privacyView = findView(rootView, "tv_privacy_agreement");
        accountLayout = findView(rootView, "rl_account");

        titleView.setText(ResourceUtil.getString("account_login"));
        // INVISIBLE rather than GONE keeps the back arrow's space in the title bar layout.
        backView.setVisibility(View.INVISIBLE);

        setupPrivacyText();

        // This flag is saved by onClick only after a login attempt with the box checked, so an
        // earlier agreement is carried over.
        boolean isAgreePrivacy = PrefsUtils.getBoolean("login_is_agree_privacy");
        if (isAgreePrivacy) {
            agreeCheckBox.setChecked(true);
        }

        // Only the first entry is prefilled. For example, "alice:abc123" gives account alice,
        // password abc123 and loginType 1, while "alice" gives an empty password and loginType
        // stays 2.
        List<String> accounts = PrefsUtils.getAccountList();
        if (!accounts.isEmpty()) {
            LogUtils.logDebug("accountList: " + accounts.size());
            String account = CipherHelper.getInstance().decrypt(accounts.get(0), LGTools.method03(""));
            String[] strings = account.split(":");
            accountEdit.setText(strings[0]);
            if (strings.length >= 2) {
                loginType = 1;
                pwdEdit.setText(strings[1]);
            } else {
                pwdEdit.setText("");
            }
            // The drop-down arrow is shown only when there are two or more entries. With no
            // entries this block is skipped and the arrow keeps its layout default.
            if (accounts.size() < 2) {
                moreView.setVisibility(View.INVISIBLE);
            } else {
                moreView.setBackgroundResource(ResourceUtil.getDrawableResId("drop_down_arrow"));
                moreView.setVisibility(View.VISIBLE);
            }
        }

        // The watchers are added after the prefill so that the setText calls above do not reset
        // loginType. From here on, every change resets it, including programmatic setText.
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginType = 2;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                loginType = 2;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Runs on every tap of the more arrow with a freshly inflated content view, so the list always
     * reflects the entries stored at that moment.
     */
    public final void setupAccountList(View rootView) {
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(activity.getDrawable(ResourceUtil.getDrawableResId("item_decoration")));
        final RecyclerView mRecyclerView = rootView.findViewById(ResourceUtil.getIdResId("rv_account"));
        mRecyclerView.addItemDecoration(itemDecoration);
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserSession.getInstance().getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        final AccountAdapter adapter = new AccountAdapter();
        List<String> accountSet = PrefsUtils.getAccountList();
        adapter.setData(accountSet);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setDeleteClickListener(new AccountAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // The list is reread on each click so that position indexes the current stored
                // order, not the snapshot given to the adapter.
                List<String> accountSet = PrefsUtils.getAccountList();
                LogUtils.logError("onButtonClick1: " + accountSet.size());
                String removeAccount = CipherHelper.getInstance().decrypt(accountSet.get(position), LGTools.method03(""));
                String account = removeAccount.split(":")[0];
                // Removal is by name, the part before the first colon. For example, deleting
                // position 0 of [a:x, b] leaves [b], and the fields become "b" and "".
                PrefsUtils.removeAccount(account);
                accountSet = PrefsUtils.getAccountList();
                adapter.setData(accountSet);
                adapter.notifyDataSetChanged();
                LogUtils.logError("onButtonClick2: " + accountSet.size());

                // With the last account deleted the fields are emptied.
                String refreshAccount = accountSet.isEmpty() ? "" : CipherHelper.getInstance().decrypt(accountSet.get(0), LGTools.method03(""));
                String[] accounts = refreshAccount.split(":");
                accountEdit.setText(accounts[0]);
                if (accounts.length >= 2) {
                    pwdEdit.setText(accounts[1]);
                } else {
                    pwdEdit.setText("");
                }

                // With fewer than two entries left, the arrow is hidden. Otherwise the popup is
                // dismissed, and its dismiss listener restores the arrow and clears
                // mListPopWindow.
                if (accountSet.size() < 2) {
                    moreView.setVisibility(View.INVISIBLE);
                } else {
                    moreView.setVisibility(View.VISIBLE);
                    mListPopWindow.dismiss();
                }
            }
        });

        adapter.setItemClickListener(new AccountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<String> accountSet = PrefsUtils.getAccountList();
                if (!accountSet.isEmpty()) {
                    // The setText calls below fire the field watchers, so choosing an entry always
                    // leaves loginType at 2.
                    String account = CipherHelper.getInstance().decrypt(accountSet.get(position), LGTools.method03(""));
                    String[] strings = account.split(":");
                    accountEdit.setText(strings[0]);
                    if (strings.length >= 2) {
                        pwdEdit.setText(strings[1]);
                    } else {
                        pwdEdit.setText("");
                    }
                    // The chosen entry is replaced by name plus ":" plus the trimmed password. An
                    // entry with no second part is stored as "name:", and split(":") turns that
                    // back into one element because trailing empty strings are dropped.
                    PrefsUtils.removeAccount(strings[0]);
                    PrefsUtils.addAccount(strings[0] + ":" + pwdEdit.getText().toString().trim());
                    adapter.setData(PrefsUtils.getAccountList());
                    adapter.notifyDataSetChanged();
                    mListPopWindow.dismiss();
                }
            }
        });
    }

    public final void setupPrivacyText() {
        // Each clickable span opens its URL in a common web dialog at full width and height ratio
        // with an empty title.
        SpannableTextHelper textHelper = new SpannableTextHelper(activity, new SpanClickListener() {
            @Override
            public void onSpanClick(String url, String spanText) {
                DialogManager.getInstance().showCommonWeb(LoginDialog.getHostActivity(), 1f, 1f, "", url);
            }
        });
        textHelper.addTwoClickableSpans(activity.getString(ResourceUtil.getStringResId("privacy_agreement")),
                activity.getString(ResourceUtil.getStringResId("agreement")),
                activity.getString(ResourceUtil.getStringResId("privacy_policy")),
                "https://www.vendor.example/agreement/regagreement.html",
                "https://www.vendor.example/agreement/privacy.html");
        // The colour is parsed as ARGB hex with full alpha.
        textHelper.setStyle(Color.parseColor("#ff41c9f2"), false);
        textHelper.applyToView(privacyView);
    }

    public LoginDialog showDialog() {
        // Depends on the static activity already being set, because its fragment manager hosts the
        // dialog under TAG.
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backView)) {
            this.dismiss();
        }

        // Each tap inflates and fills a new list view. A new popup is built only when none exists;
        // it is as wide as the account row and anchored below it.
        if (v.equals(moreView)) {
            moreView.setBackgroundResource(ResourceUtil.getDrawableResId("pull_up_arrow"));
            View contentView = LayoutInflater.from(UserSession.getInstance().getActivity()).inflate(ResourceUtil.getLayoutResId("account_list_layout"), null);
            setupAccountList(contentView);
            if (mListPopWindow == null) {
                mListPopWindow = new CustomPopWindow.PopWindowBuilder(UserSession.getInstance().getActivity())
                        .setView(contentView)
                        .size(accountLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnDismissListener(new PopupWindow.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                moreView.setBackgroundResource(ResourceUtil.getDrawableResId("drop_down_arrow"));
                                // The next opening builds a new popup with the list as it is then.
                                mListPopWindow = null;
                            }
                        })
                        .create()
                        .showAsDropDown(accountLayout);
            } else {
                mListPopWindow.showAsDropDown(accountLayout);
            }
        }

        if (v.equals(forgotPwdView)) {
            this.dismiss();
            DialogManager.getInstance().showFindPwd(UserSession.getInstance().getActivity());
        }

        if (v.equals(phoneLoginView)) {
            this.dismiss();
            DialogManager.getInstance().showPhoneLogin(UserSession.getInstance().getActivity());
        }

        if (v.equals(registerView)) {
            this.dismiss();
            UserApiManager.getInstance().showAccountRegister();
        }

        // The checks run in order and each failing one shows a toast and stops: empty name, empty
        // password, then either value shorter than 6 characters after trimming (for example
        // "abcde"), then the unchecked agreement box.
        if (v.equals(loginButton)) {
            final String name = accountEdit.getText().toString().trim();
            final String pwd = pwdEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_account_name"));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("input_pwd_name"));
                return;
            }
            if (name.length() < 6 || pwd.length() < 6) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("account_and_pwd_length_tip"));
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("read_and_agree_privacy"));
            } else {
                // The agreement is saved before any request is sent, so it persists even if the
                // login fails.
                PrefsUtils.saveBoolean("login_is_agree_privacy", true);
                String accountInfo = PrefsUtils.findAccount(name);
                LogUtils.logDebug("accountInfo: " + accountInfo.split(":")[0]);
                // Password login runs only when the name has no stored second part and loginType
                // is 2. For example, a stored "alice:tok" with name alice goes to token login with
                // "tok", and the typed password is not sent.
                if ((TextUtils.isEmpty(accountInfo) || accountInfo.split(":").length < 2) && loginType == 2) {
                    UserApiManager.getInstance().login(name, pwd, new IResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // Only success closes the dialog; the empty onFail leaves it open with
                            // the fields untouched.
                            LoginDialog.this.dismiss();
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                        }
                    });
                } else {
                    // The second part of the stored entry is sent as the user token.
                    String account = accountInfo.split(":")[0];
                    String savedToken = accountInfo.split(":")[1];
                    lastAccount = account;
                    lastToken = savedToken;
                    UserApiManager.getInstance().loginByUserToken(account, savedToken, new IResultCallback() {
                        @Override
                        public void onSuccess(String response) {
                            LoginDialog.this.dismiss();
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                            // On code 3001 the entry named by the current field text is removed
                            // and the password field is cleared. The setText calls fire the
                            // watchers, so the next tap takes the password path unless a stored
                            // second part remains.
                            if (errorCode == 3001) {
                                loginType = 2;
                                PrefsUtils.removeAccount(accountEdit.getText().toString().trim());
                                accountEdit.setText(lastAccount);
                                pwdEdit.setText("");
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog that the framework recreates through the no-argument constructor has no
        // builder, so it is closed instead of being shown half-initialised.
        if (builder == null) {
            this.dismiss();
        }
    }
}
