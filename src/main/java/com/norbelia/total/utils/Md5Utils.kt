/*
 * Computes MD5 digests as lowercase hex strings, either streamed from a file or taken over a
 * string's bytes. Both paths pad each byte to two hex digits so that leading zeros are kept.
 */
package com.norbelia.total.utils

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Md5Utils {
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun getFileMD5(file: File): String {
        // A missing file gives "" instead of an exception.
        if (!file.exists()) {
            return ""
        }
        val md5 = MessageDigest.getInstance("MD5")
        val fis = FileInputStream(file)
        // The file is read in 10240-byte chunks, and only the len bytes actually read go into the
        // digest, so memory use stays the same for any file size.
        val buffer = ByteArray(10240)
        var len: Int
        while (fis.read(buffer).also { len = it } != -1) {
            md5.update(buffer, 0, len)
        }
        fis.close()
        val bytes = md5.digest()
        return bytes.joinToString(separator = "") { byte -> byteToHex(byte).toString() }
    }

    // 将单个字节格式化为两位小写十六进制
    fun byteToHex(b1: Byte): CharSequence {
        // %02x prints a negative Byte as its unsigned value, so -1 gives "ff" and 10 gives "0a".
        val hex: CharSequence = String.format("%02x", b1)
        return hex
    }

    companion object {
        fun encode(password: String): String {
            try {
                //确定计算方法
                val md5 = MessageDigest.getInstance("MD5")
                // Kotlin's toByteArray encodes the string as UTF-8.
                val bytes = md5.digest(password.toByteArray())

                //加密后的字符串
                val buffer = StringBuffer()
                for (byte in bytes) {
                    //把每一个byte 做一个与运算 0xff
                    var str = Integer.toHexString(0xFF and byte.toInt())
                    if (str.length < 2) {
                        //补0
                        str = "0$str"
                    }
                    buffer.append(str)
                }
                return buffer.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            // Reached only when MD5 is unavailable, in which case the result is "".
            return ""
        }
    }
}
