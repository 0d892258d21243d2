package com.galdalor.sdk.common.callback;

/**
 * 隐私协议回调接口（继承基础回调）
 */
public interface PrivacyListener extends BaseListener {
}
