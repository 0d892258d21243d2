package com.galdalor.sdk.common.callback;

/**
 * 玩家信息上报回调接口（继承基础回调）
 */
public interface ReportPlayerInfoListener extends BaseListener {
}
