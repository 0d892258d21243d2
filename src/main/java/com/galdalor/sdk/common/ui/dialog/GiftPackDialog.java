/*
 * Uses the same builder pattern as the coin dialog. The builder's constructor records the host
 * activity in a static field, build() creates one sized instance and links itself, and onCreate
 * closes any instance without a builder. initView wires both header buttons and the list, then
 * loadGiftPacks makes a single request. When the JSON reply reports a positive total, its list is
 * parsed into GiftPackModel objects, kept in giftPacks and handed to the adapter. Back returns to
 * the user center.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.model.GiftPackModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.GiftPackListAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.view.LoadMoreView;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.GameApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the gift packs from queryClaimedGiftPacks and links to the acquisition dialog. Only an instance
 * made by GiftPackDialogBuilder stays open.
 */
public class GiftPackDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "GiftPackDialog";
    /**
     * Static and shared by every instance; each new builder overwrites it, and showDialog depends
     * on it being set.
     */
    public static Activity hostActivity;

    public GiftPackDialogBuilder builder;
    public ImageView backButton;//返回
    public TextView getGiftPackButton;//领取礼包
    public GiftPackListAdapter adapter;
    /**
     * Never changes in this class, and pageSize is 1000, so loadGiftPacks always asks for page 1
     * with a size of 1000.
     */
    public int page = 1;
    public final int pageSize = 1000;
    /**
     * Null until a reply with a positive total arrives; each such reply replaces it with a fresh
     * list.
     */
    public List<GiftPackModel> giftPacks;

    public static class GiftPackDialogBuilder {

        public GiftPackDialog dialog;

        public GiftPackDialogBuilder(Activity activity) {
            setActivity(activity);
        }

        /**
         * Creates the dialog once and returns the same instance on later calls. Landscape gets
         * 0.42 by 0.9; portrait gets 0.9 by 0.4.
         */
        public GiftPackDialog build() {

            if (dialog == null) {
                dialog = new GiftPackDialog();
                float width = 0.42f;
                float height = 0.9f;
                if (AppUtil.isPortrait(getHostActivity())) {
                    width = 0.9f;
                    height = 0.4f;
                }
                dialog.setWidthScale(width);
                dialog.setHeightScale(height);
                setBuilder(dialog, this);
            }

            return dialog;
        }
    }

    public static GiftPackDialogBuilder setBuilder(GiftPackDialog dialog, GiftPackDialogBuilder builder) {
        dialog.builder = builder;
        return dialog.builder;
    }

    /**
     * Raw-typed static accessors, used from the anonymous callback in loadGiftPacks to reach this
     * dialog's fields.
     */
    public static List getGiftPacks(GiftPackDialog dialog) {
        return dialog.giftPacks;
    }

    public static List setGiftPacks(GiftPackDialog dialog, List dataList) {
        dialog.giftPacks = dataList;
        return dialog.giftPacks;
    }

    public static GiftPackListAdapter getAdapter(GiftPackDialog dialog) {
        return dialog.adapter;
    }

    public static Activity getHostActivity() {
        return hostActivity;
    }

    public static Activity setActivity(Activity activity) {
        hostActivity = activity;
        return hostActivity;
    }

    @Override
    public void initView(View root) {
        backButton = findView(root, "iv_left_back");
        backButton.setOnClickListener(this);
        ((TextView) findView(root, "tv_title")).setText(ResourceUtil.getString("gift_pack"));
        // The right-hand header view is reused as the claim button, so it is made visible and
        // given its text and click listener here.
        getGiftPackButton = findView(root, "tv_right_title");
        getGiftPackButton.setVisibility(View.VISIBLE);
        getGiftPackButton.setText(ResourceUtil.getString("get_gift_pack"));
        getGiftPackButton.setOnClickListener(this);
        RecyclerView rvList = findView(root, "rv_gift_list");
        adapter = new GiftPackListAdapter(null);
        // A LoadMoreView is attached before the adapter is set on the list; onFail later reports
        // through the adapter's loadMoreFail.
        adapter.setLoadMoreView(new LoadMoreView());
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(UserSession.getInstance().getActivity()));

        // Loading starts only after the adapter exists, since both callbacks use it.
        loadGiftPacks();
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("gift_pack_dialog");
    }

    public final void loadGiftPacks() {
        // page and pageSize come from the fields above; the third argument is fixed at 0 here.
        GameApi.getInstance().queryClaimedGiftPacks(page, pageSize, 0, new IResultCallback() {
            @Override
            public void onSuccess(String strResult) {
                if (!TextUtils.isEmpty(strResult)){
                    try {
                        JSONObject obj = new JSONObject(strResult);
                        // optInt gives 0 when "total" is missing or not a number, so such a reply
                        // changes nothing. A reply with total 2 and two objects under "list"
                        // builds two models in order. A positive total without a "list" array
                        // throws and is caught below.
                        if (obj.optInt("total") > 0) {
                            setGiftPacks(GiftPackDialog.this, new ArrayList<GiftPackModel>());
                            JSONArray array = obj.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                GiftPackModel model = new GiftPackModel();
                                model.createModelFromJsonObject(array.getJSONObject(i));
                                getGiftPacks(GiftPackDialog.this).add(model);
                            }
                            // The same list object stored in giftPacks is passed to the adapter's
                            // addDataList.
                            getAdapter(GiftPackDialog.this).addDataList(getGiftPacks(GiftPackDialog.this));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

            // A failed request is reported to the adapter through loadMoreFail(true); giftPacks is
            // left as it was.
            @Override
            public void onFail(int code, String msg) {
                getAdapter(GiftPackDialog.this).loadMoreFail(true);
            }
        });
    }
    /**
     * Uses the static hostActivity, so a builder must have been constructed before this is called.
     */
    public GiftPackDialog showDialog() {
        super.show(hostActivity.getFragmentManager(), TAG);
        return this;
    }

    /**
     * The two checks are independent. The claim button asks DialogManager for the acquisition
     * dialog before dismissing this one, while back dismisses first and then opens the user
     * center.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            dismiss();
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
        if (v.equals(getGiftPackButton)) {
            DialogManager.getInstance().showGiftPacksAcquisition(UserSession.getInstance().getActivity());
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only dialogs created through the builder are shown
        if (builder == null) {
            dismiss();
        }
    }

}
