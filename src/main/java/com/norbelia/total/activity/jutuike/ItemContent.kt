/*
 * Renders one grid cell by casting the item at the index to the bean JutuikeActivity and drawing
 * it with the activity's JutuikeItemCard.
 */
package com.norbelia.total.activity.jutuike

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.norbelia.total.bean.JutuikeEntry

// Grid cell: shows one activity card and reports clicks together with the current entry.
class ItemContent(private val items: List<Any>, private val activity: JutuikeActivity, private val onItemClick: (com.norbelia.total.bean.JutuikeActivity, JutuikeEntry) -> Unit, private val entryDelegate: MutableState<JutuikeEntry>) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast throws ClassCastException for any other element type, so items must hold only
        // these beans.
        val item = items[index] as com.norbelia.total.bean.JutuikeActivity
        activity.JutuikeItemCard(
            item,
            onClick = { onItemClick(item, entryDelegate.value) }
        )
    }
}
