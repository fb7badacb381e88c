package com.norbelia.total.utils

import java.io.PrintWriter
import java.io.StringWriter
import java.security.MessageDigest

/** Text forms of a throwable for crash records. */
object ExceptionUtils {
    /** The full stack trace, causes included, as printed by printStackTrace. */
    fun getStackTrace(e: Throwable): String {
        val writer = StringWriter()
        PrintWriter(writer).use { e.printStackTrace(it) }
        return writer.toString()
    }

    /**
     * An MD5 that groups crashes of one kind: the root cause's class and its top frames, without
     * the message (which often holds changing values).
     */
    fun getErrorSignature(e: Throwable): String {
        var root = e
        while (root.cause != null && root.cause !== root) root = root.cause!!
        val key = buildString {
            append(root.javaClass.name)
            root.stackTrace.take(5).forEach {
                append('|').append(it.className).append('.').append(it.methodName).append(':').append(it.lineNumber)
            }
        }
        return MessageDigest.getInstance("MD5").digest(key.toByteArray())
            .joinToString("") { String.format("%02x", it) }
    }
}
