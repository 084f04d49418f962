/*
 * Turns a password into Base64 text and back, with a key derived from a text secret in keySpec.
 * encrypt draws a fresh IV on each call and puts it in front of the body, so the same input gives
 * different output each time. decrypt splits the decoded bytes back into that IV and the body.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption with AES-256 (CBC, PKCS5 padding) under the SHA-256 of the key text: a
 * random 16-byte IV, then the cipher text, as Base64. The decrypt methods check no integrity
 * (hence "insecurely"); decryptInsecurely128 reads the same layout made with a 128-bit key (the
 * first half of the SHA-256).
 */
public class Aes256Utiles {

    private static Aes256Utiles sInstance;
    private static final SecureRandom sRandom = new SecureRandom();
    private Context mContext;

    public static synchronized Aes256Utiles instance() {
        if (sInstance == null) {
            sInstance = new Aes256Utiles();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Keeps the application context, not the one passed in, so the singleton does not hold on
        // to an Activity.
        mContext = context.getApplicationContext();
    }

    public static String encrypt(String key, String plainText) throws Exception {
        byte[] iv = new byte[16];
        sRandom.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key, 32), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // copyOf grows the IV array to the full length, and arraycopy then fills the tail with the
        // body. A 5-byte password pads to one 16-byte block, giving 32 bytes and 44 Base64
        // characters.
        byte[] out = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decryptInsecurely(String key, String cipherText) throws Exception {
        return decrypt(keySpec(key, 32), cipherText);
    }

    public static String decryptInsecurely128(String key, String cipherText) throws Exception {
        return decrypt(keySpec(key, 16), cipherText);
    }

    private static String decrypt(SecretKeySpec keySpec, String cipherText) throws Exception {
        byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 decoded bytes are the IV; input shorter than 16 bytes makes the
        // IvParameterSpec constructor throw.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec keySpec(String key, int length) throws Exception {
        byte[] sha = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // A length of 32 keeps the whole digest; a length of 16 keeps the first half.
        return new SecretKeySpec(Arrays.copyOf(sha, length), "AES");
    }
}
