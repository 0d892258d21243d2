/*
 * Holds the SDK's version name as a compile-time string constant.
 */
package com.galdalor.sdk.common.storage;

public class SdkVersion {

    public static final String VERSION_NAME = "1.0.2";
}
