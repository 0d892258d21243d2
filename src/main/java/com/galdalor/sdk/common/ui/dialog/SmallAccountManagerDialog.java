/*
 * Lists the user's sub-accounts fetched from the server and lets the user add one, rename one,
 * switch to one, or go back to another screen. initView sets up a RecyclerView with a
 * SmallAccountListAdapter, attaches edit, switch and item-click listeners, then calls loadData.
 * loadData parses the response's "data" array into SmallAccountModel objects, flags the one that
 * matches the session's current sub-account, and replaces the adapter's data. Add and rename go
 * through DialogManager.showSmallAccount with types 1 and 2, and their success callbacks call
 * refresh to reload the list. A Builder stores the host Activity in a static field that initView
 * and show() read.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnCreateSmallAccountCallback;
import com.galdalor.sdk.common.model.SmallAccountModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.SmallAccountListAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.UserApiManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallAccountManagerDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "SmallAccountManagerDialog";
    /**
     * Static and shared by all instances. initView reads it for the divider drawable and show()
     * reads it for its fragment manager, so it must be set by a Builder first.
     */
    public static Activity activity;

    /**
     * Set only by Builder.create(); onCreate dismisses the dialog while this is null.
     */
    public Builder builder;
    public ImageView backView;

    public TextView rightTitleView;

    /**
     * Created in initView. loadData and every listener read it, so loadData, and therefore
     * refresh, must not run before initView.
     */
    public SmallAccountListAdapter adapter;

    public static Activity setActivity(Activity activity) {
        SmallAccountManagerDialog.activity = activity;
        return activity;
    }

    public static Builder setBuilder(SmallAccountManagerDialog dialog, Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    @Override
    public void initView(View rootView) {
        backView = findViewByName(rootView, "iv_left_back");
        backView.setOnClickListener(this);

        TextView titleView = findViewByName(rootView, "tv_title");
        titleView.setText(ResourceUtil.getString("my_small_account"));

        rightTitleView = findViewByName(rootView, "tv_right_title");
        // The right-hand title view is shown and serves as the add button handled in onClick.
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText(ResourceUtil.getString("add"));
        rightTitleView.setOnClickListener(this);

        RecyclerView recyclerView = findViewByName(rootView, "rv_small_account_list");
        // The divider is built from the static host Activity, while the layout manager uses the
        // session's Activity, so both must be non-null here.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(activity.getDrawable(ResourceUtil.getDrawableResId("small_account_list_item_decoration")));
        LinearLayoutManager layoutManager = new LinearLayoutManager(UserSession.getInstance().getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SmallAccountListAdapter();
        adapter.setEditListener(new SmallAccountListAdapter.OnAccountEditListener() {
            @Override
            public void onEditClick(View view, final int position) {
                    // position indexes the adapter's current list. Type 2 with this account's user
                    // id asks for a rename of that account, and success reloads the list.
                    SmallAccountModel account = adapter.getData().get(position);
                    DialogManager.getInstance().showSmallAccount(UserSession.getInstance().getActivity(),
                            ResourceUtil.getString("change_small_account"),
                            2, account.getUserId(),
                            new OnCreateSmallAccountCallback() {
                                @Override
                                public void onSuccess() {
                                    refresh(SmallAccountManagerDialog.this);
                                }
                            });
            }
        });
        adapter.setSwitchListener(new SmallAccountListAdapter.OnAccountSwitchListener() {
            @Override
            public void onSwitchClick(View view, final int position) {
                // Declared final so the nested confirm listener can read its user name and token.
                final SmallAccountModel account = adapter.getData().get(position);
                // The confirmation text is a format resource filled with the account's user name.
                DialogManager.getInstance().showSmallConfirm(UserSession.getInstance().getActivity(), String.format(ResourceUtil.getString("ensure_switch_small_account_and_login"), account.getUserName()), new SmallConfirmDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        // switchAccount is called before the login request, and this dialog
                        // dismisses only when the login succeeds. On failure it stays open.
                        UserApiManager.getInstance().switchAccount(UserSession.getInstance().getActivity());
                        UserApiManager.getInstance().loginBySmallAccount(account.getUserName(), account.getToken(), new IResultCallback() {
                            @Override
                            public void onSuccess(String data) {
                                dismiss();
                            }

                            @Override
                            public void onFail(int code, String data) {

                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });
        adapter.setItemClickListener(new SmallAccountListAdapter.OnAccountItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // When isSmallAccountEnabled is true, tapping a row does nothing. Otherwise the
                // tap logs in straight away with the row's stored name and token, without the
                // confirmation step used by the switch button.
                if (UserSession.getInstance().isSmallAccountEnabled()) {
                    return;
                }
                SmallAccountModel modelFromArray = adapter.getData().get(position);
                String userName = modelFromArray.getUserName();
                String token = modelFromArray.getToken();

                UserApiManager.getInstance().loginBySmallAccount(userName, token, new IResultCallback() {
                    @Override
                    public void onSuccess(String data) {
                        dismiss();
                    }

                    @Override
                    public void onFail(int code, String data) {

                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
        // The fetch starts after the adapter is attached, so its asynchronous result fills a list
        // that is already bound.
        loadData();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("small_account_manager_dialog");
    }

    public final void loadData() {
        UserApiManager.getInstance().fetchBoxUserData(new IResultCallback() {
            @Override
            public void onSuccess(String data) {
                // An empty or null body leaves the current list as it is.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                try {
                    JSONObject rsp = new JSONObject(data);
                    // getJSONArray throws if "data" is missing or is not an array, and the catch
                    // below handles that. A body such as {"data":[{…},{…}]} yields two models.
                    JSONArray array = rsp.getJSONArray("data");
                    int length = array.length();
                    // With an empty array the adapter keeps whatever data it already had.
                    if (length > 0) {
                        List<SmallAccountModel> list = new ArrayList<>();
                        // Marks the account that is currently logged in
                        String userId = UserSession.getInstance().getSmallAccount() == null ? ""
                                : UserSession.getInstance().getSmallAccount().getUserId();
                        for (int i = 0; i < length; i++) {
                            SmallAccountModel smallAccountModel = new SmallAccountModel();
                            smallAccountModel.createModelFromJsonObject(array.getJSONObject(i));
                            // Only the model whose user id equals the session's id gets login
                            // status 1. The other models keep whatever createModelFromJsonObject
                            // gave them.
                            if (userId.equals(smallAccountModel.getUserId())) {
                                smallAccountModel.setLoginStatus(1);
                            }
                            list.add(smallAccountModel);
                        }
                        // The new list replaces the old one completely, and then the whole list is
                        // redrawn.
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // The adapter is updated only after the loop finishes, so a parse error
                    // partway through leaves the previous list untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String data) {

            }
        });
    }

    /**
     * Static entry point used by the add and rename callbacks, which pass
     * SmallAccountManagerDialog.this.
     */
    public static void refresh(SmallAccountManagerDialog managerDialog) {
        managerDialog.loadData();
    }

    public SmallAccountManagerDialog show() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {

        // Back closes this dialog, then opens the user center when isSmallAccountEnabled is true
        // and the login dialog otherwise, both on the session's Activity.
        if (v.equals(backView)) {
            this.dismiss();
            if (UserSession.getInstance().isSmallAccountEnabled()) {
                DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
            } else {
                DialogManager.getInstance().showLogin(UserSession.getInstance().getActivity());
            }
        }

        if (v.equals(rightTitleView)) {
            // Type 1 with an empty user id requests a new sub-account, and its success callback
            // reloads this list.
            DialogManager.getInstance().showSmallAccount(UserSession.getInstance().getActivity(),
                    ResourceUtil.getString("add_small_account"), 1, "",
                    new OnCreateSmallAccountCallback() {
                        @Override
                        public void onSuccess() {
                            refresh(SmallAccountManagerDialog.this);
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only dialogs created through the Builder may be shown
        if (builder == null) {
            dismiss();
        }
    }

    /**
     * Same pattern as the other dialogs: the constructor records the Activity statically and
     * create() lazily builds, sizes and links one dialog.
     */
    public static class Builder {
        public SmallAccountManagerDialog dialog;

        public Builder(Activity activity) {
            SmallAccountManagerDialog.setActivity(activity);
        }

        public SmallAccountManagerDialog create() {
            if (dialog == null) {
                this.dialog = new SmallAccountManagerDialog();

                float widthPer = 0.42f;
                // Landscape uses a width of 0.42 and a height of 0.9; portrait switches to a width
                // of 0.9 and a height of 0.4. Unlike the other three Builders, this one sets no
                // margin.
                float heightPer = 0.9f;
                // Portrait screens get a wide but short dialog
                if (AppUtil.isPortrait(SmallAccountManagerDialog.getHostActivity())) {
                    widthPer = 0.9f;
                    heightPer = 0.4f;
                }
                dialog.setWidthPercent(widthPer);
                dialog.setHeightPercent(heightPer);

                SmallAccountManagerDialog.setBuilder(dialog, this);
            }
            return dialog;
        }
    }
}
