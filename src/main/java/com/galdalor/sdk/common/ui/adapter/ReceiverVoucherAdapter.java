/*
 * Fills rows of a page-loading coupon list with each coupon's name, remaining count and expiry. It
 * passes taps on a row's receive view to one listener as the row's adapter position. The layout
 * comes from getItemLayoutId, and convert fills each row. Until setListener gives a non-null
 * listener, taps do nothing.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.view.View;

import com.galdalor.sdk.common.callback.OnRecyclerViewClickListener;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class ReceiverVoucherAdapter extends PageLoadRecyclerVewAdapter<CouponsModel> {
    private OnRecyclerViewClickListener listener;

    public ReceiverVoucherAdapter(List<CouponsModel> data) {
        super(data);
    }

    @Override
    public void convert(final BaseViewHolder holder, CouponsModel item) {
        // The remaining count goes in parentheses after the name, so a coupon "A" with 3 left
        // reads "A(还剩3张)".
        holder.setText(ResourceUtil.getIdResId("tv_voucher_name"), item.getCouponName() + "(还剩" + item.getLeftNum() + "张)");
        holder.setText(ResourceUtil.getIdResId("tv_voucher_expired_time"), ResourceUtil.getString("expired") + item.getEndDate());
        holder.setViewClickListener(ResourceUtil.getIdResId("tv_voucher_receiver"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is read when the tap happens, not when the row is bound, so it
                    // stays correct after rows move.
                    listener.onRecyclerViewClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("voucher_list_item2_layout");
    }

    public void setListener(OnRecyclerViewClickListener listener) {
        this.listener = listener;
    }
}
