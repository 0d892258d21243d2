// Stand-in for the channel SDK's callback interface com.ixtalor.sdk.open.api.OnAuthCallbacks; not the real SDK.
package com.ixtalor.sdk.open.api;

import com.ixtalor.sdk.open.data.AuthResult;

public interface OnAuthCallbacks {
    void onAuthSuccess(AuthResult result);

    void onAuthFailure(String e);

    void onDeclinePrivacyAgreement();
}
