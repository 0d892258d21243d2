/*
 * Binds gift packs that can be claimed, showing the name, info and the share still left as a
 * percentage. Each row's receive button changes its look and clickability according to isReceived.
 * A click on an unclaimed pack's button passes the holder's current position to the
 * OnReceiveClickListener set through setOnItemClickListener.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.view.View;
import android.widget.Button;

import com.galdalor.sdk.common.model.GiftPacksAcquisitionModel;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class GiftPacksAcquisitionListAdapter extends PageLoadRecyclerVewAdapter<GiftPacksAcquisitionModel> {

    private OnReceiveClickListener onItemClickListener;

    public GiftPacksAcquisitionListAdapter(List<GiftPacksAcquisitionModel> data) {
        super(data);
    }

    @Override
    public void convert(final BaseViewHolder holder, GiftPacksAcquisitionModel data) {
        holder.setText(ResourceUtil.getIdResId("tv_gift_pack_name"), data.getGiftName());
        holder.setText(ResourceUtil.getIdResId("tv_gift_packs_info"), data.getGiftInfo());
        String residueStr;
        // A giftTotal of -1, or a count equal to the total, shows a fixed 100.00% without any
        // division.
        if (data.getGiftTotal() == -1 || data.getGiftNum() == data.getGiftTotal()) {
            residueStr = ResourceUtil.getString("remainder") + "100.00%";
        } else {
            // The count is multiplied by 100 before dividing, and the quotient is rounded half up
            // to two places. For example, giftNum 3 and giftTotal 8 give 300 / 8 = 37.50, shown
            // after the remainder label as 37.50%.
            BigDecimal b1 = new BigDecimal(data.getGiftNum() * 100);
            BigDecimal b2 = new BigDecimal(data.getGiftTotal());
            BigDecimal divide = b1.divide(b2, 2, RoundingMode.HALF_UP);
            residueStr = ResourceUtil.getString("remainder") + divide + "%";
        }
        holder.setText(ResourceUtil.getIdResId("tv_gift_pack_remaining_amount"), residueStr);

        Button btn = holder.getView(ResourceUtil.getIdResId("btn_receive"));
        // Received rows get the gray background and are made unclickable; only unreceived rows get
        // a click listener attached.
        if (data.isReceived()) {
            btn.setBackgroundResource(ResourceUtil.getDrawableResId("light_gray_bg_shape"));
            btn.setText(ResourceUtil.getString("has_received"));
            btn.setClickable(false);
        } else {
            btn.setBackgroundResource(ResourceUtil.getDrawableResId("light_blue_bg_shape"));
            btn.setText(ResourceUtil.getString("receive"));
            btn.setClickable(true);
            // The position is read when the button is clicked, so the listener gets the row's
            // current index.
            holder.setViewClickListener(ResourceUtil.getIdResId("btn_receive"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onReceiveClick(holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("gift_packs_acquisition_list_item_layout");
    }

    public interface OnReceiveClickListener {
        void onReceiveClick(int position);
    }

    public void setOnItemClickListener(OnReceiveClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }
}
