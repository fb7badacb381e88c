/*
 * Looks up a string resource, returning the fallback whenever the lookup throws.
 */
package com.norbelia.total.bean.tts

import com.norbelia.total.AGBase

internal fun safeTtsStr(resId: Int, fallback: String = ""): String = runCatching {
    AGBase.mContext.getString(resId)
}.getOrDefault(fallback)
