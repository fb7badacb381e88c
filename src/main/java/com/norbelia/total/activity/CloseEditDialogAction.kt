/*
 * Invoking it hides the edit dialog by setting the shared visibility flag to false.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableState

internal class CloseEditDialogAction(
    private val showEditDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showEditDialog.value = false
    }
}
