package com.galdalor.sdk.common.callback;

/**
 * 退出游戏回调接口（继承基础回调）
 */
public interface ExitListener extends BaseListener {
}
