/*
 * Composable with an empty body; calling it adds nothing to the composition.
 */
package com.norbelia.total.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun AGBannerAd(
    modifier: Modifier = Modifier,
    index: Int = 0
) {
}
