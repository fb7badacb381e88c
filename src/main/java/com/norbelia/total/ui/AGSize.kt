/*
 * Adds a square Spacer of size dp, so it can gap rows and columns alike.
 */
package com.norbelia.total.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SizeBox(size: Int) {
    Spacer(modifier = Modifier.size(size.dp))
}
