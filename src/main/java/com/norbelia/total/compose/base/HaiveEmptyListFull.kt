/*
 * Shows a placeholder image for a list with no data, 120 dp wide and centred in its box, with the
 * "no more data" text as its content description. The full variant reuses it stretched to fill the
 * available space.
 */
package com.norbelia.total.compose.base

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norbelia.total.R

@Composable
fun AGEmptyList(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.mipmap.default_img_list),
            contentDescription = stringResource(R.string.no_more_data),
            modifier = Modifier
                .width(120.dp)
                .align(Alignment.Center)
        )
    }
}

@Composable
fun AGEmptyListFull(
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first, so any size it already sets limits how far fillMaxSize
    // can stretch.
    AGEmptyList(modifier = modifier.fillMaxSize())
}
