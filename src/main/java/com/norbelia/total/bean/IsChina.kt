/*
 * Holds one flag that defaults to true when not supplied.
 */
package com.norbelia.total.bean

data class IsChina(val isFromChina: Boolean = true)
