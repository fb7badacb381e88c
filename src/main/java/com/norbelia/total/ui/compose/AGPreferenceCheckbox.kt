/*
 * A settings-style preference row that shows an optional checkbox, an optional 30dp icon, a bold
 * title and an optional summary. The caller owns the checked state. The row stores nothing and
 * only reports the requested new value through onCheckedChange, so the display changes only when
 * the caller passes a new checked value. A tap anywhere on the row sends the inverse of the
 * current value, while a tap on the checkbox sends the checkbox's own new value.
 */
package com.norbelia.total.ui.compose

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.ui.SizeBox

@Composable
fun AGPreferenceCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    title: String,
    summary: String? = null,
    hideCheckbox: Boolean = false, // 添加一个可选参数来控制是否隐藏 Checkbox
    icon: Int? = null // 添加一个可选参数来显示图标
) {
    // Padding is applied before clickable, so the clickable area is the content inside the 8dp
    // vertical padding, and taps in that band do not toggle.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.surface)
            .padding(horizontal = 0.dp, vertical = 8.dp)
            .clickable(onClick = { onCheckedChange(!checked) }),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With the checkbox hidden, the row's click still calls onCheckedChange, so the row stays
        // a toggle with no visible box.
        if (hideCheckbox == false) {
            Checkbox(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
        // The icon is a drawable resource id. Its null content description leaves it out of
        // accessibility announcements.
        if (icon != null) {
            SizeBox(3)
            Image(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(30.dp)
            )
        }
        Column(
            modifier = Modifier.padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title,
                color = MaterialTheme.colors.onSurface,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold // 使用 Bold 来加粗标题
                )
            )
            // The summary and its spacer appear only for a non-empty string, so null and "" give
            // the same layout with just the title.
            summary?.let {
                if (!TextUtils.isEmpty(it)) {
                    SizeBox(3)
                    Text(
                        text = it,
                        color = MaterialTheme.colors.onSurface.copy(alpha = 0.8f),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal
                        )
                    )
                }
            }
        }
    }
}
