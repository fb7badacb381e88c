/*
 * Maps a list index to a key by applying key to items[index].
 */
package com.norbelia.total.activity.ui.screen

class ItemKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
    ) : Function1<Int, Any?> {
    public override operator fun invoke(index: Int): Any? = key(items[index])
}
