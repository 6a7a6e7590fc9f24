/*
 * Encrypts a UTF-8 string with AES in ECB mode with PKCS5 padding, keyed by the 16-byte MD5 digest
 * of the key string, and returns unwrapped Base64. cipher is public, so the same key derivation
 * can serve decryption.
 */
package vng.com.gtsdk.core.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 128-bit key made from the MD5 of the given key; the result is Base64.
 */
public class CryptionUtil {
    public static String encrypt(String key, String data) throws IllegalAccessException, GeneralSecurityException {
        // A null or empty key stops here, before any digest is taken.
        if (key == null || key.isEmpty()) {
            throw new IllegalAccessException("No encryption key");
        }
        // Padding rounds the data up to 16 bytes, so 5 bytes of data give 16 bytes, or 24 Base64
        // characters.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher;
    }
}
