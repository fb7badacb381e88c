/*
 * Decrypts text packed as Base64 IV, then "::", then Base64 ciphertext, using AES-CBC with PKCS5
 * padding and a key hashed from a passphrase string.
 */
package com.norbelia.total.utils

import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import com.hjq.toast.Toaster

object AGAESUtils {

    private fun generateKey(originalKey: String): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        // SHA-256 always yields 32 bytes, so the slice keeps the whole digest and the key is
        // AES-256.
        return digest.digest(originalKey.toByteArray()).sliceArray(0..31) // 取前32字节作为AES密钥
    }

    fun decrypt(data: String, key: String): String? {
        val aesKey = generateKey(key)
        val parts = data.split("::")
        // Exactly one "::" is needed; "a::b::c" splits into three parts and returns null after a
        // toast.
        if (parts.size == 2) {
            val iv = Base64.decode(parts[0], Base64.DEFAULT)
            val encryptedText = Base64.decode(parts[1], Base64.DEFAULT)
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(aesKey, "AES"),
                IvParameterSpec(iv)
            )
            val decryptedBytes = cipher.doFinal(encryptedText)
            return String(decryptedBytes)
        } else {
            Toaster.show("Invalid encrypted data format")
            return null
        }
    }

}
