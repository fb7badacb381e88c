/*
 * Turns an item key function into a key lookup by index over items.
 */
package com.norbelia.total.activity

@Suppress("UNUSED")
internal class RoleKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
