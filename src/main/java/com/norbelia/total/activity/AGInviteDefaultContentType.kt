/*
 * A function object that ignores its argument and always returns null.
 */
package com.norbelia.total.activity

internal data object AGInviteDefaultContentType : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
