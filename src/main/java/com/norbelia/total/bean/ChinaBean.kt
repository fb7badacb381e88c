/*
 * Serializable holder of the single isChina flag, false unless set.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class ChinaBean(
        val isChina: Boolean = false
) : Serializable
