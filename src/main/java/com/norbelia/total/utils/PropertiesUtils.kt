/*
 * Returns a localized string from a ResourceBundle for the default locale; a missing bundle or key
 * throws MissingResourceException.
 */
package com.norbelia.total.utils

import java.util.Locale
import java.util.ResourceBundle

object PropertiesUtils {

    fun getValueByKey(propertyBaseName: String, key: String): String {
        val locale = Locale.getDefault()
        val propertyBundle = ResourceBundle.getBundle("$propertyBaseName", locale)
        return propertyBundle.getString(key)
    }

}
