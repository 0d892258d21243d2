package com.galdalor.sdk.common.callback;

/**
 * 支付回调接口（继承基础回调）
 */
public interface PayListener extends BaseListener {
}
