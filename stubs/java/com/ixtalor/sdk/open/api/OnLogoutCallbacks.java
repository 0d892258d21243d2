// Stand-in for the channel SDK's callback interface com.ixtalor.sdk.open.api.OnLogoutCallbacks; not the real SDK.
package com.ixtalor.sdk.open.api;

public interface OnLogoutCallbacks {
    /** 1 = logged out. */
    void onCallback(int resultCode);
}
