package com.galdalor.sdk.common.channel.base_interface;

/**
 * 渠道回调接口，定义统一的回调调用方式
 *
 * @param <T> 回调参数类型
 */
public interface IChannelCallBack<T> {
    /**
     * 执行回调方法
     *
     * @param param 回调参数
     */
    void onCallBack(T param);
}
