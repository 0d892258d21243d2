/*
 * Encrypts and decrypts strings with Blowfish in ECB mode with PKCS5 padding, using a key built
 * from the string that LGTools.method03 returns. encrypt runs the plaintext bytes through
 * encryptWithKey and Base64-encodes the result, and decrypt reverses those steps through
 * decryptWithKey. generateKey is separate from that pair and makes a random 128-bit Blowfish key.
 */
package com.galdalor.sdk.common.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class BlowfishUtil {

    public static String encrypt(String plainText) throws Exception {
        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline; decoding
        // with the same flag in decrypt accepts that form.
        return new String(Base64.encode(encryptWithKey(createKeySpec(), plainText), Base64.DEFAULT));
    }

    /**
     * Rebuilt on every encrypt and decrypt call; the key bytes use the platform default charset,
     * so both sides must share it.
     */
    public static SecretKeySpec createKeySpec() {
        String key = LGTools.method03("");
        return new SecretKeySpec(key.getBytes(), "Blowfish");
    }

    public static byte[] encryptWithKey(Key key, String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(plainText.getBytes());
    }

    public static byte[] decryptWithKey(Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String decrypt(String cipherText) throws Exception {
        return new String(decryptWithKey(createKeySpec(), Base64.decode(cipherText, Base64.DEFAULT)));
    }

    public static Key generateKey() throws Exception {
        KeyGenerator generator = KeyGenerator.getInstance("Blowfish");
        generator.init(128);
        return generator.generateKey();
    }
}
