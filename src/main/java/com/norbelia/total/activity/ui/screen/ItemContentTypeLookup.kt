/*
 * Maps a list index to a content type by applying contentType to items[index].
 */
package com.norbelia.total.activity.ui.screen

class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
    ) : Function1<Int, Any?> {
    public override operator fun invoke(index: Int): Any? = contentType(items[index])
}
