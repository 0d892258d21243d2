/*
 * A single static check that reports an emulator when any one Build field holds a substring seen
 * in emulator builds.
 */
package com.galdalor.sdk.common.utils;

import android.content.Context;
import android.os.Build;

public class DeviceChecker {

    /**
     * Emulator check from the build fields, sent to the server as isSimulator.
     */
    public static boolean isEmulator(Context context) {
        // One match is enough. The checks are case-sensitive, which is why "emulator" in
        // FINGERPRINT and "Emulator" in MODEL are tested separately.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk") || Build.MANUFACTURER.contains("Genymotion");
    }
}
