/*
 * Draws one tappable row inside a card, with a bold title on the left and a grey subtitle on the
 * right. When isLink is true, a forward arrow follows the subtitle. Taps are reported only through
 * onClick, and the caller decides what happens. The arrow has a null contentDescription, so
 * accessibility services treat it as decorative.
 */
package com.norbelia.total.activity.integral.withdraw

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.ui.COLOR_999999
import com.norbelia.total.ui.SizeBox
import com.norbelia.total.ui.compose.AGText33
import com.norbelia.total.ui.compose.AGText99
import unnamed.CardModify

@Composable
fun BindingWithdrawItems(title: String, subtitle: String, isLink: Boolean = true, onClick: () -> Unit) {
    CardModify({
        // The clickable modifier sits on the full-width Row, so a tap anywhere across it calls
        // onClick. The row stays clickable even when isLink is false.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
        ) {
            // weight(1f) gives the title all leftover width, which keeps the subtitle group pinned
            // to the right edge. A long title gets narrower instead of pushing the subtitle out.
            AGText33(
                title,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                ),
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .weight(1f)
            )
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                ) {
                AGText99(
                    subtitle,
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    modifier = Modifier.padding(vertical = 8.dp)
                )
                // SizeBox(10) runs whatever isLink is, so rows without a link still keep it after
                // the subtitle.
                SizeBox(10)
                if (isLink) {
                    Icon(
                        painter = rememberVectorPainter(Icons.Filled.ArrowForward),
                        contentDescription = null,
                        tint = COLOR_999999
                    )
                }
            }
        }
    })
}
