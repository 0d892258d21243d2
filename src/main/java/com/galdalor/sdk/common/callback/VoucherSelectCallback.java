package com.galdalor.sdk.common.callback;

import com.galdalor.sdk.common.model.CouponsModel;

import java.util.List;

/**
 * 代金券选择回调
 */
public interface VoucherSelectCallback {
    /**
     * 选择代金券回调
     * @param position 选中项索引
     * @param vouchers 代金券列表
     */
    void onSelect(int position, List<CouponsModel> vouchers);
}
