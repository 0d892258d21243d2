/*
 * Binds one BillModel per row of the bill list, filling the four text views of
 * my_bill_list_item_layout with the pay amount, creation date, order number and pay-status
 * description.
 */
package com.galdalor.sdk.common.ui.adapter;

import com.galdalor.sdk.common.model.BillModel;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.MoneyUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class BillListAdapter extends PageLoadRecyclerVewAdapter<BillModel> {
    public BillListAdapter(List<BillModel> data) {
        super(data);
    }

    @Override
    public void convert(BaseViewHolder holder, BillModel data) {
        // The rounded amount is printed with exactly two decimals, so 12.5 becomes 12.50, using
        // the default locale's decimal separator.
        holder.setText(ResourceUtil.getIdResId("tv_pay_money"),  String.format("%.2f",MoneyUtils.roundAmount(data.getPayMoney())));
        holder.setText(ResourceUtil.getIdResId("tv_trading_hours"), data.getCreateDate());
        holder.setText(ResourceUtil.getIdResId("tv_order_number"),  String.valueOf(data.getUserOrderSn()));
        holder.setText(ResourceUtil.getIdResId("tv_order_status"), data.getPayStatusDesc());
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("my_bill_list_item_layout");
    }
}
