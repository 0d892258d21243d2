package com.galdalor.sdk.common.callback;

/**
 * SDK 初始化回调接口（继承基础回调）
 */
public interface InitListener extends BaseListener {
}
