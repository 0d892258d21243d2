// Stand-in for the host SDK's channel parameters com.zenrotor.huounion.sdk.util.SDKParams; not the real SDK.
package com.zenrotor.huounion.sdk.util;

import java.util.HashMap;
import java.util.Map;

/** The key/value parameters the host reads for the channel (for example app_id). */
public class SDKParams {
    private final Map<String, String> params = new HashMap<>();

    public SDKParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public String getString(String key) {
        return params.get(key);
    }
}
