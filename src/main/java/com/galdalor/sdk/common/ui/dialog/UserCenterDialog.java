/*
 * Shows a user-center dialog that fetches the user's profile and finances, fills the account, ID,
 * coin and points labels, and offers a four-column grid of menu entries that each open another SDK
 * screen or action. A Builder stores the host Activity in a static field, creates the dialog once,
 * sizes its width by orientation and links itself to it; show then attaches the dialog through
 * that Activity's fragment manager. initViews binds the views, starts loadUserInfo and installs an
 * adapter over buildMenuItems, whose click handler dispatches on each item's key through
 * DialogManager. onCreate dismisses any instance that has no builder, so the dialog must be made
 * through Builder.build.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnRecyclerItemClickListener;
import com.galdalor.sdk.common.model.Finance;
import com.galdalor.sdk.common.model.MenuItemModel;
import com.galdalor.sdk.common.model.UserInfoModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.MenuAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.NumberUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.msdk.GameApi;
import com.galdalor.sdk.msdk.UserApiManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterDialog extends LGBaseDialog implements View.OnClickListener {
    public static final String TAG = "UserCenterDialog";
    /**
     * Static, so the most recently constructed Builder decides which Activity build checks for
     * orientation and which fragment manager show uses.
     */
    public static Activity hostActivity;
    public ImageView backButton;
    public TextView accountText, userIdText, platformCoinText, integralText;
    /**
     * Set only through setBuilder from Builder.build; onCreate reads null here as a dialog that
     * was not made by a Builder.
     */
    public Builder builder;

    public static class Builder {
        /**
         * Kept so repeated build calls on one Builder return the same dialog instead of creating
         * another.
         */
        public UserCenterDialog dialog;

        public Builder(Activity context) {
            setHostActivity(context);
        }

        public UserCenterDialog build() {
            if (dialog == null) {
                dialog = new UserCenterDialog();
                // Reads the static host Activity that this Builder's constructor stored, so a
                // Builder constructed later for another Activity changes what this check sees.
                float widthRatio = AppUtil.isPortrait(getHostActivity()) ? 0.9f : 0.42f;
                dialog.setWidthRatio(widthRatio);
                setBuilder(dialog, this);
            }
            return dialog;
        }
    }

    /**
     * Returns the builder it was given, so the call can be used inline.
     */
    public static Builder setBuilder(UserCenterDialog dialog, Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity setHostActivity(Activity activity) {
        hostActivity = activity;
        return hostActivity;
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    /**
     * These static accessors return the label fields, which stay null until initViews has run.
     */
    public static TextView getAccountText(UserCenterDialog dialog) {
        return dialog.accountText;
    }

    public static TextView getUserIdText(UserCenterDialog dialog) {
        return dialog.userIdText;
    }

    public static TextView getPlatformCoinText(UserCenterDialog dialog) {
        return dialog.platformCoinText;
    }

    public static TextView getIntegralText(UserCenterDialog dialog) {
        return dialog.integralText;
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("user_center_dialog");
    }

    @Override
    public void initViews(View view) {
        backButton = findView(view, "iv_left_back");
        backButton.setOnClickListener(this);

        TextView titleText = findView(view, "tv_title");
        titleText.setText(ResourceUtil.getString("user_center"));

        accountText = findView(view, "tv_account");

        RecyclerView userMenuList = findView(view, "rv_menu");
        // The grid uses the session's Activity as its context, not the static host Activity.
        GridLayoutManager layoutManager = new GridLayoutManager(UserSession.getInstance().getActivity(), 4);
        userMenuList.setLayoutManager(layoutManager);

        userIdText = findView(view, "tv_user_id");
        platformCoinText = findView(view, "tv_platform_coin");
        integralText = findView(view, "tv_integral");

        // Started before the menu adapter is set; the labels keep their layout text until the
        // query's onSuccess fills them, and they are never filled if the query fails.
        loadUserInfo();

        List<MenuItemModel> menuDatas = buildMenuItems();
        final MenuAdapter adapter = new MenuAdapter(UserSession.getInstance().getActivity(), menuDatas);
        adapter.setOnItemClickListener(new OnRecyclerItemClickListener() {

            @Override
            public void onRecyclerItemClick(int position) {
                // The position indexes the adapter's mDatas list, which holds the list returned by
                // buildMenuItems.
                MenuItemModel item = adapter.mDatas.get(position);

                // The keys tested below are the strings given last in each buildMenuItems entry;
                // they are all different, so at most one of these separate if blocks runs per
                // click. Most branches open the new screen and then dismiss this one.
                if (item.getWebUrl().equals("small_account")) {
                    DialogManager.getInstance().showSmallAccountManager(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("gift_pack")) {
                    DialogManager.getInstance().showGiftPack(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("platform_coin_recharge")) {
                    DialogManager.getInstance().showPlatformCoinRecharge(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("sign_in")) {
                    DialogManager.getInstance().showSignIn(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("game_coin")) {
                    DialogManager.getInstance().showGameCoins(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("my_voucher")) {
                    DialogManager.getInstance().showVoucher(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("discount_rebate")) {
                    DialogManager.getInstance().showDiscount(UserSession.getInstance().getActivity());
                    dismiss();
                }

                if (item.getWebUrl().equals("game_bill")) {
                    DialogManager.getInstance().showMyBill(UserSession.getInstance().getActivity());
                    dismiss();
                }

                // Here the dialog is dismissed before the account switch starts, unlike the
                // branches above.
                if (item.getWebUrl().equals("switch_account")) {
                    dismiss();
                    UserApiManager.getInstance().switchAccount(UserSession.getInstance().getActivity());
                }

                // This branch and the real-name branch open their screen without dismissing the
                // user center.
                if (item.getWebUrl().equals("bind_phone")) {
                    DialogManager.getInstance().showBindPhone(UserSession.getInstance().getActivity());
                }

                if (item.getWebUrl().equals("real_name_auth")) {
                    DialogManager.getInstance().showRealNameAuth(UserSession.getInstance().getActivity());
                }

                if (item.getWebUrl().equals("customer")) {
                    dismiss();
                    DialogManager.getInstance().showServiceCenter(UserSession.getInstance().getActivity(), 2);
                }

                // Changing the password needs a bound phone: a null or empty phone number sends
                // the user to phone binding instead.
                if (item.getWebUrl().equals("modify_pwd")) {

                    // 如果没绑定手机
                    if (TextUtils.isEmpty(UserSession.getInstance().getUser().getPhoneNo())) {
                        DialogManager.getInstance().showBindPhone(UserSession.getInstance().getActivity());
                    } else {
                        DialogManager.getInstance().showChangePwd(UserSession.getInstance().getActivity());
                    }
                }

            }
        });
        userMenuList.setAdapter(adapter);
    }

    public final void loadUserInfo() {
        GameApi.getInstance().queryUserInfo(new IResultCallback() {

            @Override
            public void onSuccess(String content) {
                // A null or empty response is ignored and the labels keep their current text.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                try {
                    UserInfoModel userInfo = new UserInfoModel();
                    // The user info is cached before the finance data is parsed, so it stays
                    // cached and the account label is set even if the finance parse below throws.
                    userInfo.createModelFromJsonObject(new JSONObject(content));
                    // 将用户信息缓存
                    UserSession.getInstance().setUserInfo(userInfo);

                    // 刷新用户信息显示
                    accountText.setText(String.format("%s%s", ResourceUtil.getString("account"), userInfo.getBoxUserName()));

                    Finance userFinance = new Finance();
                    // Finance arrives as a JSON string inside the user info and is parsed on its
                    // own; a JSONException here skips the finance cache and the three finance
                    // labels.
                    userFinance.createModelFromJsonObject(new JSONObject(userInfo.getFinance()));
                    // 将finance信息缓存
                    UserSession.getInstance().setFinance(userFinance);

                    userIdText.setText(String.format("%s%s", ResourceUtil.getString("user_id"), userFinance.getBoxUserId()));
                    // Any value that parses to zero or less shows as "0"; otherwise the parsed
                    // double itself is formatted, so a balance of "12" is shown as "12.0".
                    platformCoinText.setText(String.format("%s%s%s", ResourceUtil.getString("platform_coin"), "：", NumberUtils.parseDouble(userFinance.getBoxCoins()) <= 0.00 ? "0" : NumberUtils.parseDouble(userFinance.getBoxCoins())));
                    integralText.setText(String.format("%s%s", ResourceUtil.getString("integral"), userFinance.getBoxPoints()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String content) {

            }

        });
    }

    /**
     * The list order is the order handed to MenuAdapter for the four-column grid; the first string
     * of each entry may differ from the key the click handler tests, as with the first entry.
     */
    public final List<MenuItemModel> buildMenuItems() {
        List<MenuItemModel> list = new ArrayList<>();
        list.add(new MenuItemModel("small_account_manager", "small_account_icon", "small_account"));
        list.add(new MenuItemModel("gift_pack", "gift_pack_icon", "gift_pack"));
        list.add(new MenuItemModel("platform_recharge", "platform_coins_icon", "platform_coin_recharge"));
        list.add(new MenuItemModel("my_voucher", "discount_rebate_icon", "my_voucher"));
        list.add(new MenuItemModel("sign_in", "sign_in_icon", "sign_in"));
        list.add(new MenuItemModel("game_coin", "game_coin_icon", "game_coin"));
        list.add(new MenuItemModel("game_bill", "game_bill_icon", "game_bill"));
        list.add(new MenuItemModel("real_name_auth", "real_name_auth_icon", "real_name_auth"));
        list.add(new MenuItemModel("bind_phone", "bind_phone_icon", "bind_phone"));
        list.add(new MenuItemModel("modify_pwd", "modify_pwd_icon", "modify_pwd"));
        list.add(new MenuItemModel("customer", "customer_icon", "customer"));
        list.add(new MenuItemModel("switch_account", "switch_account_icon", "switch_account"));
        return list;
    }

    public UserCenterDialog show() {
        // Needs a Builder to have set the static host Activity first; the dialog is added to that
        // Activity's fragment manager under TAG.
        super.show(getHostActivity().getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.equals(backButton)) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An instance not made by Builder.build, such as one the framework recreates from saved
        // state through a plain constructor, has no builder and is dismissed at once.
        if (builder == null) {
            dismiss();
        }
    }
}
