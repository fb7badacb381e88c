/*
 * Draws a rounded chip showing items[index]. Tapping it writes that city name into the shared
 * inputCityText state, so whatever reads that state sees the tapped city. Taps are ignored while
 * isValidating is true.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Renders one tappable city chip for a lazy list; the Int argument is the item index.
 */
class CityListItemContent(
    private val items: List<String>,
    private val isValidating: Boolean,
    private val inputCityText: MutableState<String>,
    ) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
            // items[index] throws IndexOutOfBoundsException unless index is in 0 until items.size,
            // so the caller must pass indices of this same items list.
            val city: String = items[index]
            val shape: RoundedCornerShape = RoundedCornerShape(16.dp)
            val color: Color = MaterialTheme.colorScheme.surfaceVariant

            // Clipping before clickable keeps the touch ripple inside the 16dp rounded corners.
            val modifier: Modifier = Modifier
                .clip(shape)

            Surface(
                modifier = modifier.clickable(enabled = !isValidating, onClick = { inputCityText.value = city }),

                shape = shape,
                color = color,
            ) {
                val modifier = Modifier
                    .padding(horizontal = 10.dp, vertical = 6.dp)
                val typography: Typography = MaterialTheme.typography

                Text(
                    text = city,
                    modifier = modifier,
                    style = typography.bodySmall,
                )
            }
    }
}
