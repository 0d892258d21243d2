/*
 * Polls the server for an order's payment status on a background HandlerThread. queryOrder starts
 * the thread and posts queryTask, which waits two seconds and calls requestOrderStatus. Each call
 * counts itself, waits again and sends request 3004 with orderParams. A status of 2 to 4 calls
 * notifySuccess, which reports to the callback and stops the thread. Any other status, or a failed
 * request, calls retryQuery, which calls requestOrderStatus again. This repeats until the sixth
 * call finds queryCount above MAX_QUERY_COUNT and stops the thread without calling back.
 */
package com.galdalor.unionsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.galdalor.sdk.common.utils.LogUtils;
import com.galdalor.sdk.common.web.view.LoadingDialog;
import com.galdalor.sdk.common.net.callback.JsonResultCallback;
import com.galdalor.unionsdk.ChannelApiManager;
import com.galdalor.unionsdk.callback.CompleteCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @description:轮询查询订单支付状态
 */
public class HandlePayResultUtil {
    /**
     * May be null, in which case a successful result only stops polling.
     */
    public final CompleteCallback callback;
    public HandlerThread handlerThread;
    /**
     * Set only in queryOrder and cleared whenever polling stops. Its non-null value is the check
     * that the thread has not yet been quit, so a second stop does nothing.
     */
    public Handler handler;  // 用于处理轮询任务的Handler
    public HashMap<String, String> orderParams;

    // 记录查询请求的次数
    public int queryCount = 0;

    // 查询间隔和最大查询次数
    public static final int QUERY_DELAY_MS = 2000;  // 查询间隔2秒
    /**
     * Requests go out for counts 1 through 5, and the sixth call ends polling. So one instance
     * sends at most five requests.
     */
    public static final int MAX_QUERY_COUNT = 5;        // 最大查询次数

    /**
     * Runs once on the handler thread. With the second sleep in requestOrderStatus, the first
     * request leaves about four seconds after queryOrder.
     */
    public Runnable queryTask = new Runnable() {
        @Override
        public void run() {
            try {
                Thread.sleep(QUERY_DELAY_MS);  // 等待支付回调
                requestOrderStatus(); // 查询订单状态
            } catch (InterruptedException e) {
                // An interrupt skips the query entirely, and nothing else is scheduled afterwards.
                e.printStackTrace();
            }
        }
    };

    // 构造函数
    public HandlePayResultUtil(HashMap<String, String> params, CompleteCallback callback) {
        LogUtils.logError("HandlePayResultUtil init");
        this.orderParams = params;
        this.callback = callback;
    }

    // 重试查询
    public final void retryQuery() {
        // Calls straight back into requestOrderStatus on whatever thread delivered the response.
        // The delay between attempts comes from the sleep inside it, not from the handler.
        requestOrderStatus(); // 继续查询订单状态
    }

    // 查询成功，处理支付状态
    public final void notifySuccess(JSONObject data) {
        // 处理订单支付成功状态
        LogUtils.logError("HandlePayResultUtil pay success"); // 打印成功日志
        if (callback != null) {
            callback.onComplete(data);
        }
        // 清理并退出定时任务
        if (handler != null) {
            // removeCallbacks only drops queryTask if it is still queued. quit then ends the
            // thread's looper.
            handler.removeCallbacks(queryTask);
            handler = null; // 释放 Handler
            handlerThread.quit();
        }

    }

    public void queryOrder() {
        LogUtils.logError("HandlePayResultUtil queryOrder");
        // Closes any loading dialog before polling begins.
        LoadingDialog.dismissLoading();
        // Makes a new thread on every call and binds handler to its looper, so queryTask runs off
        // the calling thread.
        handlerThread = new HandlerThread("FKHandlerThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        handler.post(queryTask);
    }

    public final void requestOrderStatus() {
        // Counted before the limit check: calls 1 to 5 each send a request, and call 6 only cleans
        // up.
        queryCount++;

        // 如果查询次数达到最大值，则停止查询
        if (queryCount > MAX_QUERY_COUNT) {
            if (handler != null) {
                handler.removeCallbacks(queryTask);  // 移除任务
                handler = null;  // 释放 Handler
                handlerThread.quit();
            }
            return;
        }
        try {
            // 睡眠一段时间后，继续查询
            Thread.sleep(QUERY_DELAY_MS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 异步请求订单状态
        ChannelApiManager.getInstance().apiRequest(3004, orderParams, "",
                new JsonResultCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        LogUtils.logError("HandlePayResultUtil onSuccess");
                        // A null result ends polling, with no success and no retry.
                        if (result != null) {
                            int status = result.optInt("status");
                            // 判断订单是否支付成功
                            if (status >= 2 && status <= 4) {  // 状态为2，3或4表示支付成功
                                notifySuccess(result);
                            } else {
                                // 订单未支付成功，继续查询
                                retryQuery();
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Failures also count toward the five-request limit, because retryQuery
                        // goes through the same counter.
                        LogUtils.logError("HandlePayResultUtil onFail");
                        // 请求失败，继续查询
                        retryQuery();  // 继续查询
                    }

                });
    }
}
