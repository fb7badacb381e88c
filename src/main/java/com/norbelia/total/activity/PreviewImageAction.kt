/*
 * Stores the clicked image URL in shared state, replacing any URL previously held for preview.
 */
package com.norbelia.total.activity

import androidx.compose.runtime.MutableState

internal class PreviewImageAction(
    private val previewImageUrl: MutableState<String?>
) : (String) -> Unit {
    override fun invoke(imageUrl: String) {
        previewImageUrl.value = imageUrl
    }
}
