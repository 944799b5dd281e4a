/*
 * Returns the key generated by KeyStoreCryptoManager for the alias as Base64 text, or null when no
 * key results.
 */
package com.renvalor.dblib

import android.util.Base64

import com.renvalor.commonobjects.cryptography.keystore.KeyStoreCryptoManager

object DbKeyGenerator {
    fun getDbCryptoKey(alias: String): String?
    {
        return KeyStoreCryptoManager(alias).generateSecretKey()?.let {
            Base64.encodeToString(it.encoded, Base64.DEFAULT)
        }
    }
}
