/*
 * Renders one full-width notice in the primary-container colours with 8 dp rounded corners,
 * choosing its text by an exact match on the channel name.
 */
package com.norbelia.total.ui.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.norbelia.total.R

/**
 * Says where the last verification code went: the WeChat official account for "wechat_mp",
 * SMS for any other channel.
 */
@Composable
fun AGVerifyCodeDeliveryBanner(targetName: String) {
    // The comparison is exact and case-sensitive, so "WeChat_MP", " wechat_mp" or an empty name
    // all get the SMS text.
    Text(
        text = stringResource(
            if (targetName == "wechat_mp") R.string.wechat_code_sent_to_mp_notice else R.string.send_sms_success
        ),
        color = MaterialTheme.colorScheme.onPrimaryContainer,
        style = MaterialTheme.typography.bodySmall,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp)
    )
}
