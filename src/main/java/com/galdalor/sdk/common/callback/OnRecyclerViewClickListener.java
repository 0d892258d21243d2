package com.galdalor.sdk.common.callback;

/**
 * RecyclerView 点击接口
 */
public interface OnRecyclerViewClickListener {
    /**
     * 点击事件回调
     * @param index 项位置索引
     */
    void onRecyclerViewClick(int index);
}
