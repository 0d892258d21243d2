/*
 * Receives a request result as plain text, or a failure code and message; StatReporter passes it
 * to HttpManager.postAsync.
 */
package com.galdalor.sdk.common.net.callback;

public interface StringCallback {

    void onSuccess(String result);

    void onFailed(int code, String message);
}
