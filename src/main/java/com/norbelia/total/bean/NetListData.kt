/*
 * One page of items, with has_more as an integer flag that defaults to zero.
 */
package com.norbelia.total.bean

import java.util.ArrayList

data class NetListData<T>(
    val list: ArrayList<T>,
    val has_more: Int = 0                // 是否有更多
)
