/*
 * Login counts as persistent exactly when SSO is authorized, and it is always reported as
 * persistable.
 */
package com.renvalor.zobjects.app

object LoginPersistence {
    val isLoginPersistent: Boolean
        get() = SSOManager.get().isSSOAuthorized

    fun isLoginPersistable(): Boolean {
        return true
    }
}
