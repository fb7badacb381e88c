/*
 * Sign-out event whose type field defaults to the string sign_out.
 */
package com.norbelia.total.bean

data class SignOut(val type: String = "sign_out")
