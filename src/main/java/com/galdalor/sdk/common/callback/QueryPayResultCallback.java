package com.galdalor.sdk.common.callback;

import org.json.JSONObject;

/**
 * 支付结果查询回调
 */
public interface QueryPayResultCallback {
    /**
     * 查询完成回调
     * @param jsonObject 支付结果 JSON 数据
     */
    void onComplete(JSONObject jsonObject);
}
