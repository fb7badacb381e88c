/*
 * Holds a reusable composable that shows the localized cancel label at 15sp in a RowScope slot,
 * such as a Material button's content.
 */
package com.norbelia.total.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norbelia.total.R

internal val accountQRCodeCancelText: @Composable RowScope.() -> Unit = { Text(text = stringResource(id = R.string.cancel), fontSize = 15.sp) }
