package com.norbelia.total.utils

/** The user's points balance from the last server answer. */
object IntegralUtils {
    private const val KEY = "ag_integral_total"

    fun saveIntegral(total: Number?) {
        MMKVUtils.put(KEY, total?.toLong())
    }
}
