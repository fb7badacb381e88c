/*
 * Draws one row of a permission checklist: an optional icon, the permission name with an optional
 * description, and a fixed-size button on the right. The caller owns the granted state through
 * isCheck and the action through onRequestPermission. The row only reflects that flag and forwards
 * taps while it is false, so the caller must update isCheck for the row to change.
 */
package com.norbelia.total.bottomsheet.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.ui.COLOR_444444 as AGColor444444
import com.norbelia.total.ui.COLOR_999999 as AGColor999999
import com.norbelia.total.ui.AG_COLOR_MAIN as AGColorMain
import com.norbelia.total.ui.COLOR_WHITE as AGColorWhite
import com.norbelia.total.R
import com.norbelia.total.bean.PermissionBean

/**
 * 权限检查条目
 */
@Composable
fun PermissionItem(
    data: PermissionBean,
    isCheck: Boolean,
    onRequestPermission: () -> Unit
) {
    // The row has 11 dp of padding above and below, and its children are centred vertically. The
    // weighted column takes all free width, which keeps the 77 by 33 dp button at the right edge.
    // For example, with an icon the fixed parts use 35 + 4 + 77 = 116 dp, and the text gets the
    // rest.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        // An id of zero or less counts as no icon. Neither the image nor its 4 dp gap is drawn,
        // and the text starts at the left edge.
        if(data.permissionIcon>0){
            // 权限图标
            Image(
                painter = painterResource(id = data.permissionIcon),
                contentDescription = null,
                modifier = Modifier.width(35.dp)

            )
            Spacer(modifier = Modifier.width(4.dp))
        }

        // 权限名称和描述
        Column(
            modifier = Modifier
                .weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 第一个文本
            Text(
                text = data.permissionName,
                color = AGColor444444,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )

            // 第二个文本
            if (!data.permissionDesc.isNullOrEmpty()) {
                // The gap sits inside the check, so a null or empty description adds no height
                // below the name.
                Spacer(modifier = Modifier.height(4.dp))
                // Long descriptions are cut at five lines, so the button stays centred against at
                // most that much text.
                Text(
                    text = data.permissionDesc,
                    color = AGColor999999,
                    fontSize = 13.sp,
                    maxLines = 5
                )
            }
        }
        // 授权按钮及已授权
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(7.dp))
                .background(if (isCheck) AGColorMain else AGColorMain.copy(alpha = 0.5f))
                .width(77.dp)
                .height(33.dp)
                .clickable {
                    // Taps on a granted row do nothing. While not granted, the button is drawn at
                    // half the alpha of the main colour and forwards each tap to the caller.
                    if (!isCheck) {
                        onRequestPermission.invoke()
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            // The granted state shows a white check icon in place of the authorize text, on the
            // full main colour.
            if (isCheck) {
                Icon(
                    Icons.Filled.Done,
                    contentDescription = null,
                    modifier = Modifier.width(26.dp),
                    tint = AGColorWhite
                )
            } else {
                Text(
                    text = stringResource(id = R.string.authorize_now),
                    color = AGColorWhite,
                    fontSize = 13.sp,
                    maxLines = 1
                )
            }
        }

    }

}
