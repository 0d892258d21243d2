/*
 * Turns hundredths into units: 1999 gives 19.99; zero or negative gives 0.
 */
package com.galdalor.sdk.common.utils;

public class MoneyUtils {
    public static double roundAmount(int amount){
        if(amount<=0){
            return 0;
        }
        double scale = 100.0;
        return Math.round(amount / scale * 100) / 100.0;
    }
}
