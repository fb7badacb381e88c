/*
 * Serializable holder of an app id, original id and page path, all defaulting to empty.
 */
package com.norbelia.total.bean

data class JutuikeWeAppInfo(
    val app_id: String = "",
    val original_id: String = "",
    val page_path: String = ""
) : java.io.Serializable
