/*
 * Shows a LiveData list of AGUILang as a lazily built column, one LanguageItem per entry, and
 * passes each item the shared click callback.
 */
package com.norbelia.total.activity.ui.list

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.lifecycle.asFlow
import androidx.lifecycle.LiveData

import com.norbelia.total.bean.AGUILang

import unnamed.LanguageItem

@Composable
fun LanguageList(data: LiveData<List<AGUILang>>, onItemClick: (AGUILang) -> Unit) {
    // The Flow is remembered per LiveData instance. The list is empty until the LiveData delivers
    // its first value.
    val items by remember(data) { data.asFlow() }.collectAsState(emptyList())
    LazyColumn {
        // Rows are addressed by index only, with no stable keys.
        items(items.size) { index ->
            LanguageItem(item = items[index], onItemClick)
        }
    }
}
