/*
 * Encrypts and decrypts strings and byte arrays with a secret key held in the Android keystore
 * under one alias, and can delete that entry. Each call reopens the keystore, asks
 * SecretKeyGenerator for the key under keyAlias, wraps it in SecretKeyCrypto and delegates the
 * operation to it. The fallback overloads return the fallback when no key can be obtained, while
 * the other overloads return null in that case. clear removes the alias entry and logs keystore
 * errors instead of throwing them.
 */
package com.renvalor.commonobjects.cryptography.keystore

import android.util.Log
import com.renvalor.commonobjects.logger.Logger
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException

private const val DEFAULT_KEY_ALIAS = "defaultKey"

class KeyStoreCryptoManager(private val keyAlias: String) {

    companion object {
        /**
         * Builds a new manager for the default alias on every access rather than sharing one
         * instance.
         */
        val default get() = KeyStoreCryptoManager(DEFAULT_KEY_ALIAS)
    }

    /***********************************************************************************************
     * ENCRYPT
     **********************************************************************************************/

    fun encrypt(token: String?, fallback: String) =
        securityKey?.encryptWithFallback(token, fallback) ?: fallback

    /**
     * Returns null when no key can be obtained, unlike the fallback overload above.
     */
    fun encrypt(token: String?) = securityKey?.encrypt(token)

    fun encrypt(token: ByteArray?, fallback: ByteArray) =
        securityKey?.encryptWithFallback(token, fallback) ?: fallback

    fun encrypt(token: ByteArray?) = securityKey?.encrypt(token)

    /***********************************************************************************************
     * ENCRYPT STREAM
     **********************************************************************************************/

    fun encryptStream(token: ByteArray?) = securityKey?.encryptStream(token)

    /***********************************************************************************************
     * DECRYPT
     **********************************************************************************************/

    fun decrypt(token: String?, fallback: String) =
        securityKey?.decryptWithFallback(token, fallback) ?: fallback

    fun decrypt(token: String?) = securityKey?.decrypt(token)

    fun decrypt(token: ByteArray?, fallback: ByteArray) =
        securityKey?.decryptWithFallback(token, fallback) ?: fallback

    fun decrypt(token: ByteArray?) = securityKey?.decrypt(token)

    /***********************************************************************************************
     * DECRYPT STREAM
     **********************************************************************************************/

    fun decryptStream(token: ByteArray?) = securityKey?.decryptStream(token)

    /***********************************************************************************************
     * KEY
     **********************************************************************************************/

    private val securityKey
        get() = keyStore?.run {
            // Recomputed on every access, so each public call opens the keystore and asks for the
            // key again. The result is null if either the keystore or the generated key is null.
            SecretKeyGenerator.generateSecretKey(this, keyAlias)?.let { SecretKeyCrypto(it) }
        }

    /**
     * Exposes the raw key from the same lookup that securityKey uses, without wrapping it in
     * SecretKeyCrypto.
     */
    fun generateSecretKey() = keyStore?.run {
        SecretKeyGenerator.generateSecretKey(this, keyAlias)
    }

    // On a known keystore failure the instance obtained so far (possibly not loaded) is still returned
    private val keyStore: KeyStore?
        get() {
            var store: KeyStore? = null
            try {
                store = KeyStore.getInstance("AndroidKeyStore")
                // Loading with null parameters is how the Android keystore is initialized. Queries
                // on a keystore that has not been loaded throw KeyStoreException.
                store.load(null)
            } catch (e: Exception) {
                // Any exception outside the four listed types makes the getter return null instead
                // of the instance.
                when (e) {
                    is KeyStoreException, is CertificateException, is NoSuchAlgorithmException, is IOException -> {
                        Logger.Log(e)
                    }
                    else -> return null
                }
            }
            return store
        }

    /***********************************************************************************************
     * CLEAR
     **********************************************************************************************/

    fun clear() {
        val keyStore = keyStore
        try {
            if (keyStore!!.containsAlias(keyAlias)) {
                keyStore.deleteEntry(keyAlias)
            }
        } catch (ex: KeyStoreException) {
            // The failure is logged rather than rethrown, so clear returns normally.
            Log.e(KeyStoreCryptoManager::class.java.simpleName, ex.localizedMessage, ex)
        }
    }
}
