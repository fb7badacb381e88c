package com.norbelia.total.utils

/** Sign-in helpers' shared types. */
object AuthUtils {
    /** Why a sign-in failed: the provider's code and its message. */
    data class Error(val code: Int, val message: String?)
}
