/*
 * Models a message piece as either plain text or language-tagged code.
 */
package com.norbelia.total.activity

sealed class MessagePart {
    data class Text(val content: String) : MessagePart()
    data class Code(val language: String, val content: String) : MessagePart()
}
