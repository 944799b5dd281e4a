package com.renvalor.commonobjects.cryptography;

import android.util.Base64;

import javax.crypto.Cipher;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA public-key operations on keys given as Base64 X.509 (SubjectPublicKeyInfo) text, with or
 * without the PEM "-----BEGIN PUBLIC KEY-----" lines.
 */
public class RSACryptoManager {

    private static final String ALGORITHM = "RSA";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes. A 2048-bit key therefore encrypts at most 256 − 11 = 245
     * bytes per call.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private PublicKey publicKey;

    /**
     * Sets the key of the following operations from its X.509 text.
     */
    public void setPublicKeyFromX509(String publicKey) throws Exception {
        // If parsing throws, the previously set key stays in place.
        this.publicKey = parsePublicKey(publicKey);
    }

    /**
     * Encrypts the bytes with the public key set.
     *
     * @return the encrypted bytes as Base64 text, on one line
     */
    public String encrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // publicKey is null until setPublicKeyFromX509 has succeeded once.
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }

    /**
     * True when the text is a well-formed RSA public key.
     */
    public boolean validatePublicKey(String publicKey) {
        try {
            // Any parse failure, such as bad Base64 or a key of another algorithm, gives false
            // instead of throwing.
            return parsePublicKey(publicKey) instanceof RSAPublicKey;
        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey parsePublicKey(String publicKey) throws Exception {
        // Drops the BEGIN/END lines and all whitespace, so a PEM block split into 64-character
        // lines becomes one Base64 string.
        String base64 = publicKey
                .replaceAll("-----(BEGIN|END)[A-Z ]*-----", "")
                .replaceAll("\\s", "");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(der));
    }
}
