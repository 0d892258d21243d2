/*
 * Declares one callback, onRetry, which takes no arguments and returns nothing.
 */
package com.galdalor.sdk.common.ui.adapter.pageloadadapter;

public interface OnRetryListener {
    void onRetry();
}
