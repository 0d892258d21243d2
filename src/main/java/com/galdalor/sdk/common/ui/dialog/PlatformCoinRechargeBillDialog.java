/*
 * Lists the user's platform-coin recharge records in a paged list inside a dialog. A Builder
 * stores the activity in a static field, creates one dialog sized by orientation, and links itself
 * to it so that onCreate keeps the dialog open. initView sets up an adapter with a load-more
 * footer and requests the first page. loadBills asks PayManager for page currentPage of pageSize
 * records, turns the JSON reply into BillModel items, hands them to the adapter and moves
 * currentPage on. The adapter has this dialog as its load-more listener, so onRetry fetches the
 * page that currentPage points to; the back icon returns to the recharge dialog.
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
import com.galdalor.sdk.common.ui.adapter.PlatformCoinRechargeListAdapter;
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

/**
 * 平台币充值账单
 */
public class PlatformCoinRechargeBillDialog extends LGBaseDialog implements View.OnClickListener, OnRetryListener {
    public static final String TAG = "PlatformCoinRechargeBillDialog";
    public ImageView backIcon;
    public static Activity currentActivity;
    /**
     * Number of records asked for per page; also the size a reply must reach to count as a full
     * page.
     */
    public final int pageSize = 10;
    /**
     * 1-based number of the next page to request. It moves on only after a reply with a positive
     * total has been parsed, so a failed or empty reply asks for the same page again.
     */
    public int currentPage = 1;
    /**
     * Holds only the most recent page of records; each parsed reply replaces it with a new list.
     */
    public List<BillModel> bills;
    public PlatformCoinRechargeListAdapter adapter;
    public Builder builder;

    public PlatformCoinRechargeBillDialog() {
    }

    public static Activity setActivity(Activity currentActivity) {
        PlatformCoinRechargeBillDialog.currentActivity = currentActivity;
        return currentActivity;
    }

    public static class Builder {
        public PlatformCoinRechargeBillDialog dialog;

        public Builder(Activity currentActivity) {
            setActivity(currentActivity);
        }

        public PlatformCoinRechargeBillDialog build() {
            if (null == dialog) {
                dialog = new PlatformCoinRechargeBillDialog();
                // In landscape the dialog is 42% wide and 90% high; in portrait it is 90% wide and
                // 40% high.
                float heightPct = .9f;
                float widthPct  = .42f;
                boolean isPortrait = AppUtil.isPortrait(getCurrentActivity());
                if(isPortrait){
                    widthPct  = .9f;
                    heightPct = .40f;
                }
                dialog.setWidthRatio(widthPct);
                dialog.setHeightRatio(heightPct);
                PlatformCoinRechargeBillDialog.setBuilder(dialog, this);
            }
            return dialog;
        }
    }

    public static Builder setBuilder(PlatformCoinRechargeBillDialog dialog,Builder builder) {
        dialog.builder = builder;
        return builder;
    }

    public static List getBills(PlatformCoinRechargeBillDialog dialog){
        return dialog.bills;
    }

    public static List setBills(PlatformCoinRechargeBillDialog dialog,List bills){
        dialog.bills = bills;
        return bills;
    }

    public static PlatformCoinRechargeListAdapter getAdapter(PlatformCoinRechargeBillDialog dialog){
        return dialog.adapter;
    }

    /**
     * Post-increment: returns the old page number and leaves the field holding the next one.
     * loadBills ignores the returned value.
     */
    public static int nextPage(PlatformCoinRechargeBillDialog dialog){
        return dialog.currentPage++;
    }
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("platform_coin_recharge_bill_dialog");
    }
    @Override
    public void initView(View view) {
        backIcon = findViewByName(view, "iv_left_back");
        backIcon.setOnClickListener(this);
        TextView titleText = findViewByName(view, "tv_title");
        titleText.setText(ResourceUtil.getString("recharge_record"));
        RecyclerView billListView = findViewByName(view, "rv_recharge_bill_list");
        // The adapter starts with no data; the first page is put in through setNewData.
        adapter = new PlatformCoinRechargeListAdapter(null);
        adapter.setLoadMoreView(new LoadMoreView());
        // The adapter sends its load-more requests to this dialog, which handles them in onRetry.
        adapter.setOnLoadMoreListener(this);
        billListView.setAdapter(adapter);
        billListView.setLayoutManager(new LinearLayoutManager(UserSession.getInstance().getActivity()));
        // Requests page 1 as soon as the views exist.
        loadBills();
    }

    public final void loadBills(){
        // currentPage is read when the request is made, so the value at call time is the page
        // fetched.
        PayManager.getInstance().queryBoxHistory(this.currentPage, pageSize, new IResultCallback() {
            @Override
            public void onSuccess(String data) {
                // An empty reply, or a total of 0 or less, changes nothing: the adapter is not
                // updated and the page does not move on.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject result = new JSONObject(data);
                        // optInt returns 0 when "total" is missing, which takes the same no-change
                        // path.
                        int totalCount = result.optInt("total");
                        if (totalCount > 0) {
                            // A new list for each reply means the adapter receives only this
                            // page's records.
                            setBills(PlatformCoinRechargeBillDialog.this,new ArrayList<>());
                            // getJSONArray throws JSONException when "list" is missing. The catch
                            // prints it, and the adapter and page number stay as they were.
                            JSONArray records = result.getJSONArray("list");
                            for (int i = 0; i < records.length(); i++) {
                                JSONObject recordItem = records.getJSONObject(i);
                                BillModel billModel = new BillModel();
                                billModel.createModelFromJsonObject(recordItem);
                                getBills(PlatformCoinRechargeBillDialog.this).add(billModel);
                            }
                            // 满一页说明可能还有更多数据
                            if (getBills(PlatformCoinRechargeBillDialog.this).size() >= pageSize) {
                                // When the adapter is still empty, the page goes in through
                                // setNewData; later pages are appended with addDataList.
                                if (getAdapter(PlatformCoinRechargeBillDialog.this).getDataSize() == 0) {
                                    getAdapter(PlatformCoinRechargeBillDialog.this).setNewData(getBills(PlatformCoinRechargeBillDialog.this));
                                } else {
                                    getAdapter(PlatformCoinRechargeBillDialog.this).addDataList(getBills(PlatformCoinRechargeBillDialog.this));
                                }
                                // A full page (for example 10 of 10) ends with loadMoreComplete,
                                // so the footer can ask for more. A shorter page (for example 7)
                                // takes the branch that calls loadMoreEnd instead.
                                getAdapter(PlatformCoinRechargeBillDialog.this).loadMoreComplete(true);
                            } else {
                                if (getAdapter(PlatformCoinRechargeBillDialog.this).getDataSize() == 0) {
                                    getAdapter(PlatformCoinRechargeBillDialog.this).setNewData(getBills(PlatformCoinRechargeBillDialog.this));
                                } else {
                                    getAdapter(PlatformCoinRechargeBillDialog.this).addDataList(getBills(PlatformCoinRechargeBillDialog.this));
                                }
                                getAdapter(PlatformCoinRechargeBillDialog.this).loadMoreEnd(true);
                            }
                            // Moves on only after the adapter update: once page 1 is loaded,
                            // currentPage becomes 2.
                            nextPage(PlatformCoinRechargeBillDialog.this);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(int code, String msg) {
               // Reports the failure to the adapter's footer. currentPage is unchanged, so a retry
               // requests the same page.
               getAdapter(PlatformCoinRechargeBillDialog.this).loadMoreFail(true);
            }
        });
    }

    public PlatformCoinRechargeBillDialog showDialog() {
        PlatformCoinRechargeBillDialog.super.show(currentActivity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back closes this list and reopens the platform-coin recharge dialog.
        if (v.equals(backIcon)) {
            dismiss();
            DialogManager.getInstance().showPlatformCoinRecharge(UserSession.getInstance().getActivity());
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

    @Override
    public void onRetry() {
        // Loads whichever page currentPage points to: the next page after a success, or the same
        // page after a failure.
        loadBills();
    }
}
