/*
 * Invoking it shows the edit dialog by setting the shared visibility flag to true.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableState

internal class OpenEditDialogAction(
    private val showEditDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showEditDialog.value = true
    }
}
