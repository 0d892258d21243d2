/*
 * Binds platform-coin recharge records using BillModel, with each row showing only the creation
 * date and the rounded pay amount.
 */
package com.galdalor.sdk.common.ui.adapter;

import com.galdalor.sdk.common.model.BillModel;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.MoneyUtils;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class PlatformCoinRechargeListAdapter extends PageLoadRecyclerVewAdapter<BillModel> {
    public PlatformCoinRechargeListAdapter(List<BillModel> data) {
        super(data);
    }

    @Override
    public void convert(BaseViewHolder holder, BillModel data) {
        holder.setText(ResourceUtil.getIdResId("tv_recharge_time"), data.getCreateDate());
        // The amount is turned into text with String.valueOf rather than a two-decimal format, so
        // the number of decimals shown is not fixed.
        holder.setText(ResourceUtil.getIdResId("tv_recharge_money"), String.valueOf(MoneyUtils.roundAmount(data.getPayMoney())));
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("platform_coin_recharge_bill_item_layout");
    }
}
