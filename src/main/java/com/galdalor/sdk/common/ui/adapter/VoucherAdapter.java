/*
 * Shows coupons as rows with a checkbox, and at most one checkbox is shown checked.
 * selectedPosition holds the chosen row, and convert checks a box only when its row matches that
 * position. Any check change calls setSelectedItem. That stores the position, posts a full rebind
 * to the main thread and then tells the listener.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galdalor.sdk.common.callback.OnRecyclerItemClickListener;
import com.galdalor.sdk.common.model.CouponsModel;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.MainThreadHelper;
import com.galdalor.sdk.common.utils.MoneyUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class VoucherAdapter extends PageLoadRecyclerVewAdapter<CouponsModel> {
    private OnRecyclerItemClickListener listener;
    /**
     * Stays -1 until a row is picked.
     */
    private int selectedPosition = -1;

    public VoucherAdapter(List<CouponsModel> data) {
        super(data);
    }

    @Override
    public void convert(final BaseViewHolder holder, CouponsModel item) {
        holder.setText(ResourceUtil.getIdResId("tv_voucher_name"), item.getCouponName());
        holder.setText(ResourceUtil.getIdResId("tv_voucher_description"), item.getUseDescription());
        holder.setText(ResourceUtil.getIdResId("tv_voucher_expired_time"), ResourceUtil.getString("expired") + item.getEndDate());
        // The maximum amount goes through MoneyUtils.roundAmount before it is shown.
        holder.setText(ResourceUtil.getIdResId("tv_voucher_money"), String.valueOf(MoneyUtils.roundAmount(item.getMaxAmount())));
        final CheckBox checkBox = holder.getView(ResourceUtil.getIdResId("ckb_select"));
        // The checked state comes from selectedPosition on every bind, so a recycled checkbox does
        // not keep another row's state. The old listener is removed first, so setting it picks no row.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(selectedPosition == holder.getAdapterPosition());
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking counts too. If row 2 is selected and its box is unchecked,
                // setSelectedItem(2) runs and the rebind checks it again, so a tap cannot clear
                // the selection.
                setSelectedItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("voucher_list_item_layout");
    }

    public void setListener(OnRecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(final int selectedPosition) {
        this.selectedPosition = selectedPosition;

        // The rebind is posted, so it runs after this call returns. The listener below therefore
        // hears of the new position before the rows are redrawn.
        MainThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });

        if (listener != null) {
            listener.onRecyclerItemClick(selectedPosition);
        }

    }
}
