/*
 * Polls the order-query call on a dedicated HandlerThread until the payment is reported done or
 * three attempts have been made. startQuery creates the thread and posts queryRunnable, which
 * waits 1500 ms before calling queryOrder. queryOrder waits another 1500 ms on each attempt, so
 * the first request goes out about 3 s after startQuery. A status from 2 to 4 passes the JSON to
 * the callback and shuts the thread down. Any other status, an empty or unparsable reply, or a
 * failure triggers another attempt. retryCount and handler are shared by all these steps.
 */
package com.galdalor.sdk.common.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.galdalor.sdk.common.callback.QueryPayResultCallback;
import com.galdalor.sdk.common.net.callback.IResultCallback;
import com.galdalor.sdk.common.storage.UserSession;
import com.galdalor.sdk.common.web.view.LoadingDialog;
import com.galdalor.sdk.msdk.PayManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultQueryHandler {
    public final QueryPayResultCallback callback;
    /**
     * retryCount is compared with <=, so attempts 1 to 3 each send a request and the fourth call
     * only stops the thread.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final int RETRY_DELAY_MS = 1500;
    public HashMap<String, String> payParams;
    public int retryCount = 0;

    public Handler handler;
    public Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(RETRY_DELAY_MS);
                queryOrder();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    public PayResultQueryHandler(HashMap<String, String> payParams, QueryPayResultCallback callback) {
        LogUtils.logError("HandlePayResultUtil init");
        this.payParams = payParams;
        this.callback = callback;
    }

    /**
     * A retry goes straight to queryOrder, which does its own 1500 ms sleep on whatever thread
     * delivers the PayManager callback.
     */
    public final void retryQuery() {
        queryOrder();
    }

    public final void onPaySuccess(JSONObject result) {
        LogUtils.logError("HandlePayResultUtil pay success");
        if (callback != null) {
            callback.onComplete(result);
        }

        // quitSafely lets messages already queued finish. Setting handler to null makes any later
        // stop a no-op.
        if (handler != null) {
            handler.removeCallbacks(queryRunnable);
            handler.getLooper().quitSafely();
            handler = null;
        }
    }

    public void startQuery() {
        LogUtils.logError("HandlePayResultUtil queryOrder");
        LoadingDialog.dismissLoading();
        HandlerThread handlerThread = new HandlerThread("FKHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(queryRunnable);
    }

    public final void queryOrder() {
        retryCount++;
        if (retryCount <= MAX_RETRY_COUNT) {
            try {
                Thread.sleep(RETRY_DELAY_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The order number is read from UserSession on each attempt, not from payParams.
            PayManager.getInstance().queryOrder(UserSession.getInstance().getPayInfo().getUnionOrderNo(), new IResultCallback() {
                @Override
                public void onSuccess(String content) {
                    LogUtils.logError("HandlePayResultUtil onSuccess");
                    JSONObject data = null;
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            data = new JSONObject(content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves data null, which maps to status 0 and therefore
                        // to a retry.
                        int status = data == null ? 0 : data.optInt("status");
                        if (status >= 2 && status <= 4) {
                            onPaySuccess(data);
                        } else {
                            retryQuery();
                        }
                    } else {
                        retryQuery();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    retryQuery();
                }
            });
        } else {
            // When attempts run out, the thread is stopped without calling the callback. Only
            // onPaySuccess ever reaches it.
            if (handler != null) {
                handler.removeCallbacks(queryRunnable);
                handler.getLooper().quitSafely();
                handler = null;
            }
        }
    }
}
