/*
 * Index-to-value function that looks up the item at index and always returns null.
 */
package com.norbelia.total.activity

import com.norbelia.total.bean.AdminParams

class ItemsIndexedNoKey(private val items: MutableList<AdminParams>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
