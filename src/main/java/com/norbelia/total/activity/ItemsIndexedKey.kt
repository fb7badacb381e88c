/*
 * Looks up the item at an index and hands both to the key function to produce that row's key.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AGAiChatMessage

class ItemsIndexedKey(
    private val key: (Int, AGAiChatMessage) -> Any,
    private val items: List<AGAiChatMessage>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
