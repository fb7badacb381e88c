/*
 * Key function that ignores its item and always returns null.
 */
package com.norbelia.total.activity.ui.screen

object NullItemKey : Function1<Any?, Nothing?> {
    public override operator fun invoke(item: Any?): Nothing? = null
}
