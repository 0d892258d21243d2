package com.galdalor.sdk.common.utils;

/**
 * Number reading helpers.
 */
public class NumberUtils {

    /**
     * The value read as a double, or 0 when it can't be read.
     */
    public static double parseDouble(Object value) {
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
