/*
 * Turns a per-item span function into the index-based form a lazy grid calls, looking items up by
 * position.
 */
package com.norbelia.total.activity.jutuike

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpan(private val span: Function2<LazyGridItemSpanScope, Any, GridItemSpan>, private val items: List<Any>) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Delegates to spanAt, which can also be called directly; an index outside items throws.
     */
    override fun invoke(p0: LazyGridItemSpanScope, p1: Int): GridItemSpan = spanAt(p0, p1)

    fun spanAt(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span.invoke(scope, items[index])
}
