package com.galdalor.sdk.common.callback;

/**
 * 实名认证回调接口（继承基础回调）
 */
public interface RealNameAuthListener extends BaseListener {
}
