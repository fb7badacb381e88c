package com.norbelia.total.config

import com.norbelia.total.AGBase

/** The framework's build-time switches, read by the network layer. */
object AnGuoConfig {
    fun isDebug(): Boolean = AGBase.mDebug
}
