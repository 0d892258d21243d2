package com.galdalor.sdk.common.channel.base_interface;

/**
 * 回调接口，定义统一回调方法
 * @param <T> 回调参数类型
 */
public interface ICallback<T> {

    /**
     * 回调执行方法
     * @param param 回调参数
     */
    void onCallback(T param);
}
