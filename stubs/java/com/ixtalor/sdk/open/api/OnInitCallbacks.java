// Stand-in for the channel SDK's callback interface com.ixtalor.sdk.open.api.OnInitCallbacks; not the real SDK.
package com.ixtalor.sdk.open.api;

public interface OnInitCallbacks {
    void onInitSuccess();

    void onInitFailure(String e);
}
