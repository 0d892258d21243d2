/*
 * Shows the user's payment records as a paged list inside a dialog. initViews sets up the adapter
 * with a load-more view and requests page 1. onRetry, registered on the adapter, requests the next
 * page. Each successful response with a positive total appends the parsed page, enables or ends
 * load-more depending on whether the page was full, and advances the page counter. The dialog must
 * come from Builder, since onCreate dismisses one without a builder, and the back button returns
 * to the user center.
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

import com.galdalor.sdk.common.model.BillModel;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.DialogManager;
import com.galdalor.sdk.common.ui.adapter.BillListAdapter;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.OnRetryListener;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.ui.view.LoadMoreView;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;
import com.galdalor.sdk.msdk.PayManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBillDialog extends LGBaseDialog implements View.OnClickListener, OnRetryListener {

    public static final String TAG = "MyBillDialog";
    public static Activity activity;
    public ImageView backView;
    public Builder builder;
    public RecyclerView recyclerView;
    public BillListAdapter billAdapter;
    public List<BillModel> bills;
    /**
     * Next page to request, starting at 1; it advances only after a response whose total is
     * positive.
     */
    public int page = 1;
    /**
     * Used both as the requested page size and as the threshold that decides whether more pages
     * exist.
     */
    public final int pageSize = 10;

    public static Activity getHostActivity() {
        return activity;
    }

    public static class Builder {

        public MyBillDialog dialog;

        public Builder(Activity activity) {
            MyBillDialog.activity = activity;
        }

        /**
         * Creates at most one dialog per builder. The ratios are 0.42 width by 0.90 height in
         * landscape, or 0.90 by 0.40 in portrait.
         */
        public MyBillDialog getDialog() {
            if (dialog == null) {
                dialog = new MyBillDialog();
                float width = 0.42f;
                float height = 0.90f;
                boolean isPortrait = AppUtil.isPortrait(MyBillDialog.getHostActivity());
                if (isPortrait) {
                    width = 0.90f;
                    height = 0.40f;
                }
                dialog.setWidthRatio(width);
                dialog.setHeightRatio(height);
                dialog.builder = this;
            }
            return dialog;
        }

    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("my_bill_dialog");
    }

    @Override
    public void initViews(View rootView) {
        backView = findView(rootView, "iv_left_back");
        backView.setOnClickListener(this);

        TextView titleView = findView(rootView, "tv_title");
        titleView.setText(ResourceUtil.getString("my_bill"));

        recyclerView = findView(rootView, "rv_bill_list");

        // The adapter starts with no data; the first non-empty page is supplied through setNewData
        // in loadBills.
        billAdapter = new BillListAdapter(null);
        billAdapter.setLoadMoreView(new LoadMoreView());
        billAdapter.setOnLoadMoreListener(this);

        recyclerView.setAdapter(billAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(UserSession.getInstance().getActivity()));

        // The first page is requested as soon as the views exist.
        loadBills();
    }

    @Override
    public void onRetry() {
        loadBills();
    }

    public final void loadBills() {
        PayManager.getInstance().queryRecordPage(page, pageSize, new IResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // optInt yields 0 when "total" is absent, so a missing total, like an
                        // empty response, leaves the list and page unchanged.
                        int total = jsonObject.optInt("total");
                        if (total > 0) {
                            if (page == 1) {
                                // setPadding takes pixels, so this adds 10px at the top and 200px
                                // at the bottom, once, with the first page.
                                recyclerView.setPadding(0, 10, 0, 200);
                            }
                            bills = new ArrayList<>();
                            // getJSONArray throws when "list" is missing or not an array; the
                            // catch below then leaves page unchanged.
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BillModel billModel = new BillModel();
                                billModel.createModelFromJsonObject(jsonArray.getJSONObject(i));
                                bills.add(billModel);
                            }

                            // A full page keeps load-more enabled. A short page, for example 7
                            // items against 10, ends load-more. In both cases the first data
                            // replaces the adapter's empty list and later pages are appended.
                            if (bills.size() >= pageSize) {
                                if (billAdapter.getDataSize() == 0) {
                                    billAdapter.setNewData(bills);
                                } else {
                                    billAdapter.addDataList(bills);
                                }
                                billAdapter.loadMoreComplete(true);
                                billAdapter.setLoadMoreEnable(true);
                            } else {
                                if (billAdapter.getDataSize() == 0) {
                                    billAdapter.setNewData(bills);
                                } else {
                                    billAdapter.addDataList(bills);
                                }
                                billAdapter.loadMoreEnd(true);
                                billAdapter.setLoadMoreEnable(false);
                            }
                            page++;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Shows the adapter's load-more failure state; page is not advanced, so a retry
                // asks for the same page.
                billAdapter.loadMoreFail(true);
            }
        });
    }

    public MyBillDialog showDialog() {
        // Relies on the static activity that the Builder constructor set.
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backView)) {
            this.dismiss();
            // Going back closes this dialog and opens the user center dialog in its place.
            DialogManager.getInstance().showUserCenter(UserSession.getInstance().getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A dialog recreated by the framework without going through Builder is closed instead of
        // being shown without its size settings.
        if (builder == null) {
            this.dismiss();
        }
    }
}
