/*
 * Draws an assist chip for the role at a lazy-list index; clicking runs
 * AGDialogueRoleChipAltAction with the view model, targetIndex, that role and the shared
 * roleEditTargetIndex state.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.AssistChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.norbelia.total.bean.tts.AGRoleProfileBean
import com.norbelia.total.viewmodel.AGTTSViewModel

internal class AGDialogueRoleChipAltItem(
    private val items: List<AGRoleProfileBean>,
    private val viewModel: AGTTSViewModel,
    private val targetIndex: Int,
    private val roleEditTargetIndex: MutableState<Int?>,
) {
    @Suppress("AssignedValueIsNeverRead")
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val role = items[index]
        // onClick is remembered per viewModel, targetIndex and role; roleEditTargetIndex is not a
        // key, so passing a new state holder alone does not rebuild the action.
        AssistChip(
            onClick = remember(viewModel, targetIndex, role) {
                AGDialogueRoleChipAltAction(viewModel, targetIndex, role, roleEditTargetIndex)
            },
            label = {
                AGDialogueRoleChipAltLabel(role)
            },
        )
    }
}
