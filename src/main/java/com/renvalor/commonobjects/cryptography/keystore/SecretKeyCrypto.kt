package com.renvalor.commonobjects.cryptography.keystore

import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log

import com.renvalor.commonobjects.logger.Logger

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

import java.security.ProviderException

import kotlin.text.Charsets

private const val IV_LENGTH = 12
private const val DEFAULT_KEY_LENGTH = 128
private const val DEFAULT_ALGORITHM = KeyProperties.KEY_ALGORITHM_AES +
        "/" + KeyProperties.BLOCK_MODE_GCM +
        "/" + KeyProperties.ENCRYPTION_PADDING_NONE

/**
 * Crittografa / decritta usando una chiave segreta memorizzata in un Security KeyStore.
 * @see SecretKeyGenerator
 * @param secretKey Chiave segreta usata per crittografare / decrittare
 */
class SecretKeyCrypto(val secretKey: SecretKey) {

    var algorithm: String = DEFAULT_ALGORITHM
    var keyLength: Int = DEFAULT_KEY_LENGTH

    companion object {
        /**
         * Ottiene istanza standard di [SecretKeyCrypto], con parametri pre-definiti
         * @param secretKey Chiave segreta usata per crittografare / decrittare
         */
        fun getDefault(secretKey: SecretKey): SecretKeyCrypto =
            SecretKeyCrypto(secretKey).apply {
                // These repeat the property defaults, so they only matter if those defaults are
                // ever changed.
                algorithm = DEFAULT_ALGORITHM
                keyLength = DEFAULT_KEY_LENGTH
            }
    }
    fun encryptWithFallback(token: String?, fallback: String = ""): String = this.encrypt(token) ?: fallback
    fun encryptWithFallback(token: ByteArray?, fallback: ByteArray = byteArrayOf()): ByteArray = this.encrypt(token) ?: fallback

    /**
     * Cripta un array di byte tramite stream; il risultato contiene l'IV seguito dai dati criptati
     */
    fun encryptStream(byteArray: ByteArray?): ByteArray? {
        val os = ByteArrayOutputStream()

        try {
            val cipher = this.keyStoreWorkaroundInit {
                Cipher.getInstance(this.algorithm).apply {
                    // No IV is passed: the cipher generates a random one on init, which is why it
                    // must be read back and stored with the output.
                    init(Cipher.ENCRYPT_MODE, this@SecretKeyCrypto.secretKey)
                }
            }
            // A null cipher means all init retries failed, so the IV check also covers that case.
            val iv = cipher?.iv
            if (iv == null) return null
            val cos = CipherOutputStream(os, cipher)

            val bytes = ByteArray(65536)
            val inputStream = ByteArrayInputStream(byteArray)
            do {
                val numBytesRead = inputStream.read(bytes)
                if (numBytesRead == -1) {
                    break
                }
                cos.write(bytes, 0, numBytesRead)
            } while (true)
            inputStream.close()

            // Closing the CipherOutputStream calls doFinal, which writes the GCM tag; os must not
            // be read before this.
            cos.flush()
            cos.close()

            val osArray = os.toByteArray()
            // Same layout as encrypt, so decrypt and decryptStream can read output from either
            // method.
            val dest = ByteArray(iv.size + osArray.size)
            java.lang.System.arraycopy(iv, 0, dest, 0, iv.size)
            java.lang.System.arraycopy(osArray, 0, dest, iv.size, osArray.size)

            return dest
        } catch (e: Exception) {
            Log.e("SecretKeyCrypto", e.localizedMessage, e)
        }
        return null
    }

    /**
     * Cripta una stringa
     * @param token Token in chiaro
     * @return Stringa criptata
     * @see decrypt
     */

    fun encrypt(token: String?): String? {
        // Empty input returns null rather than an encrypted empty string, so callers cannot tell
        // it apart from a failure.
        if (token.isNullOrEmpty()) return null

        val byteData = token.toByteArray(Charsets.UTF_8)
        val encryptedData = encrypt(byteData) ?: return null
        // Base64.DEFAULT inserts line breaks; decrypt decodes with the same flag.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT)
    }

    /**
     * Cripta un array di byte
     * @param token Token in chiaro
     * @return Token criptato, oppure null in caso di errori
     * @see decrypt
     */
    fun encrypt(token: ByteArray?): ByteArray? {
        if (token == null || token.isEmpty()) return null
        try {
            val cipher = keyStoreWorkaroundInit {
                Cipher.getInstance(algorithm).apply {
                    init(Cipher.ENCRYPT_MODE, secretKey)
                }
            }
            // A null cipher (retries exhausted) returns null before the IV is read; the IV is
            // taken after doFinal, from the same cipher that produced the ciphertext.
            val encodedBytes = cipher?.doFinal(token) ?: return null
            val iv = cipher.iv
            // Output layout is IV followed by ciphertext and tag: for 5 plaintext bytes with a
            // 12-byte IV and 128-bit tag, 12 + 5 + 16 = 33 bytes.
            val encryptedData = ByteArray(iv.size + encodedBytes.size)
            System.arraycopy(iv, 0, encryptedData, 0, iv.size)
            System.arraycopy(encodedBytes, 0, encryptedData, iv.size, encodedBytes.size)
            return encryptedData
        } catch (e: Exception) {
            Log.e("SecretKeyCrypto", e.localizedMessage, e)
        }
        return null
    }
    fun decryptWithFallback(encryptedToken: String?, fallback: String = ""): String = this.decrypt(encryptedToken) ?: fallback
    fun decryptWithFallback(encryptedToken: ByteArray?, fallback: ByteArray = byteArrayOf()) : ByteArray = this.decrypt(encryptedToken) ?: fallback

    /**
     * Decritta tramite stream un array di byte criptato con [encryptStream]; i primi [IV_LENGTH] byte contengono l'IV
     */
    fun decryptStream(encryptedToken: ByteArray?): ByteArray? {
        if (encryptedToken == null) return null

        val encryptionIv = ByteArray(IV_LENGTH)
        // Anything shorter than IV_LENGTH makes this length negative, so the ByteArray allocation
        // throws; unlike decrypt, this method has no catch, so the exception reaches the caller.
        val ciphertextLength = encryptedToken.size - IV_LENGTH
        val ciphertext = ByteArray(ciphertextLength)
        java.lang.System.arraycopy(encryptedToken, 0, encryptionIv, 0, IV_LENGTH)
        java.lang.System.arraycopy(encryptedToken, IV_LENGTH, ciphertext, 0, ciphertextLength)

        // keyLength is passed as the GCM tag length in bits, not the key size: 128 means a 16-byte
        // tag is expected at the end of the ciphertext.
        val spec = GCMParameterSpec(keyLength, encryptionIv)

        val cipher = this.keyStoreWorkaroundInit {
            Cipher.getInstance(algorithm).apply {
                init(Cipher.DECRYPT_MODE, secretKey, spec)
            }
        } ?: return null
        val cipherInputStream = CipherInputStream(
            ByteArrayInputStream(ciphertext), cipher
        )
        // The tag is checked only once the stream reaches its end, so readBytes fails if the data
        // was altered.
        return cipherInputStream.readBytes()
    }

    /**
     * Decritta una stringa criptata con [encrypt]
     * @param encryptedToken Stringa criptata
     * @return Stringa in chiaro
     * @see encrypt
     */
    fun decrypt(encryptedToken: String?): String? {
        if (encryptedToken.isNullOrEmpty()) return null
        // A failed byte decrypt yields null, not a string built from garbage.
        return decrypt(Base64.decode(encryptedToken, Base64.DEFAULT))?.let {
            String(it, Charsets.UTF_8)
        }
    }

    /**
     * Decritta un array di byte criptato con [encrypt]; i primi [IV_LENGTH] byte contengono l'IV
     * @param encryptedToken Token criptato
     * @return Token in chiaro, oppure null in caso di errori
     * @see encrypt
     */
    fun decrypt(encryptedToken: ByteArray?): ByteArray? {
        if (encryptedToken == null || encryptedToken.isEmpty()) return null
        try {
            val encryptionIv = ByteArray(IV_LENGTH)
            // Input shorter than IV_LENGTH makes this length negative; the allocation throws, the
            // catch logs it, and the method returns null.
            val ciphertextLength = encryptedToken.size - IV_LENGTH
            val ciphertext = ByteArray(ciphertextLength)
            System.arraycopy(encryptedToken, 0, encryptionIv, 0, IV_LENGTH)
            System.arraycopy(encryptedToken, IV_LENGTH, ciphertext, 0, ciphertextLength)

            val spec = GCMParameterSpec(keyLength, encryptionIv)

            val cipher = keyStoreWorkaroundInit {
                Cipher.getInstance(algorithm).apply {
                    init(Cipher.DECRYPT_MODE, secretKey, spec)
                }
            }
            // doFinal also verifies the GCM tag and throws on a wrong key or altered data; that
            // error is caught below and the method returns null.
            val decryptedData = cipher?.doFinal(ciphertext)
            if (decryptedData == null) return null
            return decryptedData
        } catch (e: Exception) {
            Log.e("SecretKeyCrypto", e.localizedMessage, e)
        }
        return null
    }


    // Riprova l'inizializzazione del cipher fino a 4 volte se il KeyStore genera errori del provider
    private fun keyStoreWorkaroundInit(initCipher: () -> Cipher): Cipher? {
        var retryCount = 0
        // Up to 4 attempts with a 50 ms pause after each ProviderException; if all four fail the
        // result is null, which callers treat as failure. Other exceptions are not caught here.
        while (retryCount < 4) {
            try {
                return initCipher()
            } catch (e: ProviderException) { // KeyStoreConnectException (extends ProviderException)
                Logger.LogError("KeyStore", "Applying KeyStoreConnectException bug workaround. Counter: " + retryCount + ", Exception: " + e.message)
                Thread.sleep(50)
                retryCount++
            }
        }
        return null
    }
}
