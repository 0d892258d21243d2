package com.galdalor.sdk.common.callback;

/**
 * 用户登录回调接口（继承基础回调）
 */
public interface LoginListener extends BaseListener {
}
