/*
 * Draws a bordered card with a header line and two full-width buttons, stacked vertically, that
 * hand clicks straight to the caller's onVipLoginClick and onNormalLoginClick lambdas. The card
 * holds no state of its own. Every theme-dependent color is picked from one isLight flag. Fixed
 * contentDescription strings on the card and on both buttons let semantics-based lookups find
 * them.
 */
package com.norbelia.total.ui.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R

/**
 * 测试环境快速登录卡片。
 *
 * @param onVipLoginClick   点击 VIP 登录按钮回调
 * @param onNormalLoginClick 点击普通登录按钮回调
 */
@Composable
fun AGTestLoginCard(
    modifier: Modifier = Modifier,
    onVipLoginClick: () -> Unit,
    onNormalLoginClick: () -> Unit,
) {
    // Read once, this flag drives every light/dark color choice below. A change to the theme's
    // colors recomposes the card with the other palette.
    val isLight = MaterialTheme.colors.isLight

    // The caller's modifier comes first, so fillMaxWidth and the semantics tag are applied after
    // anything the caller passed. The amber border and elevation stay the same in both themes;
    // only the background switches.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .semantics { contentDescription = "ag_test_login_card" },
        shape = RoundedCornerShape(14.dp),
        backgroundColor = if (isLight) Color(0xFFFFF9E6) else Color(0xFF2E261A),
        // 琥珀色描边 + 2dp 阴影
        border = BorderStroke(1.dp, Color(0xFFFAAD14)),
        elevation = 2.dp,
    ) {
        // spacedBy(10.dp) puts a gap only between children: three children (header, VIP button,
        // normal button) give two 10dp gaps. The padding keeps them 14dp from the sides and 12dp
        // from the top and bottom edges.
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // 顶部 header：图标 + 标题 + 提示文案
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon and title are grouped in their own Row. The outer SpaceBetween then
                // treats them as one item: the group sits at the start and the tip text at the
                // end.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The icon has a fixed 14sp size, and the 4dp spacer separates it from the
                    // title that follows.
                    Text("🧪", fontSize = 14.sp)
                    Spacer(modifier = Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.test_env_ai_channel),
                        color = if (isLight) Color(0xFFD46B08) else Color(0xFFFFC069),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                // The tip takes the trailing slot of the header and uses a grey that is muted in
                // both themes.
                Text(
                    text = stringResource(R.string.test_env_direct_login_tip),
                    color = if (isLight) Color(0xFF8C8C8C) else Color(0xFFA6A6A6),
                    fontSize = 11.sp,
                )
            }

            // The primary button has no vertical content padding, so its height comes only from
            // the fixed 42dp.
            Button(
                onClick = onVipLoginClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .semantics { contentDescription = "test_vip_login_btn" },
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFFFA8C16),
                    contentColor = Color.White,
                ),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 1.dp,
                    pressedElevation = 3.dp,
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
            ) {
                // The star prefix is joined to the localized label at runtime. A label longer than
                // the button width is cut to one line with an ellipsis rather than wrapping inside
                // the 42dp height.
                Text(
                    text = "⭐ ${stringResource(R.string.test_login_vip)}",
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // This button is sized and shaped like the VIP button so the two line up. It differs
            // only in its blue outline, theme-dependent fill and lower elevation.
            OutlinedButton(
                onClick = onNormalLoginClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(42.dp)
                    .semantics { contentDescription = "test_normal_login_btn" },
                shape = RoundedCornerShape(10.dp),
                border = BorderStroke(1.dp, Color(0xFF1890FF)),
                colors = ButtonDefaults.outlinedButtonColors(
                    backgroundColor = if (isLight) Color(0xFFE6F7FF) else Color(0xFF11263C),
                    contentColor = Color(0xFF1890FF),
                ),
                elevation = ButtonDefaults.elevation(
                    defaultElevation = 0.dp,
                    pressedElevation = 2.dp,
                ),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
            ) {
                // The Row only centers the single label; it holds one Text child.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The label's own theme-dependent color takes precedence over the blue
                    // contentColor set on the button, so only this text follows the theme.
                    Text(
                        text = "\uD83D\uDC64 ${stringResource(R.string.test_login_normal)}",
                        color = if (isLight) Color(0xFF096DD9) else Color(0xFF69C0FF),
                        fontWeight = FontWeight.Medium,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
