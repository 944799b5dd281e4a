package com.renvalor.commonobjects.cryptography;

import android.util.Base64;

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
     * True when the text is a well-formed RSA public key.
     */
    public boolean validatePublicKey(String publicKey) {
        try {
            return parsePublicKey(publicKey) instanceof RSAPublicKey;
        } catch (Exception e) {
            return false;
        }
    }

    private static PublicKey parsePublicKey(String publicKey) throws Exception {
        String base64 = publicKey
                .replaceAll("-----(BEGIN|END)[A-Z ]*-----", "")
                .replaceAll("\\s", "");
        byte[] der = Base64.decode(base64, Base64.DEFAULT);
        return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(der));
    }
}
