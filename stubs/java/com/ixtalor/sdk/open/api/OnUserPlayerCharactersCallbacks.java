// Stand-in for the channel SDK's callback interface com.ixtalor.sdk.open.api.OnUserPlayerCharactersCallbacks; not the real SDK.
package com.ixtalor.sdk.open.api;

public interface OnUserPlayerCharactersCallbacks {
    void onSuccess();

    void onFailure(String s);
}
