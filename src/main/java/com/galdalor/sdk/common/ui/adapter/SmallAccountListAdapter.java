/*
 * Shows a list of accounts. Each row has the account name, a login-status label, an edit icon and
 * a switch icon. Taps on the row, the edit icon and the switch icon go to three separate optional
 * listeners, each with the row's adapter position. setData keeps the caller's list reference and
 * notifies nothing, so a new list shows only after a notify call. The label text and the switch
 * icon depend on UserSession's small-account flag, which is read again on every bind.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.model.SmallAccountModel;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class SmallAccountListAdapter extends RecyclerView.Adapter {
    private List<SmallAccountModel> mData;

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return mData == null ? 0 : mData.size();
    }

    public List<SmallAccountModel> getData() {
        return mData;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        SmallAccountModel item = mData.get(position);
        viewHolder.tvAccount.setText(item.getUserName());
        // Only a row whose login status is 1 shows the label. It reads "current login" when small
        // accounts are enabled and "last login" otherwise. INVISIBLE keeps the label's space, so
        // row height stays the same.
        if (item.getLoginStatus() == 1) {
            if(UserSession.getInstance().isSmallAccountEnabled()){
                viewHolder.tvLoginStatus.setText(ResourceUtil.getString("current_login"));
            }else {
                viewHolder.tvLoginStatus.setText(ResourceUtil.getString("last_login"));
            }
            viewHolder.tvLoginStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvLoginStatus.setVisibility(View.INVISIBLE);
        }
        // The switch icon appears only when small accounts are enabled and the row is not the
        // status-1 account, so the status-1 row never shows a way to switch to itself.
        if (UserSession.getInstance().isSmallAccountEnabled() && item.getLoginStatus() != 1) {
            viewHolder.ivSwitch.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivSwitch.setVisibility(View.INVISIBLE);
        }
        // The edit and switch listeners are attached again on each bind. They read the listener
        // fields and the adapter position at tap time, so a listener set later still takes effect.
        viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editListener != null) {
                    editListener.onEditClick(view, viewHolder.getAdapterPosition());
                }
            }
        });

        viewHolder.ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchListener != null) {
                    switchListener.onSwitchClick(view, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(ResourceUtil.getLayoutResId("small_account_list_item_layout"), null));
    }

    public void setData(List<SmallAccountModel> list) {
        mData = list;
    }

    /**
     * This is an inner class so its row tap handler can reach the adapter's itemClickListener
     * field. The handler is set once per holder because the holder's view is reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccount;
        public TextView tvLoginStatus;
        public ImageView ivEdit;
        public ImageView ivSwitch;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccount = itemView.findViewById(ResourceUtil.getIdResId("tv_account"));
            tvLoginStatus = itemView.findViewById(ResourceUtil.getIdResId("tv_login_status"));
            ivEdit = itemView.findViewById(ResourceUtil.getIdResId("iv_edit"));
            ivSwitch = itemView.findViewById(ResourceUtil.getIdResId("iv_switch"));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Called with the tapped edit icon and the row's adapter position.
     */
    public interface OnAccountEditListener {
        void onEditClick(View view, int position);
    }

    /**
     * Called with the tapped row view and its adapter position.
     */
    public interface OnAccountItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Called with the tapped switch icon and the row's adapter position.
     */
    public interface OnAccountSwitchListener {
        void onSwitchClick(View view, int position);
    }

    /**
     * The three listeners may be null, and each tap handler checks for null before calling.
     */
    private OnAccountItemClickListener itemClickListener;
    private OnAccountEditListener editListener;
    private OnAccountSwitchListener switchListener;

    public void setItemClickListener(OnAccountItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEditListener(OnAccountEditListener editListener) {
        this.editListener = editListener;
    }

    public void setSwitchListener(OnAccountSwitchListener switchListener) {
        this.switchListener = switchListener;
    }
}
