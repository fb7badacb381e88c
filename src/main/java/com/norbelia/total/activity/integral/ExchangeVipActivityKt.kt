/*
 * Draws three fixed, stateless header pieces with Material 3 and app resources: a 44 dp mipmap
 * image, a bold label and a filled back arrow. The label and arrow both use the theme's onSurface
 * color. None of them takes parameters, so the caller adds layout, spacing and click handling
 * around them.
 */
package com.norbelia.total.activity.integral

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.norbelia.total.R

@Composable
fun drawVipImage() {
    // With a null contentDescription, accessibility services skip the image as decorative.
    Image(
        painter = painterResource(id = R.mipmap.vip),
        contentDescription = null,
        modifier = Modifier.size(44.dp),
    )
}

@Composable
fun drawExchangeMemberText() {
    Text(
        text = stringResource(id = R.string.integral_exchange_member),
        color = MaterialTheme.colorScheme.onSurface,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
private fun drawExchangeVipBackIcon() {
    Icon(
        imageVector = Icons.Filled.ArrowBack,
        contentDescription = null,
        tint = MaterialTheme.colorScheme.onSurface,
    )
}
