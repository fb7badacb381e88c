/*
 * Pairs a language code, display text and Locale; only select is mutable, defaulting to false.
 */
package com.norbelia.total.bean

import java.util.Locale

data class AGUILang(
    val langIsoCode: String,
    val showLangText: String,
    val locale: Locale,
    var select: Boolean = false,
)
