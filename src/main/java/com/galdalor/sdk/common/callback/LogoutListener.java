package com.galdalor.sdk.common.callback;

/**
 * 登出回调接口（继承基础回调）
 */
public interface LogoutListener extends BaseListener {
}
