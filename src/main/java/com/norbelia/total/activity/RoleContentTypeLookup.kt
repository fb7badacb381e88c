/*
 * Turns an item-level content-type function into a lookup by index over a fixed list.
 */
package com.norbelia.total.activity

@Suppress("UNUSED")
internal class RoleContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
