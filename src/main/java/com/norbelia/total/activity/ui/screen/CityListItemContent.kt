package com.norbelia.total.activity.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Renders one tappable city chip for a lazy list; the Int arguments are the item index and change
 * bits.
 */
class CityListItemContent(
    private val items: List<String>,
    private val isValidating: Boolean,
    private val inputCityText: MutableState<String>,
    ) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    public override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        var dirty: Int = changed
        // Record whether the scope and index changed so the item can be skipped when nothing did
        if (changed and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Runs the body unless the masked bits equal 146, meaning scope and index were both
        // reported unchanged; otherwise the previous output is kept.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // index must lie within items, else this throws IndexOutOfBoundsException.
            val city: String = items[index]
            // Must stay balanced with endReplaceGroup below on every path through the body.
            composer.startReplaceGroup(-942875348)
            val shape: RoundedCornerShape = RoundedCornerShape(16.dp)
            val color: Color = MaterialTheme.colorScheme.surfaceVariant

            val modifier: Modifier = Modifier
                .clip(shape)

            // Taps are ignored while validating; a tap only copies the city into the input text
            // and does not select it.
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
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
