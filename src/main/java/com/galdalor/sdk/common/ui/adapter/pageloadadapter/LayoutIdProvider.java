/*
 * Declares a single method that supplies a layout resource id.
 */
package com.galdalor.sdk.common.ui.adapter.pageloadadapter;

public interface LayoutIdProvider {
    int getLayoutId();
}
