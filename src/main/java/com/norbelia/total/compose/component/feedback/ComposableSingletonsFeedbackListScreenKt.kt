/*
 * Provides a fixed Add icon for use as slot content on the feedback list screen, labelled for
 * screen readers by the add_feedback string.
 */
package com.norbelia.total.compose.component.feedback

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norbelia.total.R

internal val addIcon: @Composable () -> Unit = {
    Icon(
        Icons.Default.Add, stringResource(R.string.add_feedback)
    )
}
