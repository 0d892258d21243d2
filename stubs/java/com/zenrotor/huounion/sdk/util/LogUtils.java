// Stand-in for the host SDK's logger com.zenrotor.huounion.sdk.util.LogUtils; not the real SDK.
package com.zenrotor.huounion.sdk.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "HuoUnion";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
