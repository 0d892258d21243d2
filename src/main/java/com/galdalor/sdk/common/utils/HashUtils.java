package com.galdalor.sdk.common.utils;

import java.security.MessageDigest;

public class HashUtils {

    /**
     * Lowercase hex MD5 of the UTF-8 text: the request sign, and the names of the prefs files and keys.
     */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
