package com.renvalor.commonobjects.cryptography.keystore

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import com.renvalor.commonobjects.logger.Logger

import java.security.KeyStore

import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Utility per la gestione delle chiavi criptografiche dentro un Security KeyStore.
 * @see SecretKeyCrypto
 */
object SecretKeyGenerator {
    const val ANDROID_KEY_STORE = "AndroidKeyStore"

    /**
     * Genera o recupera una [SecretKey] dal KeyStore specificato in [keyStore]
     * @param keyStore KeyStore che dovrà contenere la [SecretKey]
     * @param keyAlias Riferimento alla [SecretKey] nel KeyStore
     */
    fun generateSecretKey(keyStore: KeyStore, keyAlias: String): SecretKey? {
        return try {
            if (!keyStore.containsAlias(keyAlias)) {
                // Generate a key
                val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                keyGenerator.init(
                    KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setRandomizedEncryptionRequired(true)
                        .build()
                )
                keyGenerator.generateKey()
            } else {
                // Load the key
                val secretKeyEntry = keyStore.getEntry(keyAlias, null) as KeyStore.SecretKeyEntry
                secretKeyEntry.secretKey
            }
        } catch (ex: java.lang.Exception) {
            // Every failure, whether generating or loading, is logged and returns null, so callers
            // must handle a missing key.
            Logger.Log(ex); null
        }
    }
}
