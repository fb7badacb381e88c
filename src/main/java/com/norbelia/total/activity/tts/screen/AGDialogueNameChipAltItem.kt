/*
 * Draws an assist chip for the role at a lazy-list index, with AGDialogueNameAltAction as click
 * handler and AGDialogueNameAltLabel as label.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.norbelia.total.bean.tts.AGRoleProfileBean
import com.norbelia.total.viewmodel.AGTTSViewModel

internal class AGDialogueNameChipAltItem(
    private val items: List<AGRoleProfileBean>,
    private val viewModel: AGTTSViewModel,
) {
    @Suppress("AssignedValueIsNeverRead")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val role = items[index]
        // onClick is remembered per viewModel and role, so recompositions reuse one action object
        // until either of them changes.
        AssistChip(
            onClick = remember(viewModel, role) {
                AGDialogueNameAltAction(viewModel, role)
            },
            label = {
                AGDialogueNameAltLabel(role)
            },
        )
    }
}
