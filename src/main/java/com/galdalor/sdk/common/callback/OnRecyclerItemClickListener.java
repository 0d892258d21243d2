package com.galdalor.sdk.common.callback;

/**
 * RecyclerView 列表项点击接口
 */
public interface OnRecyclerItemClickListener {
    /**
     * 点击事件回调
     * @param index 项位置索引
     */
    void onRecyclerItemClick(int index);
}
