package com.norbelia.total.activity.order

import com.norbelia.total.bean.GoodsOrder

class IndexedItemContentType(
    private val items: List<GoodsOrder>
) : (Int) -> Any? {
    // Every item shares the default (null) content type; the lookup still checks the index.
    override fun invoke(index: Int): Any? {
        // The unused read still throws if the index is outside items.
        items[index]
        return null
    }
}
