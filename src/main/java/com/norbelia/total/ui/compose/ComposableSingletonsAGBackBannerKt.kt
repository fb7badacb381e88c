/*
 * Two RowScope composables with empty bodies; calling either inside a Row emits no UI.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
fun RowScope.backBannerTrailingSlot() {
}

@Composable
fun RowScope.backBannerLeadingSlot() {
}
