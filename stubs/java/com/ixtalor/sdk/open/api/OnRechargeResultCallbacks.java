// Stand-in for the channel SDK's callback interface com.ixtalor.sdk.open.api.OnRechargeResultCallbacks; not the real SDK.
package com.ixtalor.sdk.open.api;

public interface OnRechargeResultCallbacks {
    /** 1 = paid. */
    void onResult(int result);
}
