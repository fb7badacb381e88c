/*
 * Wraps one dialogue entry, chosen by its list position, in a rounded full-width card in the
 * theme's surface color, and hands the card body to AGDialogueItemContent. The constructor holds
 * the list, view model, activity and two mutable index states, so a lazy list can call one
 * instance per item with just its index.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.tts.AGDialogueItemBean
import com.norbelia.total.viewmodel.AGTTSViewModel

/**
 * Both MutableState<Int?> values go unchanged to every item's content, so all cards drawn by one
 * instance share them.
 */
class AGDialogueModeItemContent(
    private val items: List<AGDialogueItemBean>,
    private val viewModel: AGTTSViewModel,
    private val roleEditTargetIndex: MutableState<Int?>,
    private val activity: AGBaseActivity,
    private val customPauseIndex: MutableState<Int?>
) {

    // Shows the dialogue entry at the given position as a full-width card
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // Reads the list directly, so index must lie in 0 until items.size or this throws
        // IndexOutOfBoundsException.
        val bean = items[index]

        val shape = RoundedCornerShape(12.dp)
        // The color is read from MaterialTheme during composition, so the card follows theme
        // changes on recomposition.
        val cardColors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        )

        val ui = Modifier
            .fillMaxWidth()

        // The index is passed on together with the bean taken from that position.
        Card(
            modifier = ui,
            shape = shape, colors = cardColors,
            content = {
                AGDialogueItemContent(
                    bean, viewModel, index, roleEditTargetIndex, activity,
                    customPauseIndex
                )
            })
    }
}
