/*
 * Receives a server result that has already been parsed into a JSONObject, or a failure code and
 * message.
 */
package com.galdalor.sdk.common.net.callback;

import org.json.JSONObject;

/**
 * description: 服务端返回的结果是json，通过此结果来处理结果
 */
public interface JsonResultCallback {

    public void onSuccess(JSONObject jsonObject);

    public void onFailed(int code,String message);
}
