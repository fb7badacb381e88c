/*
 * Renders a list row with a bold title, an optional subtitle, an optional leading icon and a
 * trailing switch. Tapping the row or the switch reports the toggled value through the same
 * callback. The caller owns the checked state: the row stores none, so the switch changes on
 * screen only when the caller passes a new checked value back. Each private helper fills one slot
 * of the ListItem and draws nothing when its input is absent.
 */
package com.norbelia.total.ui.compose

import android.text.TextUtils
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ListItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun AGSwitchItems(
    @StringRes title: Int,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    @DrawableRes icon: Int? = null,
    singleLineSecondaryText: Boolean = true,
    overlineText: (@Composable () -> Unit)? = null,
    subtitle: String = "",
) {
    ListItem(
        modifier = modifier.clickable {
            // A row tap sends the inverse of the current value, the same value the Switch reports,
            // so both paths share one handler.
            onCheckedChange(!checked)
        },
        icon = {
            leadingIcon(icon)
        },
        singleLineSecondaryText = singleLineSecondaryText,
        overlineText = overlineText,
        text = {
            titleText(title)
        },
        secondaryText = {
            subtitleText(subtitle)
        },
        trailing = {
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    )

}

@Composable
private fun leadingIcon(@DrawableRes icon: Int?) {
    // A null icon leaves the slot empty; the icon has no content description.
    if (icon != null) {
        Icon(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.size(30.dp),
            tint = MaterialTheme.colors.primary
        )
    }
}

@Composable
private fun titleText(@StringRes title: Int) {
    Text(
        text = stringResource(title),
        style = TextStyle(fontWeight = FontWeight.Bold)
    )
}

@Composable
private fun subtitleText(subtitle: String) {
    // An empty subtitle, the default, draws no Text.
    if (!TextUtils.isEmpty(subtitle)) {
        Text(
            text = subtitle,
            style = TextStyle(fontWeight = FontWeight.Normal)
        )
    }
}
