/*
 * Maps a list index to a key by applying the key lambda to that item.
 */
package com.norbelia.total.activity

private class AGInviteItemsKeyWrapper(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
