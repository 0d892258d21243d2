/*
 * Shows the data list followed by at most one footer row, whose layout and state views come from
 * LoadStateController. getFooterCount decides whether that row exists, and getItemViewType marks
 * every position past the data as the footer. Binding the footer in the default state calls
 * requestLoadMore, which switches to loading and calls onRetry; the caller then reports
 * loadMoreComplete, loadMoreFail or loadMoreEnd. With no LoadStateController set, the footer never
 * appears.
 */
package com.galdalor.sdk.common.ui.adapter.pageloadadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with an optional load-more footer. The footer shows the LoadStateController's
 * views: loading while more can be loaded (binding it asks the listener for the next page),
 * the fail view after loadMoreFail (a tap on it retries through the listener) and the end view
 * after loadMoreEnd. Setting a listener turns loading more on; setLoadMoreEnable switches it.
 */
public abstract class PageLoadRecyclerVewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Returned by getItemViewType for the footer position; data rows get the superclass default of
     * 0, so the two types never collide.
     */
    private static final int TYPE_LOAD_MORE = 0x10000111;

    private List<T> mData;
    private LoadStateController mLoadMoreView;
    private OnRetryListener mLoadMoreListener;
    private boolean mLoadMoreEnable;

    public PageLoadRecyclerVewAdapter(List<T> data) {
        // A null list becomes an empty ArrayList so the size and get calls never see null; a
        // non-null list is kept as the same object, so later changes the caller makes to it show
        // up here.
        mData = data == null ? new ArrayList<T>() : data;
    }

    public abstract void convert(BaseViewHolder holder, T item);

    public abstract int getItemLayoutId();

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public void addDataList(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        // Notifies even when data is null, so all rows are rebound either way.
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setLoadMoreView(LoadStateController loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(OnRetryListener listener) {
        mLoadMoreListener = listener;
        // Setting a listener also enables loading more but does not notify, so the footer appears
        // only at the next data change or notify.
        mLoadMoreEnable = true;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public void loadMoreComplete(boolean notify) {
        // Returning to the default state means the next bind of the footer requests another page.
        setLoadState(LoadStateController.STATE_DEFAULT, notify);
    }

    public void loadMoreFail(boolean notify) {
        setLoadState(LoadStateController.STATE_FAIL, notify);
    }

    public void loadMoreEnd(boolean notify) {
        setLoadState(LoadStateController.STATE_END, notify);
    }

    /**
     * Without a LoadStateController this does nothing. With notify false only the state changes,
     * and the footer shows it at its next bind.
     */
    private void setLoadState(int state, boolean notify) {
        if (mLoadMoreView == null) {
            return;
        }
        mLoadMoreView.setState(state);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    private int getFooterCount() {
        if (mLoadMoreView == null) {
            return 0;
        }
        int state = mLoadMoreView.getState();
        // Fail and end keep the footer even when loading more is off or the list is empty, so the
        // retry or end view stays visible. Example: 10 items in the end state give getItemCount
        // 11, and 0 items in the default state give 0.
        if (state == LoadStateController.STATE_FAIL || state == LoadStateController.STATE_END) {
            return 1;
        }
        return mLoadMoreEnable && mLoadMoreListener != null && !mData.isEmpty() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return mData.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The first position after the data is the footer; with 10 items that is position 10.
        return position >= mData.size() ? TYPE_LOAD_MORE : super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return BaseViewHolder.getHolder(parent.getContext(), parent, mLoadMoreView.getLayoutId());
        }
        return BaseViewHolder.getHolder(parent.getContext(), parent, getItemLayoutId());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_LOAD_MORE) {
            convert(holder, mData.get(position));
            return;
        }
        mLoadMoreView.applyState(holder);
        // The listener is attached on every bind but acts only in the fail state, so a tap on that
        // view in any other state does nothing.
        holder.setViewClickListener(mLoadMoreView.getFailViewId(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLoadMoreView.getState() == LoadStateController.STATE_FAIL) {
                    requestLoadMore();
                    // requestLoadMore has already set the loading state, so the rebind shows the
                    // loading view and does not request a second time.
                    notifyDataSetChanged();
                }
            }
        });
        // Only the default state with loading enabled requests a page. Once the state is loading,
        // later binds of the footer do not request again until loadMoreComplete.
        if (mLoadMoreView.getState() == LoadStateController.STATE_DEFAULT && mLoadMoreEnable) {
            requestLoadMore();
        }
    }

    private void requestLoadMore() {
        if (mLoadMoreListener == null) {
            return;
        }
        // The state becomes loading before onRetry, so a result the listener reports synchronously
        // is not overwritten afterwards.
        mLoadMoreView.setState(LoadStateController.STATE_LOADING);
        mLoadMoreListener.onRetry();
    }
}
