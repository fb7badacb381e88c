/*
 * Supplies a bold, localized select label; as a RowScope extension it can only be called where a
 * RowScope receiver is in scope.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.norbelia.total.R

@Composable
fun RowScope.renderSelectLabel() = Text(
    text = stringResource(R.string.ag_common_select),
    fontWeight = FontWeight.Bold
)
