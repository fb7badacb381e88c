package com.norbelia.total.utils

import com.norbelia.total.bean.AdminParams

/** The admin parameters cached from the server, or null before the first fetch. */
object AdminConfig {
    val params: AdminParams?
        get() = AnGuoParams.getNetWorkParams()
}
