/*
 * Callback with a single no-argument onSuccess; it carries no failure path and no data.
 */
package com.galdalor.sdk.common.callback;

/**
 * 创建小号回调
 */
public interface OnCreateSmallAccountCallback {
    void onSuccess();
}
