/*
 * Maps a grid index to the key of the item at that position.
 */
package com.norbelia.total.activity.jutuike

class ItemKeyAt(private val key: Function1<Any, Any>, private val items: List<Any>) :
    Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
