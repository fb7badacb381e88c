/*
 * Adapts a per-item content-type function to an index lookup into items.
 */
package com.norbelia.total.activity.jutuike

class ItemContentType(private val contentType: Function1<Any, Any?>, private val items: List<Any>) : Function1<Int, Any?> {
    override fun invoke(p0: Int): Any? = contentType.invoke(items[p0])
}
