/*
 * Four composables with empty bodies, two needing a RowScope receiver; calling any of them emits
 * no UI.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

@Composable
fun RowScope.backTrailingSlot() {
}

@Composable
fun RowScope.backLeadingSlot() {
}

@Composable
fun backIconSlot() {
}

@Composable
fun backActionSlot() {
}
