package com.norbelia.total.hander

import timber.log.Timber

/**
 * Planting this tree turns every Timber call into a no-op.
 */
class ReleaseTree : Timber.Tree() {
    // Release builds discard all log output.
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    }
}
