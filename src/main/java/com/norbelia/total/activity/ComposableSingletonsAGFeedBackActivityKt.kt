/*
 * Supplies three pieces of the feedback screen, themed through Material 2 colors and typography
 * rather than Material 3: a contact icon tinted onPrimary, a padded guide with a bold heading over
 * dimmer body text, and a bold submit label. The label is a RowScope extension, so it can only be
 * called inside a Row scope, such as a button's content.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R

@Composable
fun composeContactIcon() {
    Icon(
        painter = painterResource(R.mipmap.contact_white),
        contentDescription = stringResource(R.string.contact_customer_service),
        tint = MaterialTheme.colors.onPrimary,
    )
}

@Composable
fun composeFeedBackGuide() {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = stringResource(R.string.feed_back_guide),
            color = MaterialTheme.colors.onSurface,
            style = MaterialTheme.typography.subtitle1.copy(
                fontWeight = FontWeight.Bold
            ),
        )
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            text = stringResource(R.string.feed_back_guide_desc),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
            lineHeight = 20.sp,
            style = MaterialTheme.typography.body2,
        )
    }
}

@Composable
fun RowScope.composeSubmitLabel() {
    // There is no explicit style here, so the caller's LocalTextStyle applies, while the 17 sp
    // size and bold weight override it.
    Text(
        text = stringResource(R.string.submit),
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
    )
}
