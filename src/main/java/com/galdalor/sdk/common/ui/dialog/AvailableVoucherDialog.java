/*
 * Lists the given coupons in a vertical list and reports the user's choice to a
 * VoucherSelectCallback. VoucherDialogBuilder stores the host activity statically and sizes the
 * dialog by orientation. setCoupons must be called before the view is built, since initView hands
 * the list to the adapter. Tapping a row only records its position. "Complete" reports that coupon
 * and its max amount, while back reports an empty list, and both then dismiss.
 */
package com.galdalor.sdk.common.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnRecyclerItemClickListener;
import com.galdalor.sdk.common.callback.VoucherSelectCallback;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.adapter.VoucherAdapter;
import com.galdalor.sdk.common.ui.dialog.base.LGBaseDialog;
import com.galdalor.sdk.common.utils.AppUtil;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class AvailableVoucherDialog extends LGBaseDialog implements View.OnClickListener {

    private static final String TAG = "AvailableVoucherDialog";
    private static Activity activity;

    private ImageView backButton;
    /**
     * initView calls isEmpty on this list, so it must be non-null before the dialog is shown.
     */
    private List<CouponsModel> coupons;
    private TextView completeText;
    /**
     * Stays 0 unless complete is pressed with a row selected.
     */
    private int selectedAmount = 0;
    private RecyclerView recyclerView;
    private VoucherAdapter adapter;
    /**
     * -1 means no row has been tapped; otherwise it holds the last tapped position, replaced on
     * each tap.
     */
    private int selectedIndex = -1;
    private VoucherSelectCallback callback;
    private VoucherDialogBuilder builder;

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("available_voucher_dialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (builder == null) {
            dismiss();
        }
    }

    @Override
    public void initView(View rootView) {
        backButton = findViewByName(rootView,"iv_left_back");
        backButton.setOnClickListener(this);
        TextView titleText = findViewByName(rootView,"tv_title");
        titleText.setText(ResourceUtil.getString("my_voucher"));
        completeText = findViewByName(rootView,"tv_right_title");
        // The complete action is made visible only when there is at least one coupon.
        if (!coupons.isEmpty()) {
            completeText.setVisibility(View.VISIBLE);
        }
        completeText.setText(ResourceUtil.getString("complete"));
        completeText.setOnClickListener(this);
        recyclerView = findViewByName(rootView,"rv_voucher_list");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(UserSession.getInstance().getActivity());
        //设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new VoucherAdapter(coupons);
        adapter.setLoadMoreEnable(false);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnRecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClick(int position) {
                selectedIndex = position;
            }
        });
    }

    public AvailableVoucherDialog show() {
        super.show(activity.getFragmentManager(), TAG);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            if (callback != null) {
                // Back reports selectedAmount with an empty list, so no coupon is chosen.
                callback.onSelect(selectedAmount, new ArrayList<CouponsModel>());
            }
            dismiss();
        }
        if (view.equals(completeText)) {
            if (callback != null) {
                List<CouponsModel> coupons = new ArrayList<>();
                // With row 1 tapped and its max amount 20, the callback gets a one-item list
                // holding that coupon, plus 20. With no tap it gets an empty list and
                // selectedAmount unchanged.
                if (selectedIndex != -1) {
                    coupons.add(adapter.getItem(selectedIndex));
                    selectedAmount = adapter.getItem(selectedIndex).getMaxAmount();
                }
                callback.onSelect(selectedAmount, coupons);
            }
            dismiss();
        }
    }

    public static class VoucherDialogBuilder {
        private AvailableVoucherDialog dialog;

        public VoucherDialogBuilder(Activity activity) {
            AvailableVoucherDialog.activity = activity;
        }

        public AvailableVoucherDialog build() {
            // Landscape uses 42% width and 85% height; portrait switches to 90% width and 40%
            // height. Later calls return the same dialog.
            if (dialog == null) {
                dialog = new AvailableVoucherDialog();
                float w = 0.42f;
                float h = 0.85f;
                if (AppUtil.isPortrait(activity)) {
                    w = 0.9f;
                    h = 0.4f;
                }
                dialog.setWidthRatio(w);
                dialog.setHeightRatio(h);
                dialog.builder = this;
            }
            return dialog;
        }
    }

    /**
     * Returns this so calls can be chained before show().
     */
    public AvailableVoucherDialog setCallback(VoucherSelectCallback callback) {
        this.callback = callback;
        return this;
    }

    public AvailableVoucherDialog setCoupons(List<CouponsModel> coupons) {
        this.coupons = coupons;
        return this;
    }
}
