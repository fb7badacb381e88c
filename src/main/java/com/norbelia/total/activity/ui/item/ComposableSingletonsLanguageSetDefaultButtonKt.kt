/*
 * Defined as a RowScope extension, so it can only be called inside a Row content lambda, such as a
 * button's content.
 */
package com.norbelia.total.activity.ui.item

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.norbelia.total.R

@Composable
internal fun RowScope.renderSetDefaultText() {
    Text(text = stringResource(R.string.set_current_language_as_default))
}
