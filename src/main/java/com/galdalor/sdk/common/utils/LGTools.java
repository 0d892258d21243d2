/*
 * Loads the native library lgLib when the class initializes, and exposes three native methods that
 * each take and return a String.
 */
package com.galdalor.sdk.common.utils;

public class LGTools {
    static {
        System.loadLibrary("lgLib");
    }

    public static native String method01(String rawString);
    public static native String method02(String rawString);
    public static native String method03(String rawString);


}
