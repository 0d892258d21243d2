package com.galdalor.sdk.common.callback;

/**
 * 绑定手机号回调接口（继承基础回调）
 */
public interface BindPhoneListener extends BaseListener {
}
