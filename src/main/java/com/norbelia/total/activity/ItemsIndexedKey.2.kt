/*
 * Supplies a lazy-list key for an index by passing the index and its AdminParams item to key.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AdminParams

class ItemsIndexedKey(
    private val key: ((Int, item: AdminParams) -> Any)?,
    private val items: MutableList<AdminParams>
) : (Int) -> Any {
    override fun invoke(it: Int) = key!!(it, items[it])
}
