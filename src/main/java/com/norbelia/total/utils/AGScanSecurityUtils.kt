/*
 * Builds and reads encrypted account-authorization URIs. generateEncryptedAuthUri fills an
 * AccountAuthPayload, serializes it to JSON with Gson, encrypts it with AES-CBC and prepends the
 * protocol prefix. decryptAndVerify reverses those steps, then checks the time window and the
 * token. Both directions share the lazily derived secretKey, the gson instance and, for
 * encryption, secureRandom, so only a URI made with the same key can be read back.
 */
package com.norbelia.total.utils

import android.util.Base64
import com.google.gson.Gson
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AGScanSecurityUtils {
    private const val TAG = "AGScanSecurityUtils"
    private const val PROTOCOL_PREFIX = "agauth://account?payload="
    private const val AES_ALGORITHM = "AES"
    private const val AES_TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val DEFAULT_VALIDITY_MS = 300000L // 5 分钟

    // AES 密钥，由固定口令经 SHA-256 派生
    private val secretKey: ByteArray by lazy {
        deriveSecretKey()
    }

    /**
     * A SHA-256 digest is 32 bytes, so SecretKeySpec gets a 256-bit AES key.
     */
    private fun deriveSecretKey(): ByteArray {
        val md = MessageDigest.getInstance("SHA-256")
        val input = "YOUR_SCAN_AUTH_MASTER_KEY"
        return md.digest(input.toByteArray(Charsets.UTF_8))
    }

    /**
     * Property names are snake_case because Gson maps JSON keys to field names as they stand. The
     * timestamp and expires_at defaults each read the clock separately.
     */
    data class AccountAuthPayload(
        val app_key: String,
        val app_name: String = "",
        val token: String,
        val user_id: String = "",
        val nickname: String = "",
        val phone: String = "",
        val timestamp: Long = System.currentTimeMillis(),
        val expires_at: Long = System.currentTimeMillis() + DEFAULT_VALIDITY_MS,
        val nonce: String = UUID.randomUUID().toString()
    )

    private val gson = Gson()
    private val secureRandom = SecureRandom()

    /**
     * Output is a 16-byte random IV followed by the ciphertext, in URL-safe Base64. For example,
     * 20 plaintext bytes pad to 32, giving 48 combined bytes and 64 characters.
     */
    private fun encryptAes(plainText: String): String {
        val iv = ByteArray(16)
        secureRandom.nextBytes(iv)
        val ivSpec = IvParameterSpec(iv)

        val keySpec = SecretKeySpec(secretKey, AES_ALGORITHM)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)

        val encrypted = cipher.doFinal(plainText.toByteArray(Charsets.UTF_8))
        val combined = ByteArray(iv.size + encrypted.size)
        System.arraycopy(iv, 0, combined, 0, iv.size)
        System.arraycopy(encrypted, 0, combined, iv.size, encrypted.size)

        return Base64.encodeToString(combined, Base64.URL_SAFE or Base64.NO_WRAP)
    }

    private fun decryptAes(base64Cipher: String): String? {
        val combined = Base64.decode(base64Cipher, Base64.URL_SAFE or Base64.NO_WRAP)
        // Anything of 16 bytes or fewer holds at most the IV. error() throws
        // IllegalStateException, which the catch in decryptAndVerify returns as a failure.
        if (combined.size <= 16) {
            error("ciphertext_too_short")
            return null
        }
        val iv = ByteArray(16)
        System.arraycopy(combined, 0, iv, 0, 16)
        val ivSpec = IvParameterSpec(iv)

        val encrypted = ByteArray(combined.size - 16)
        System.arraycopy(combined, 16, encrypted, 0, encrypted.size)

        val keySpec = SecretKeySpec(secretKey, AES_ALGORITHM)
        val cipher = Cipher.getInstance(AES_TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)

        val decrypted = cipher.doFinal(encrypted)
        return String(decrypted, Charsets.UTF_8)
    }

    fun decryptAndVerify(content: String): Result<AccountAuthPayload> {
        val trimmed = content.trim()
        // After the exact prefix, the whole remainder is taken. Otherwise the regex keeps only the
        // run of letters, digits, '_' and '-' after "payload=", so it stops at '&' or '='.
        val base64Payload = when {
            trimmed.startsWith(PROTOCOL_PREFIX) -> trimmed.substring(PROTOCOL_PREFIX.length)
            trimmed.contains("payload=") ->
                Regex("payload=([a-zA-Z0-9_-]+)").find(trimmed)?.groupValues?.get(1) ?: ""
            else -> ""
        }
        if (base64Payload.isEmpty()) return Result.failure(IllegalArgumentException("invalid_protocol"))

        return try {
            val json = decryptAes(base64Payload)
            val payload = gson.fromJson(json, AccountAuthPayload::class.java)
                ?: return Result.failure(IllegalArgumentException("json_parse_error"))

            val now = System.currentTimeMillis()
            // Allows 60 s of clock skew for future timestamps. With now = 1,000,000, a timestamp
            // of 1,070,000 is rejected, while 1,050,000 passes if it has not expired.
            if (now > payload.expires_at || payload.timestamp > now + 60000L) {
                return Result.failure(IllegalStateException("credential_expired"))
            }
            if (payload.token.isEmpty()) return Result.failure(IllegalArgumentException("token_empty"))

            Result.success(payload)
        } catch (e: Exception) {
            LL.e(TAG, "decrypt failed: ${e.message}")
            Result.failure(e)
        }
    }

    fun generateEncryptedAuthUri(
        appKey: String,
        appName: String = "",
        token: String,
        userId: String = "",
        nickname: String = "",
        phone: String = ""
    ): String {
        // Each call gets a fresh five-minute window and a new nonce. Together with the random IV,
        // two URIs for the same token never match.
        val payload = AccountAuthPayload(
            app_key = appKey,
            app_name = appName,
            token = token,
            user_id = userId,
            nickname = nickname,
            phone = phone,
            timestamp = System.currentTimeMillis(),
            expires_at = System.currentTimeMillis() + DEFAULT_VALIDITY_MS,
            nonce = java.util.UUID.randomUUID().toString()
        )
        val json = gson.toJson(payload)
        return PROTOCOL_PREFIX + encryptAes(json)
    }


    fun isAccountAuthProtocol(content: String): Boolean {
        val trimmed = content.trim()
        return trimmed.startsWith(PROTOCOL_PREFIX) || trimmed.startsWith("agauth://account?")
    }
}
