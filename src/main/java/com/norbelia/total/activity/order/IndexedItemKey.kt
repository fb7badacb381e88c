/*
 * Adapts a key function taking position and order into a lookup by index alone, over a fixed list.
 */
package com.norbelia.total.activity.order

import com.norbelia.total.bean.GoodsOrder

class IndexedItemKey(
    private val key: (Int, GoodsOrder) -> Any,
    private val items: List<GoodsOrder>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
