/*
 * Shows menu entries from MenuItemModel, looking up each title as a string resource and each icon
 * as a drawable resource by the names the model holds. MenuViewHolder is an inner class, so its
 * root-view click reads the adapter's listener field at click time and reports the current adapter
 * position.
 */
package com.galdalor.sdk.common.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdalor.sdk.common.callback.OnRecyclerItemClickListener;
import com.galdalor.sdk.common.model.MenuItemModel;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private OnRecyclerItemClickListener listener;

    /**
     * The constructor replaces this empty list with the one passed in, so the adapter shares that
     * list with the caller and getItemCount reads its current size.
     */
    public List<MenuItemModel> mDatas = new ArrayList<>();
    private Context mContext;

    public MenuAdapter(Context context, List<MenuItemModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        MenuItemModel model = mDatas.get(position);
        holder.getTitleView(holder).setText(ResourceUtil.getString(model.getItemTitle()));
        // The drawable is loaded through the activity held by UserSession, not through mContext.
        // Context.getDrawable needs API level 21 or later, and the result is set as the view's
        // background rather than its image.
        holder.getIconView(holder).setBackground(UserSession.getInstance().getActivity().getDrawable(ResourceUtil.getDrawableResId(model.getItemUrl())));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot set to false lets the item layout's own
        // layout params apply without adding the view to the parent.
        return  new MenuViewHolder(LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutResId("menu_item_layout"), parent, false));
    }

    public void setOnItemClickListener(OnRecyclerItemClickListener listener) {
        this.listener  = listener;
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView iconView;

        public MenuViewHolder(View rootView) {
            super(rootView);

            titleView = rootView.findViewById(ResourceUtil.getIdResId("tv_title"));
            iconView = rootView.findViewById(ResourceUtil.getIdResId("iv_icon"));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRecyclerItemClick(getAdapterPosition());
                    }
                }
            });
        }

        public TextView getTitleView(MenuViewHolder holder) {
            return holder.titleView;
        }

        public ImageView getIconView(MenuViewHolder holder) {
            return holder.iconView;
        }
    }
}
