package com.galdalor.sdk.common.callback;

/**
 * SDK 回调基础接口，定义成功和失败回调规范
 */
public interface BaseListener {

    /**
     * 成功回调
     * @param data 成功数据字符串
     * @param msg 成功消息
     */
    void onSuccess(String data, String msg);

    /**
     * 失败回调
     * @param code 错误码
     * @param msg 错误描述
     */
    void onFailed(int code, String msg);
}
