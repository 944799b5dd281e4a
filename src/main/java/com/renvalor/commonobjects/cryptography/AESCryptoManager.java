package com.renvalor.commonobjects.cryptography;

import android.util.Base64;

import com.renvalor.commonobjects.logger.Logger;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption with a caller-supplied key (16, 24 or 32 bytes), AES/CBC/PKCS5Padding with a
 * random IV. The encrypted form is the IV followed by the cipher text; as a string it is Base64
 * without line breaks. Stateless, so it can be used from several threads.
 * <p>
 * The "spice" argument is the value returned instead of the result when the operation fails
 * (a bad key, or input that was not produced by encrypt), so a caller can pass the input itself
 * to keep values that were stored in plain text.
 */
public class AESCryptoManager {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    /**
     * A single SecureRandom is shared by all threads; SecureRandom can be used concurrently.
     */
    private static final SecureRandom random = new SecureRandom();

    private AESCryptoManager() {
    }

    public static String encrypt(String clearText, byte[] key, String spice) {
        // Only null returns the spice here; an empty string is still encrypted.
        if (clearText == null)
            return spice;
        return encrypt(clearText.getBytes(StandardCharsets.UTF_8), key, spice);
    }

    public static String encrypt(byte[] clearText, byte[] key, String spice) {
        try {
            // NO_WRAP keeps the output on one line. decrypt reads it with DEFAULT, which also
            // accepts line breaks.
            return Base64.encodeToString(encryptToBytes(clearText, key), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.Log(e);
            return spice;
        }
    }

    public static String decrypt(String encryptedInput, byte[] key, String spice) {
        // Empty input is treated like a value that was never encrypted.
        if (encryptedInput == null || encryptedInput.isEmpty())
            return spice;
        try {
            // Base64.decode throws IllegalArgumentException on text that is not Base64.
            return decrypt(Base64.decode(encryptedInput, Base64.DEFAULT), key, spice);
        } catch (IllegalArgumentException e) {
            // not Base64: the value was never encrypted
            return spice;
        }
    }

    public static String decrypt(byte[] encryptedInput, byte[] key, String spice) {
        try {
            return new String(decryptToBytes(encryptedInput, key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.Log(e);
            return spice;
        }
    }

    /**
     * Decrypts to bytes; the default returned on failure is null.
     */
    public static byte[] decryptToBytesWithDefault(byte[] encryptedInput, byte[] key) {
        try {
            return decryptToBytes(encryptedInput, key);
        } catch (Exception e) {
            Logger.Log(e);
            return null;
        }
    }

    private static byte[] encryptToBytes(byte[] clearText, byte[] key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV for every call, so the same text and key give different output each time.
        random.nextBytes(iv);

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // A key whose length is not 16, 24 or 32 bytes fails here, and the public methods then
        // return the spice.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, ALGORITHM), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(clearText);

        // Layout is 16 bytes of IV, then the cipher text. For example, 5 bytes of text pad to one
        // 16-byte block, giving 32 bytes, or 44 Base64 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return out;
    }

    private static byte[] decryptToBytes(byte[] encryptedInput, byte[] key) throws Exception {
        // 16 bytes or fewer cannot hold the IV plus one block, so such input is rejected before
        // the cipher.
        if (encryptedInput == null || encryptedInput.length <= IV_LENGTH)
            throw new IllegalArgumentException("encrypted data too short");

        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, ALGORITHM),
                new IvParameterSpec(encryptedInput, 0, IV_LENGTH));
        return cipher.doFinal(encryptedInput, IV_LENGTH, encryptedInput.length - IV_LENGTH);
    }
}
