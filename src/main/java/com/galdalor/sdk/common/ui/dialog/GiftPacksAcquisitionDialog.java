/*
 * Follows the same builder pattern: the builder stores the host activity statically, sizes the
 * dialog and links itself, so onCreate keeps the dialog open. initView attaches an adapter whose
 * receive-click listener maps a row position to the model in giftPacks. It then calls
 * claimGiftPack with that model's id. loadGiftPacks requests page 1 with size 1000 and fills
 * giftPacks from the JSON reply. A successful claim marks the model received and refreshes just
 * that row, so giftPacks and the adapter's rows must stay in the same order.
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

import com.galdalor.sdk.common.model.GiftPacksAcquisitionModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.GiftPacksAcquisitionListAdapter;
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
 * Lists the gift packs from queryGiftPacks and lets the user claim each one. Back leads to the
 * gift pack dialog, not the user center.
 */
public class GiftPacksAcquisitionDialog extends LGBaseDialog implements View.OnClickListener {

    public static final String TAG = "GiftPacksAcquisitionDialog";
    /**
     * Static and shared by all instances; each builder overwrites it, and showDialog reads it.
     */
    public static Activity hostActivity;
    public GiftPacksAcquisitionDialogBuilder builder;
    public ImageView backButton;//返回
    public GiftPacksAcquisitionListAdapter adapter;
    /**
     * Not advanced anywhere in this class, so only page 1 with a size of 1000 is requested.
     */
    public int page = 1;
    public final int pageSize = 1000;
    /**
     * Indexed by adapter position in both the click listener and claimGiftPack. It is null until a
     * reply with a positive total arrives, and each such reply replaces it.
     */
    public List<GiftPacksAcquisitionModel> giftPacks;
    public static class GiftPacksAcquisitionDialogBuilder {

        public GiftPacksAcquisitionDialog dialog;

        public GiftPacksAcquisitionDialogBuilder(Activity activity) {
            setActivity(activity);
        }

        /**
         * Creates the dialog only once. Landscape gets 0.42 by 0.9, portrait 0.9 by 0.4, and later
         * calls return the existing instance untouched.
         */
        public GiftPacksAcquisitionDialog build() {

            if (dialog == null) {
                dialog = new GiftPacksAcquisitionDialog();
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
    public static GiftPacksAcquisitionDialogBuilder setBuilder(GiftPacksAcquisitionDialog dialog, GiftPacksAcquisitionDialogBuilder builder) {
        dialog.builder = builder;
        return dialog.builder;
    }

    public static List<GiftPacksAcquisitionModel> getGiftPacks(GiftPacksAcquisitionDialog dialog) {
        return dialog.giftPacks;
    }

    public static List setGiftPacks(GiftPacksAcquisitionDialog dialog, List dataList) {
        dialog.giftPacks = dataList;
        return dialog.giftPacks;
    }

    /**
     * Static bridge from the adapter's listener to claimGiftPack; it only forwards the call.
     */
    public static void claimGiftPackFor(GiftPacksAcquisitionDialog dialog, String id, int position) {
        dialog.claimGiftPack(id, position);
    }

    public static GiftPacksAcquisitionListAdapter getAdapter(GiftPacksAcquisitionDialog dialog) {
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
        ((TextView) findView(root, "tv_title")).setText(ResourceUtil.getString("get_gift_pack"));
        RecyclerView rvList = findView(root, "rv_gift_list");
        adapter = new GiftPacksAcquisitionListAdapter(null);
        // The adapter's position is used directly as an index into giftPacks. The model's id is
        // converted to a String because receiveGift takes a String id. Rows reach the adapter only
        // through addDataList in loadGiftPacks, which also sets giftPacks.
        adapter.setOnItemClickListener(new GiftPacksAcquisitionListAdapter.OnReceiveClickListener() {
            @Override
            public void onReceiveClick(int position) {
                claimGiftPackFor(GiftPacksAcquisitionDialog.this,
                        String.valueOf(getGiftPacks(GiftPacksAcquisitionDialog.this).get(position).getId()),
                        position);
            }
        });
        // The LoadMoreView lets the adapter show the failure reported from loadGiftPacks' onFail.
        adapter.setLoadMoreView(new LoadMoreView());
        rvList.setAdapter(adapter);
        rvList.setLayoutManager(new LinearLayoutManager(UserSession.getInstance().getActivity()));

        // Starts loading only after the adapter and its listener are in place, since both
        // callbacks use the adapter.
        loadGiftPacks();
    }
    /**
     * The clicked position is captured by the callback and reused on success to index both
     * giftPacks and the adapter.
     */
    public final void claimGiftPack(String id, int position) {
        GameApi.getInstance().receiveGift(id, new IResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Only the model's received flag changes. notifyItemChanged then rebinds that
                // single row, for example position 2 after claiming the third pack, rather than
                // the whole list.
                getGiftPacks(GiftPacksAcquisitionDialog.this).get(position).setReceived(true);
                getAdapter(GiftPacksAcquisitionDialog.this).notifyItemChanged(position);
            }

            // A failed claim leaves the model and its row unchanged, and nothing is shown.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }
    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("gift_packs_acquisition_dialog");
    }

    public final void loadGiftPacks() {
        // Unlike the claimed-pack request, this call takes only page and pageSize.
        GameApi.getInstance().queryGiftPacks(page, pageSize, new IResultCallback() {
            @Override
            public void onSuccess(String str_result) {
                if (!TextUtils.isEmpty(str_result)){
                    try {
                    JSONObject obj = new JSONObject(str_result);
                    // optInt gives 0 when "total" is missing or not a number, so such a reply is
                    // ignored. A positive total with two objects under "list" gives two models in
                    // reply order, and those positions are later used for claims.
                    if (obj.optInt("total") > 0) {
                        setGiftPacks(GiftPacksAcquisitionDialog.this, new ArrayList<GiftPacksAcquisitionModel>());
                        JSONArray array = obj.getJSONArray("list");
                        for (int i = 0; i < array.length(); i++) {
                            GiftPacksAcquisitionModel model = new GiftPacksAcquisitionModel();
                            model.createModelFromJsonObject(array.getJSONObject(i));
                            getGiftPacks(GiftPacksAcquisitionDialog.this).add(model);
                        }
                        getAdapter(GiftPacksAcquisitionDialog.this).addDataList(getGiftPacks(GiftPacksAcquisitionDialog.this));
                    }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFail(int code, String msg) {
                // A failed load is reported through the adapter's loadMoreFail(true); giftPacks
                // keeps its previous value.
                getAdapter(GiftPacksAcquisitionDialog.this).loadMoreFail(true);
            }
        });
    }
    /**
     * Relies on the static hostActivity, so a builder must be constructed before this is called.
     */
    public GiftPacksAcquisitionDialog showDialog() {
        super.show(hostActivity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back dismisses first and then asks DialogManager for the gift pack dialog for the
        // UserSession activity.
        if (v.equals(backButton)) {
            dismiss();
            DialogManager.getInstance().showGiftPack(UserSession.getInstance().getActivity());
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
