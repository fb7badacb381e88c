/*
 * Shows a text button with a drop-down arrow that opens a menu of string options. Picking an
 * option passes it to the callback and closes the menu.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment

@Composable
fun AGSelect(
    list: List<String>, text: String, onSelected: (item: String) -> Unit
) {
    // Remembered across recompositions and starts closed. Only the button opens it; a dismiss or a
    // pick closes it.
    val expanded = remember { mutableStateOf(false) }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }) {
            // An empty list opens an empty menu. Duplicate strings give separate items that report
            // the same value.
            list.forEach { item ->
               DropdownMenuItem(onClick = {
                    onSelected(item)
                    expanded.value = false
                }) {
                    Text(text = item)
                }
            }
        }
        TextButton(onClick = { expanded.value = true }) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the caller's text rather than the picked item, so the label changes only
                // when the caller passes a new text.
                Text(text = text)
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = null, tint = MaterialTheme.colors.primary
                )
            }

        }
    }
}
