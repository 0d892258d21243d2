/*
 * Shows the player's discounts in a list dialog sized from the screen orientation. A
 * DiscountDialogBuilder stores the Activity in a static field shared by every instance; build()
 * creates one dialog per builder and links it back, and display() shows it through that Activity's
 * fragment manager. initViews wires the back button and RecyclerView, then loadDiscounts asks
 * GameApi for data and, on success, parses the "data" array into DiscountModel objects that
 * replace the adapter's contents. The back button closes the dialog and opens the user center.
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

import com.galdalor.sdk.common.model.DiscountModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.DiscountListAdapter;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.OnRetryListener;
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

public class DiscountDialog extends LGBaseDialog implements View.OnClickListener, OnRetryListener {

    /**
     * Static, so whichever builder ran last supplies the Activity that every DiscountDialog uses
     * for orientation and for showing itself.
     */
    public static Activity currentActivity;
    public static final String TAG = "DiscountDialog";

    public DiscountDialogBuilder builder;

    public ImageView backView;

    public DiscountListAdapter adapter;
    public List<DiscountModel> discounts;

    /**
     * These static setters and getters let the anonymous callback in loadDiscounts reach instance
     * fields; each setter returns the value it stored.
     */
    public static Activity setActivity(Activity currentActivity) {
        DiscountDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    public static DiscountDialogBuilder setBuilder(DiscountDialog dialog, DiscountDialogBuilder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static List setDiscounts(DiscountDialog dialog, List discounts) {
        dialog.discounts = discounts;
        return discounts;
    }

    public static List getDiscounts(DiscountDialog dialog) {
        return dialog.discounts;
    }

    public static DiscountListAdapter getAdapter(DiscountDialog dialog) {
        return dialog.adapter;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The dialog registers itself as the adapter's load-more listener, so a retry repeats the
     * whole query rather than fetching a next page.
     */
    @Override
    public void onRetry() {
        loadDiscounts();
    }


    public static class DiscountDialogBuilder {
        public DiscountDialog dialog = null;

        public DiscountDialogBuilder(Activity activity) {
            DiscountDialog.setActivity(activity);
        }

        /**
         * Only the first call creates the dialog, and later calls return that same instance
         * without re-reading the orientation. Example: in portrait it takes 0.9 of the width and
         * 0.4 of the height; in landscape it takes 0.42 and 0.9.
         */
        public DiscountDialog build() {
            if (dialog == null) {
                dialog = new DiscountDialog();

                boolean isPortrait = AppUtil.isPortrait(getCurrentActivity());
                float wCoefficient = isPortrait ? 0.9f : 0.42f;
                float hCoefficient = isPortrait ? 0.4f : 0.9f;
                dialog.setWidthRatio(wCoefficient);
                dialog.setHeightRatio(hCoefficient);

                // Linking the builder is what stops onCreate from dismissing the dialog.
                setBuilder(dialog, this);
            }

            return dialog;
        }

    }


    @Override
    public void initViews(View rootView) {
        backView = findViewByName(rootView, "iv_left_back");
        backView.setOnClickListener(this);

        TextView title = findViewByName(rootView, "tv_title");
        title.setText(ResourceUtil.getString("my_discount"));


        RecyclerView recyclerView = findViewByName(rootView, "rv_discount_list");

        // The adapter starts with no data and load-more turned off, so the list fills only when
        // loadDiscounts succeeds.
        adapter = new DiscountListAdapter(null);

        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this);
        adapter.setLoadMoreEnable(false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(UserSession.getInstance().getActivity()));

        // The query runs each time the views are created, so reopening the dialog fetches the data
        // again.
        loadDiscounts();
    }

    public final void loadDiscounts() {
        GameApi.getInstance().queryGameInfo(new IResultCallback() {

            @Override
            public void onSuccess(String data) {
                // An empty response or an empty "data" array leaves the shown list unchanged. A
                // missing "data" key throws a JSONException, which is only logged.
                if (!TextUtils.isEmpty(data)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // A fresh list replaces the old one before filling, so a reload or
                            // retry doesn't append duplicates.
                            setDiscounts(DiscountDialog.this, new ArrayList<DiscountModel>());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                DiscountModel modelData = new DiscountModel();
                                modelData.createModelFromJsonObject(jsonArray.getJSONObject(i));
                                getDiscounts(DiscountDialog.this).add(modelData);
                            }
                            getAdapter(DiscountDialog.this).setNewData(getDiscounts(DiscountDialog.this));
                            // The list is marked as ended because all discounts arrive in this one
                            // response.
                            getAdapter(DiscountDialog.this).loadMoreEnd(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // A failure is only reported to the adapter's load-more footer; the list keeps
                // whatever it showed before.
                getAdapter(DiscountDialog.this).loadMoreFail(true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("discount_dialog");
    }

    /**
     * Needs currentActivity to have been set by a builder; otherwise getCurrentActivity() returns
     * null and this call throws.
     */
    public DiscountDialog display() {
        super.show(getCurrentActivity().getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back doesn't just hide the dialog; it returns the user to the user center.
        if (v.equals(backView)) {
            this.dismiss();
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any instance not made through build(), such as one the framework recreates from saved
        // state, has no builder and is dismissed at once.
        if (builder == null) {
            this.dismiss();
        }
    }

}
