/*
 * Renders one preset as a selectable chip in a lazy list. The chip shows the preset name, and a
 * click writes the preset description into a shared MutableState. Selection is not stored on its
 * own: a chip counts as selected whenever the shared text equals its description. So typing text
 * that matches a description also highlights that chip, and presets with equal descriptions
 * highlight together.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class RoleEditItemContent(
    private val items: List<RolePreset>,
    private val textState: MutableState<String>,
) {
    @Suppress("UNUSED_PARAMETER")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be in 0 until items.size, or this throws.
        val preset = items[index]
        val isSelected = textState.value == preset.description
        val cardShape = RoundedCornerShape(16.dp)
        // Selected chips get the primary colour at 10% alpha and a primary border. Others get
        // surfaceVariant with a transparent border, so the 1.dp border is always drawn and only
        // its colour changes.
        val cardColor = if (isSelected) {
            MaterialTheme.colorScheme.primary.copy(alpha = 0.1f)
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        }
        val borderColor = if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent
        // Selecting a preset puts its description into the edited text
        val itemClick = remember(preset) { { textState.value = preset.description } }
        Surface(
            modifier = Modifier
                .height(32.dp)
                .clickable(onClick = itemClick),
            shape = cardShape,
            color = cardColor,
            border = BorderStroke(1.dp, borderColor),
        ) {
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.padding(horizontal = 12.dp),
            ) {
                Text(
                    text = preset.name,
                    style = MaterialTheme.typography.labelSmall,
                    color = if (textState.value == preset.description) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                )
            }
        }
    }
}
