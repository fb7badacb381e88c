/*
 * Adds a blank square gap whose width and height both equal the given size, 1 dp unless another
 * size is passed.
 */
package com.norbelia.total.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun AGSpacer(space: Dp = 1.dp) {
    Spacer(modifier = Modifier.size(space))
}
