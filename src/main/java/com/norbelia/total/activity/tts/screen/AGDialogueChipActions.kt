package com.norbelia.total.activity.tts.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.norbelia.total.bean.tts.AGRoleProfileBean
import com.norbelia.total.viewmodel.AGTTSViewModel

/** Quick append with an existing role: a new line with its name and timbre. */
internal class AGDialogueNameAction(
    private val viewModel: AGTTSViewModel,
    private val role: AGRoleProfileBean
) : () -> Unit {
    override fun invoke() = viewModel.addLineWithRole(role)
}

/** Quick append with a preset: a new line that takes only the preset's name. */
internal class AGDialogueNameAltAction(
    private val viewModel: AGTTSViewModel,
    private val role: AGRoleProfileBean
) : () -> Unit {
    override fun invoke() {
        viewModel.addDialogueLine()
        viewModel.updateLineRoleName(viewModel.dialogueList.lastIndex, role.roleName)
    }
}

/** Role editor: gives the target line this role (name and timbre) and closes the editor. */
internal class AGDialogueModeScreenRoleEditAction(
    private val viewModel: AGTTSViewModel, private val targetIndex: Int,
    private val role: AGRoleProfileBean, private val roleEditTargetIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateLineRole(targetIndex, role)
        roleEditTargetIndex.value = null
    }
}

/** Role editor with a preset: renames the target line's role and closes the editor. */
internal class AGDialogueRoleChipAltAction(
    private val viewModel: AGTTSViewModel, private val targetIndex: Int,
    private val role: AGRoleProfileBean, private val roleEditTargetIndex: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        viewModel.updateLineRoleName(targetIndex, role.roleName)
        roleEditTargetIndex.value = null
    }
}

@Composable
internal fun AGDialogueNameLabel(role: AGRoleProfileBean) = Text(role.roleName)

@Composable
internal fun AGDialogueNameAltLabel(role: AGRoleProfileBean) = Text(role.avatarIcon + " " + role.roleName)

@Composable
internal fun AGDialogueRoleChipLabel(role: AGRoleProfileBean) = Text(role.roleName)

@Composable
internal fun AGDialogueRoleChipAltLabel(role: AGRoleProfileBean) = Text(role.avatarIcon + " " + role.roleName)
