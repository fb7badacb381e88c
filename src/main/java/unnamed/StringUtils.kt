package unnamed

/** Small string checks used by the network headers, the login flows and the phone forms. */
object StringUtils {
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** The digits of a phone number as a number, or null when the text is not all digits. */
    fun parseNumberOrNull(text: String?): Long? =
        text?.trim()?.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }?.toLongOrNull()
}
