package com.norbelia.total.utils

/** Feature gates from the admin parameters. */
object FeatureUtils {
    /**
     * True when this build's channel is in the admin params' alias list: such channels get the
     * restricted feature set (e.g. no download of other apps).
     */
    fun isRestricted(): Boolean = AnGuoParams.getNetParamsByAlias()
}
