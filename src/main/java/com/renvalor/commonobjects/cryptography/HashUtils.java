package com.renvalor.commonobjects.cryptography;

import android.util.Base64;

import androidx.annotation.StringDef;

import com.renvalor.commonobjects.string.StringUtilities;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Classe di utility per il calcolo degli hash di un testo
 */
public class HashUtils {

    @StringDef({ALGORITHM_MD5, ALGORITHM_SHA256})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Algorithm {}
    public final static String ALGORITHM_MD5 = "MD5";
    public final static String ALGORITHM_SHA256 = "SHA-256";

    /**
     * Throws NoSuchAlgorithmException if the platform has no provider for the given name. A new
     * MessageDigest is made on each call, so no digest state is shared between callers or threads.
     */
    public static byte[] getHash(byte[] value, @Algorithm String algorithm) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        return digest.digest(value);
    }
    /**
     * Calcola l'hash
     * @param value stringa di input
     * @param algorithm algoritmo da utilizzare
     * @return l'hash rappresentato come stringa lowercase esadecimale
     * @throws Exception intercettare e gestire varie eccezioni che possono scaturire dall'utilizzo della codifica per la stringa
     */
    public static String getHashAsHex(String value, @Algorithm String algorithm) throws Exception {
        // The string is always encoded as UTF-8, so the same text gives the same hash whatever the
        // device default charset is.
        byte[] bytes = getHash(value.getBytes(StandardCharsets.UTF_8), algorithm);
        // Lowercased so that hex output is stable whatever case the helper returns. For example,
        // MD5 gives 32 hex characters and SHA-256 gives 64.
        return StringUtilities.byteArrayToHexString(bytes).toLowerCase();
    }
    /**
     * Calcola l'hash
     * @param value stringa di input
     * @param algorithm algoritmo da utilizzare
     * @return l'hash rappresentato come stringa in base64
     * @throws Exception intercettare e gestire varie eccezioni che possono scaturire dall'utilizzo della codifica per la stringa
     */
    public static String getHashAsBase64(String value, @Algorithm String algorithm) throws Exception {
        byte[] bytes = getHash(value.getBytes(StandardCharsets.UTF_8), algorithm);
        // NO_WRAP keeps the result on one line with no trailing newline. This matters when the
        // value is compared or stored as a single token.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

}
