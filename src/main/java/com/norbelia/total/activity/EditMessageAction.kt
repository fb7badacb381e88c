/*
 * Saves edited text for the message at the index fixed at construction, then closes the edit
 * dialog; if updateMessage throws, the dialog stays open.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableState
import com.norbelia.total.viewmodel.AGAiViewModel

internal class EditMessageAction(
    private val viewModel: AGAiViewModel,
    private val index: Int,
    private val showEditDialog: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(newContent: String) {
        viewModel.updateMessage(index, newContent)
        showEditDialog.value = false
    }
}
