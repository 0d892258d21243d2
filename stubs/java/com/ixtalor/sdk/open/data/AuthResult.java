// Stand-in for the channel SDK's login result com.ixtalor.sdk.open.data.AuthResult; not the real SDK.
package com.ixtalor.sdk.open.data;

public class AuthResult {
    private final String uid;
    private final String token;

    public AuthResult(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
