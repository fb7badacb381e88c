/*
 * Persists the token string in MMKV's default store under one fixed key, so MMKV must be
 * initialized before any call.
 */
package com.norbelia.total.bean

import com.tencent.mmkv.MMKV

object TokenManager {
    private const val TOKEN_KEY = "user_token"

    /**
     * Yields an empty string when no token is stored.
     */
    fun getToken(): String {
        val mmkv = MMKV.defaultMMKV()
        return mmkv.decodeString(TOKEN_KEY) ?: ""
    }

    fun setToken(newToken: String?) {
        val mmkv = MMKV.defaultMMKV()
        mmkv.encode(TOKEN_KEY, newToken)
    }

    fun clearToken() {
        val mmkv = MMKV.defaultMMKV()
        mmkv.removeValueForKey(TOKEN_KEY)
    }
}
