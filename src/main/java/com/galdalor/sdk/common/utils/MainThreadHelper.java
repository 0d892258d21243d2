/*
 * Provides small thread helpers: runAsync hands work to the shared ExecutorManager pool, post and
 * postDelayed queue work on the main looper through one static Handler, and isMainThread compares
 * the current thread with the main looper's thread.
 */
package com.galdalor.sdk.common.utils;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHelper {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable runnable) {
        ExecutorManager.getInstance().execute(runnable);
    }

    public static void postDelayed(Runnable runnable, int milliSecond) {
        mainHandler.postDelayed(runnable, milliSecond);
    }


    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
