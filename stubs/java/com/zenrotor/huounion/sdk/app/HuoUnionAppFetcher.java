// Stand-in for the host SDK's init result receiver com.zenrotor.huounion.sdk.app.HuoUnionAppFetcher; not the real SDK.
package com.zenrotor.huounion.sdk.app;

/** Records the last init result it receives (1 = initialized) so the host and tests can read it. */
public class HuoUnionAppFetcher {
    private static Integer resultCode;
    private static String resultMsg;

    public static void onResult(int code, String msg) {
        resultCode = code;
        resultMsg = msg;
    }

    public static boolean isSDKInitialized() {
        return resultCode != null && resultCode == 1;
    }

    public static Integer getResultCode() {
        return resultCode;
    }

    public static String getResultMsg() {
        return resultMsg;
    }

    public static void reset() {
        resultCode = null;
        resultMsg = null;
    }
}
