/*
 * Invoking it replaces the shared text state with the preset's description, discarding any earlier
 * text.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableState

internal class ApplyPresetDescriptionAction(
    private val preset: RolePreset,
    private val text: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        text.value = preset.description
    }
}
