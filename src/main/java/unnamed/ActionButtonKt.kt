/*
 * Draws a rounded, shadowed Material button whose row holds an optional icon, a bold label and an
 * optional suffix in parentheses, followed by a fixed gap. ActionButtonRes only turns a string
 * resource into the label and passes every other argument on to ActionButton, which does all the
 * drawing.
 */
package com.norbelia.total.ui.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ActionButtonRes(
    @StringRes resId: Int,
    suffix: String = "",
    icon: ImageVector? = null,
    onClick: () -> Unit
) {
    // Named arguments are needed because ActionButton takes onClick before suffix and icon.
    ActionButton(
        stringResource(id = resId),
        onClick = onClick,
        suffix = suffix,
        icon = icon
    )
}

@Composable
fun ActionButton(
    text: String,
    onClick: () -> Unit,
    suffix: String = "",
    icon: ImageVector? = null
) {
    val shape = RoundedCornerShape(8.dp)
    // The background uses onSecondary and the content uses secondary, so the label and icon are
    // drawn in the theme's secondary colour.
    Button(
        onClick = onClick,
        modifier = Modifier
            .padding(8.dp)
            .shadow(4.dp, shape = shape), // 阴影效果
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = MaterialTheme.colors.onSecondary,
            contentColor = MaterialTheme.colors.secondary
        )
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no icon the label starts at the left edge, because the 8 dp spacer is added
            // only along with the icon.
            if (icon != null) {
                Icon(
                    modifier = Modifier.size(24.dp),
                    imageVector = icon,
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(8.dp))
            }
            Text(
                text = text,
                style = MaterialTheme.typography.button.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            // If suffix is "3", this shows （3） in full-width parentheses at 14 sp beside the 16 sp
            // bold label.
            if (suffix.isNotEmpty()) {
                // 显示后缀
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = "（${suffix}）",
                    style = MaterialTheme.typography.button.copy(fontSize = 14.sp)
                )
            }
        }
    }

    // This spacer lies outside the Button, so it adds an 8 dp gap after the button in the caller's
    // layout.
    Spacer(modifier = Modifier.height(8.dp))
}
