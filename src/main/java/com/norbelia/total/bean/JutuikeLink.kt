/*
 * Serializable link record for one activity, with web and app fields; only we_app_info may be
 * null.
 */
package com.norbelia.total.bean

import java.io.Serializable

data class JutuikeLink(
    val act_id: Int = 0,
    val act_name: String = "",
    val h5: String = "",
    val long_h5: String = "",
    val mini_code: String = "",
    val we_app_id: String = "",
    val we_page_path: String = "",
    val original_id: String = "",
    val we_app_info: JutuikeWeAppInfo? = null,
) : Serializable
