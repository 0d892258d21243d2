/*
 * Binds payment methods, with each row showing the method's name and an icon. A tap anywhere on
 * the row passes the holder's current position to the OnRecyclerItemClickListener set through
 * setListener.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galdalor.sdk.common.callback.OnRecyclerItemClickListener;
import com.galdalor.sdk.common.model.PayTypeRespModel;
import com.galdalor.sdk.common.net.HttpManager;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class PaymentListAdapter extends PageLoadRecyclerVewAdapter<PayTypeRespModel> {

    private OnRecyclerItemClickListener listener;

    public PaymentListAdapter(List<PayTypeRespModel> data) {
        super(data);
    }

    @Override
    public void convert(final BaseViewHolder holder, PayTypeRespModel data) {
        holder.setText(ResourceUtil.getIdResId("tv_payment_method_name"), data.getPayName());

        // Rows with an icon URL load it through HttpManager, and rows without one fall back to the
        // bundled platform_recharge_icon drawable, so every bind sets the icon in one branch or
        // the other.
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            ImageView iconImg = holder.getView(ResourceUtil.getIdResId("iv_payment_method_icon"));
            HttpManager.getInstance().loadImage(data.getIconUrl(), iconImg);
        } else {
            holder.setImageResource(ResourceUtil.getIdResId("iv_payment_method_icon"), ResourceUtil.getDrawableResId("platform_recharge_icon"));
        }

        holder.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition is read at click time; RecyclerView returns NO_POSITION
                    // (-1) if the row is no longer bound to an item.
                    listener.onRecyclerItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("payment_method_item_layout");
    }

    public void setListener(OnRecyclerItemClickListener listener) {
        this.listener  = listener;
    }
}
