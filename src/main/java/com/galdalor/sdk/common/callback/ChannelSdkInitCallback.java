package com.galdalor.sdk.common.callback;

/**
 * 渠道 SDK 初始化回调接口
 */
public interface ChannelSdkInitCallback {

    /**
     * 初始化失败
     * @param code 错误码
     * @param msg 错误描述
     */
    void onFailed(int code, String msg);

    /**
     * 初始化成功
     * @param code 状态码
     * @param msg 成功描述
     */
    void onSuccess(int code, String msg);
}
