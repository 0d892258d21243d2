/*
 * Receives the outcome of a request: the result text on success, or a failure code and message.
 */
package com.galdalor.sdk.common.net.callback;

public interface IResultCallback {

    void onSuccess(String result);

    void onFail(int code, String msg);
}
