/*
 * Names the five modes a login sheet can switch between.
 */
package com.norbelia.total.bottomsheet

enum class LoginMode {
    PASSWORD,
    SMS,
    REGISTER,
    FORGOT_PASSWORD,
    QR_CODE
}
