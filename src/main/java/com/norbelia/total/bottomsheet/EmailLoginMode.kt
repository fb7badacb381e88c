/*
 * Names the three modes of the email login sheet.
 */
package com.norbelia.total.bottomsheet

enum class EmailLoginMode {
    LOGIN,
    REGISTER,
    FORGOT_PASSWORD,
}
