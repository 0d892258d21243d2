package com.galdalor.sdk.common.callback;

/**
 * 账号切换回调接口（继承基础回调）
 */
public interface SwitchAccountListener extends BaseListener {
}
