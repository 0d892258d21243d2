/*
 * Binds DiscountModel rows under one fixed heading and puts a localized label plus the discount
 * count into either the first-recharge or the continuation-recharge text view.
 */
package com.galdalor.sdk.common.ui.adapter;

import com.galdalor.sdk.common.model.DiscountModel;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class DiscountListAdapter extends PageLoadRecyclerVewAdapter<DiscountModel> {
    public DiscountListAdapter(List<DiscountModel> data) {
        super(data);
    }

    @Override
    public void convert(BaseViewHolder holder, DiscountModel data) {
        // Every row gets the same heading text, taken from the recharge_discount string resource.
        holder.setText(ResourceUtil.getIdResId("tv_discount_name"), ResourceUtil.getString("recharge_discount"));

        int discountId;
        String text;
        // A dcType of 1 fills the first-recharge view and any other value fills the continuation
        // view. Both are cleared first, so a recycled row keeps no text of the other type.
        holder.setText(ResourceUtil.getIdResId("tv_first_recharge_discount"), "");
        holder.setText(ResourceUtil.getIdResId("tv_continuation_recharge_discount"), "");
        if (data.getDcType() == 1) {
            discountId = ResourceUtil.getIdResId("tv_first_recharge_discount");
            // The label string and dcCount are joined with nothing between them, so a label of
            // First and a dcCount of 8 give First8. Any separator must be part of the string
            // resource.
            text = String.format("%s%s", ResourceUtil.getString("first_recharge"), data.getDcCount());
        } else {
            discountId = ResourceUtil.getIdResId("tv_continuation_recharge_discount");
            text = String.format("%s%s", ResourceUtil.getString("continuation_recharge"), data.getDcCount());
        }
        holder.setText(discountId, text);
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("discount_item_layout");
    }
}
