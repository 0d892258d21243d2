package com.galdalor.sdk.common.utils;

import android.util.Base64;

import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the accounts and users kept in prefs with the given key (Blowfish, as BlowfishUtil).
 * The output is one line of Base64, so it never holds the '&' that joins the saved account list.
 */
public class CipherHelper {
    private static final CipherHelper instance = new CipherHelper();

    public static CipherHelper getInstance() {
        return instance;
    }

    public String encrypt(String plainText, String key) {
        try {
            return Base64.encodeToString(BlowfishUtil.encryptWithKey(new SecretKeySpec(key.getBytes(), "Blowfish"), plainText), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String decrypt(String cipherText, String key) {
        try {
            return new String(BlowfishUtil.decryptWithKey(new SecretKeySpec(key.getBytes(), "Blowfish"), Base64.decode(cipherText, Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
