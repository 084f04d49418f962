/*
 * Encrypts and decrypts in one step each with no IV, so the same key and text always give the same
 * Base64 output. Both directions derive the key through keySpec.
 */
package com.mm.logic.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The older password encryption: AES-128 (ECB, PKCS5 padding) under the MD5 of the key text,
 * as Base64.
 */
public class AesUtiles {

    public static String encrypt(String key, String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        // An MD5 digest is 16 bytes, exactly an AES-128 key, so it is used whole.
        return new SecretKeySpec(md5, "AES");
    }
}
