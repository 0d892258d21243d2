/*
 * Supplies LoadStateController with the load-more layout and the ids of its end, loading and
 * failure views. Each one is looked up by resource name through ResourceUtil.
 */
package com.galdalor.sdk.common.ui.view;

import com.galdalor.sdk.common.ui.adapter.pageloadadapter.LoadStateController;
import com.galdalor.sdk.common.utils.ResourceUtil;

/**
 * 加载更多视图，提供以下几种状态
 * 1、空视图
 * 2、正在加载
 * 3、加载失败
 */

public class LoadMoreView extends LoadStateController {

    @Override
    public int getLayoutId() {
        return ResourceUtil.getLayoutResId("common_load_more");
    }

    @Override
    public int getEndViewId() {
        return ResourceUtil.getIdResId("ll_load_more_end");
    }

    @Override
    public int getLoadingViewId() {
        return ResourceUtil.getIdResId("ll_load_more_loading");
    }

    @Override
    public int getFailViewId() {
        return ResourceUtil.getIdResId("ll_load_more_fail");
    }

}
