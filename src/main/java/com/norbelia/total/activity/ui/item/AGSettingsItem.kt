/*
 * Draws one tappable settings row from an AGAboutBean: a rounded card whose opacity comes from
 * bean.alpha and whose tap calls bean.onClick. Inside, a row places the bean's icon on a tinted
 * square, then the title and an optional subtitle, then a trailing chevron. The icon's colour
 * filter is picked from the icon resource id and the current theme before the image is drawn. All
 * colours come from the Material 3 colour scheme, except the dark-theme test, which reads the
 * Material 2 theme.
 */
package com.norbelia.total.activity.ui.item

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.norbelia.total.R
import com.norbelia.total.bean.AGAboutBean

/**
 * Modifier order matters: the caller's modifier is applied first, then alpha fades the whole card,
 * padding adds an outer margin, and clip comes before clickable so the press ripple stays inside
 * the rounded corners and the margin does not react to taps.
 */
@Composable
fun AGSettingsItem(
    bean: AGAboutBean,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .alpha(bean.alpha)
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable { bean.onClick() },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 1.dp, pressedElevation = 3.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reads isLight from the Material 2 theme, not the Material 3 scheme. If no Material 2
            // theme is provided above this item, its default colours are light, so this evaluates
            // to false.
            val isDarkTheme = !androidx.compose.material.MaterialTheme.colors.isLight
            // Monochrome icons are tinted so they stay visible on a dark surface
            val colorFilter = when {
                // This case is checked first, so the scan icon always gets the primary tint, in
                // light and dark themes alike.
                bean.iconId == R.drawable.ic_scan_white ->
                    ColorFilter.tint(color = MaterialTheme.colorScheme.primary)

                // These listed icons are tinted with onSurface at 85% opacity only in dark theme.
                // In light theme the filter is null and they are drawn with their own colours, as
                // is any icon not listed.
                bean.iconId == R.mipmap.share_dark
                        || bean.iconId == R.mipmap.change_email
                        || bean.iconId == R.mipmap.forget
                        || bean.iconId == R.mipmap.change_phone
                        || bean.iconId == R.mipmap.setting_1
                        || bean.iconId == R.drawable.youth_mode ->
                    if (isDarkTheme) ColorFilter.tint(color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.85f))
                    else null

                else -> null
            }
            // A 40dp square with an 8% primary background frames the 24dp icon, leaving 8dp of
            // tint visible on each side.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.08f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = bean.iconId),
                    contentDescription = bean.text,
                    modifier = Modifier.size(24.dp),
                    colorFilter = colorFilter
                )
            }
            // weight(1f) gives the text column all the width the icon and chevron don't use, which
            // pushes the chevron to the trailing edge.
            Column(
                modifier = Modifier
                    .padding(start = 14.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = bean.text,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
                // With an empty subText, neither the spacer nor the second line is emitted, so the
                // row shows only the title.
                if (bean.subText.isNotEmpty()) {
                    Spacer(modifier = Modifier.size(2.dp))
                    // The subtitle is limited to one line and ends with an ellipsis, so long text
                    // does not change the row height.
                    Text(
                        text = bean.subText,
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
            // The chevron is drawn at 50% of onSurfaceVariant and carries the same content
            // description as the icon.
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = bean.text,
                modifier = Modifier.size(20.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
            )
        }
    }
}
