/*
 * Single-method callback that receives a JSON object when something completes.
 */
package com.galdalor.unionsdk.callback;

import org.json.JSONObject;

/**
 * Description: 完成回调
 */
public interface CompleteCallback {
    void onComplete(JSONObject object);
}
