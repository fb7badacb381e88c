package com.norbelia.total.utils

/** Input checks with regular expressions. */
object RegularUtils {
    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** A mainland China mobile number: 11 digits starting 13 to 19. */
    fun validatePhone(phone: String?): Boolean = phone != null && PHONE.matches(phone.trim())
}
