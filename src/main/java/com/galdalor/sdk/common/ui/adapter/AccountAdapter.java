/*
 * Lists saved accounts in a RecyclerView, one row per stored string. Each string is decrypted only
 * when it is bound, and only the part before its first colon is shown, so the list returned by
 * getData still holds the stored form. Row taps go to an OnItemClickListener wired in each
 * ViewHolder. Taps on a row's delete icon go to an OnDeleteClickListener wired in
 * onBindViewHolder. Both pass the holder's current adapter position.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.utils.CipherHelper;
import com.galdalor.sdk.common.utils.LGTools;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter {
    private List<String> mData;
    /**
     * This field is static, so the listener set through any AccountAdapter is the one called by
     * the rows of every AccountAdapter. The static nested ViewHolder can reach only a static
     * field.
     */
    private static OnItemClickListener itemClickListener;

    private OnDeleteClickListener deleteClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<String> data) {
        // This keeps the caller's list reference and does not notify the RecyclerView, so callers
        // must call notifyDataSetChanged themselves.
        this.mData = data;
    }

    public List<String> getData() {
        return mData;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        String str = mData.get(position);
        str = CipherHelper.getInstance().decrypt(str, LGTools.method03(""));
        // For example, a decrypted value of abc:xyz shows abc, and a value with no colon is shown
        // in full.
        String[] s = str.split(":");

        viewHolder.tvAccount.setText(s[0]);

        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteClickListener != null) {
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items above this row are removed.
                    deleteClickListener.onDeleteClick(v, viewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutResId("account_list_item_layout"), null));

    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAccount;
        public ImageView ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAccount = itemView.findViewById(ResourceUtil.getIdResId("tv_account"));
            ivDelete = itemView.findViewById(ResourceUtil.getIdResId("iv_delete"));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View view, int position);
    }

}
