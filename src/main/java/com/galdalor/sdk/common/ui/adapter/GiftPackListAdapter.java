/*
 * Binds gift packs the user already holds, showing the name, details and end date. Each row's copy
 * button puts that pack's gift code on the clipboard and shows a copy_success toast.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;

import com.galdalor.sdk.common.model.GiftPackModel;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.ui.ToastUtils;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.BaseViewHolder;
import com.galdalor.sdk.common.ui.adapter.pageloadadapter.PageLoadRecyclerVewAdapter;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class GiftPackListAdapter extends PageLoadRecyclerVewAdapter<GiftPackModel> {
    public GiftPackListAdapter(List<GiftPackModel> data) {
        super(data);
    }

    @Override
    public void convert(final BaseViewHolder holder, final GiftPackModel data) {
        holder.setText(ResourceUtil.getIdResId("tv_gift_pack_name"), data.getGiftName());
        holder.setText(ResourceUtil.getIdResId("tv_gift_pack_detail"), data.getGiftInfo());
        // The end date follows a fixed prefix written in the format string itself, not taken from
        // a string resource, so it is not localized like the other texts.
        holder.setText(ResourceUtil.getIdResId("tv_gift_pack_expired"), String.format("有效期：%s", data.getEndDate()));
        holder.setViewClickListener(ResourceUtil.getIdResId("btn_copy"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clipboard service comes from the context held by UserSession, and the toast
                // goes to its current activity, so both must be set before any click.
                ClipboardManager cmb = (ClipboardManager) UserSession.getInstance().getContext().getSystemService(UserSession.getInstance().getContext().CLIPBOARD_SERVICE);
                // The label is only the clip's description; the gift code is the text that gets
                // copied.
                cmb.setPrimaryClip(ClipData.newPlainText("label", data.getGiftCode()));
                ToastUtils.showShortToast(UserSession.getInstance().getActivity(), ResourceUtil.getString("copy_success"));
            }
        });

    }

    @Override
    public int getItemLayoutId() {
        return ResourceUtil.getLayoutResId("gift_pack_list_item_layout");
    }
}
