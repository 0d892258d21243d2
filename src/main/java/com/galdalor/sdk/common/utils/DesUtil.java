/*
 * Decrypts hex-encoded DES ciphertext into strings. Both public decrypt methods turn the hex into
 * bytes with hexStringToBytes, pass them through desDecryptBytes and build a string with the
 * platform default charset. Any failure is swallowed, so callers get an empty string instead of an
 * exception.
 */
package com.galdalor.sdk.common.utils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {

    public static final String ALGORITHM = "DES";

    /**
     * The installed provider must support this transformation; if Cipher.getInstance throws, the
     * wrappers return "".
     */
    public static final String TRANSFORMATION = "DES/ECB/PKCS7Padding";
    public static final String CHARSET = "UTF-8";

    //用自己的key 解密
    public static String decryptWithKey(String key, String hex) {
        String result = "";
        try {
            byte[] bytes = desDecryptBytes(key, hexStringToBytes(hex));
            result = new String(bytes);
        } catch (Exception ignored) {
        }
        return result;
    }

    public static byte[] desDecryptBytes(String key, byte[] data) throws Exception {
        try {
            SecureRandom secureRandom = new SecureRandom();
            // DESKeySpec uses only the first 8 bytes of the key and throws if fewer than 8 are
            // given.
            DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
            SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            // Every failure is rethrown as a plain Exception whose cause is the original one.
            throw new Exception(e);
        }
    }

    public static byte hexToByte(String hex) {
        // Values 0x80 to 0xFF wrap to negative bytes, for example "ff" gives -1; non-hex input
        // throws NumberFormatException.
        return (byte) Integer.parseInt(hex, 16);
    }

    public static byte[] hexStringToBytes(String hex) {
        int i = 0;
        // Odd-length input is read as if a "0" were prepended: "abc" is read as "0abc" and gives
        // 0x0a, 0xbc. An empty string gives an empty array.
        if (hex.length() % 2 == 1) {
            // odd length: pad with a leading zero
            byte[] bytes = new byte[((hex.length() + 1) / 2)];
            int index = 0;
            while (i < hex.length()) {
                bytes[index] = hexToByte(("0" + hex).substring(i, i + 2));
                index++;
                i += 2;
            }
            return bytes;
        }
        int index = 0;
        byte[] bytes = new byte[(hex.length() / 2)];
        while (i < hex.length()) {
            bytes[index] = hexToByte(hex.substring(i, i + 2));
            i += 2;
            index++;
        }
        return bytes;
    }

    //用统一固定的 key 解密
    public static String decryptWithDefaultKey(String hex) {
        String result = "";
        try {
            byte[] bytes = desDecryptBytes("YOUR_DES_KEY", hexStringToBytes(hex));
            result = new String(bytes);
        } catch (Exception ignored) {
        }
        return result;
    }
}
