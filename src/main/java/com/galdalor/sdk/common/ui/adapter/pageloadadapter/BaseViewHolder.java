/*
 * Holds one list row and caches its child views by id in a SparseArray, so findViewById runs once
 * per id for each holder. Chained setters for text, images, visibility and clicks all go through
 * getView.
 */
package com.galdalor.sdk.common.ui.adapter.pageloadadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private View mContentView;
    private final SparseArray<View> mViews;

    public BaseViewHolder(View view) {
        super(view);
        mContentView = view;
        mViews = new SparseArray<>();
    }

    public static BaseViewHolder getHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflating with the parent but not attaching lets the root take layout params from the
        // parent while RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(view);
    }

    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = mContentView.findViewById(id);
            // An id missing from the row caches null, so it is searched again on the next call. A
            // setter called with such an id throws NullPointerException.
            mViews.put(id, view);
        }
        // The cast is unchecked, so a wrong type fails with ClassCastException where the caller
        // uses the result.
        return (T) view;
    }

    /**
     * The flag means "gone": true sets GONE and false sets VISIBLE. For example, setGone(id, true)
     * hides the view, and LoadStateController relies on this meaning.
     */
    public BaseViewHolder setGone(int viewId, boolean visible) {
        View childView = getView(viewId);
        int state = View.GONE;
        if (!visible) {
            state = View.VISIBLE;
        }
        childView.setVisibility(state);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ((ImageView) getView(viewId)).setImageResource(resId);
        return this;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mContentView.setOnClickListener(listener);
    }

    public BaseViewHolder setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }

    public void setViewClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
