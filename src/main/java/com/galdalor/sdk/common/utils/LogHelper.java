/*
 * A thin wrapper over android.util.Log, held as a lazily created singleton. Each level has a
 * one-argument form that logs under the default tag, and a two-argument form whose tag falls back
 * to that default when null or empty.
 */
package com.galdalor.sdk.common.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志工具
 */
public class LogHelper {

    /**
     * 日志标签默认值
     */
    private static final String TAG = "LG_SDK_HELP";
    private volatile static LogHelper instance;

    public static LogHelper getInstance() {
        if (instance == null) {
            // Double-checked locking on the volatile field creates one shared instance.
            synchronized (LogHelper.class) {
                if (instance == null) {
                    instance = new LogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 获取日志标签，如果未指定则使用默认值
     */
    private String getTag(String defaultTag) {
        return TextUtils.isEmpty(defaultTag) ? TAG : defaultTag;
    }

    /**
     * Static, unlike the rest, and it prints to standard error rather than going through Log.
     */
    public static void exceptionInfo(Exception e) {
        e.printStackTrace();
    }

    public void d(String message) {
        d(TAG, message);
    }

    public void d(String tag, String message) {
        Log.d(getTag(tag), message);
    }

    public void e(String message) {
        e(TAG, message);
    }

    public void e(String tag, String message) {
        Log.e(getTag(tag), message);
    }

    public void i(String message) {
        i(TAG, message);
    }

    public void i(String tag, String message) {
        Log.i(getTag(tag), message);
    }

    public void v(String message) {
        v(TAG, message);
    }

    public void v(String tag, String message) {
        Log.v(getTag(tag), message);
    }

    public void w(String message) {
        w(TAG, message);
    }

    public void w(String tag, String message) {
        Log.w(getTag(tag), message);
    }
}
