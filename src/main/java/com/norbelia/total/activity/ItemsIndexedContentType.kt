package com.norbelia.total.activity

import com.norbelia.total.bean.AGAiChatMessage

class ItemsIndexedContentType(
    private val items: List<AGAiChatMessage>
) : (Int) -> Any? {
    // The items have no content type; the item is still read at the index
    override fun invoke(index: Int): Any? {
        // An index outside items throws here, the same as for the key.
        items[index]
        return null
    }
}
