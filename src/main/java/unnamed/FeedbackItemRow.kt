/*
 * Renders one feedback record as a Compose list entry, either as a clickable elevated card or, in
 * preview mode, as a bare column with no ID, no status badge and no click handling.
 * FeedbackItemRow picks the wrapper and hands all content to FeedBackItem. FeedBackItem lays out a
 * header row, the creation time, the content text and a horizontal strip of attached files.
 * feedBackFilesItems fills that strip, and a tap on a file goes straight to the caller's
 * onFileClick, while a tap on the card calls onClick.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.norbelia.total.R
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.compose.component.feedback.FeedBackFilesCompose
import com.norbelia.total.utils.AGDateUtil

@Composable
private fun FeedBackItem(dto: FeedbackDto, isPreview: Boolean, onFileClick: (FeedbackFiles) -> Unit) {
    // Because clip comes after background and padding, the rounded clip affects only the content
    // inside the 24dp padding, not the surface-colored background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface)
            .padding(24.dp)
            .clip(RoundedCornerShape(12.dp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Preview mode drops the ID and category title but still needs a weighted element in
            // this slot.
            if (!isPreview) {
                Text(
                    modifier = Modifier.weight(1f),
                    text = "ID:" + dto.id + " " + dto.category,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        fontWeight = FontWeight.Bold
                    ),
                    overflow = TextOverflow.Ellipsis,
                )
            } else {
                // The empty Text with weight 1f takes up the spare width, so the VIP label stays
                // pushed to the end of the row as it is in the non-preview layout.
                Text(
                    modifier = Modifier.weight(1f),
                    text = ""
                )
            }


            // 免费会员标签
            if (dto.freeVip == 1) {
                // The label shows only when freeVip is exactly 1; any other value hides it.
                val tertiary = MaterialTheme.colorScheme.tertiary
                Text(
                    modifier = Modifier
                        .background(
                            color = MaterialTheme.colorScheme.tertiary.copy(alpha = 0.1f),
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    text = stringResource(R.string.get_free_vip),
                    color = tertiary,
                    style = MaterialTheme.typography.bodySmall.copy(
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }


            if (!isPreview) {
                val status = dto.status
                // Only codes 0, 10, 20 and 30 get their own colors. Any other code, for example 5,
                // falls to the error color here and to status_unknown below.
                val stateColor = when (status) {
                    // 0: 未处理 (默认文本色)
                    0 -> {
                        MaterialTheme.colorScheme.onSurface
                    }

                    // 10: 处理中 (主色)
                    10 -> {
                        MaterialTheme.colorScheme.primary
                    }

                    // 20: 待回复 (次要色)
                    20 -> {
                        MaterialTheme.colorScheme.secondary
                    }

                    // 30: 已处理 (第三色)
                    30 -> {
                        MaterialTheme.colorScheme.tertiary
                    }

                    // 默认/未知状态 (使用错误色来提示异常)
                    else -> {
                        MaterialTheme.colorScheme.error
                    }
                }

                // 标签背景色根据状态码确定（可以比文子颜色浅或透明）
                val containerColor = stateColor.copy(alpha = 0.1f)

                // This mapping must stay in step with the color mapping above, so a new status
                // code needs a branch in both blocks.
                val statusStringId = when (status) {
                    0 -> R.string.status_no_deal // 未处理
                    10 -> R.string.status_in_process // 处理中
                    20 -> R.string.status_waiting_reply // 待回复
                    30 -> R.string.status_solved // 已处理
                    else -> R.string.status_unknown // 默认或未知状态
                }
                // 从字符串资源获取状态文本
                val statusText = stringResource(id = statusStringId)


                // The first padding sits before the background, so the 8dp start gap stays outside
                // the tinted pill. The second padding is inside the pill, around the text.
                Text(
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .background(
                            color = containerColor,
                            shape = RoundedCornerShape(8.dp)
                        )
                        .padding(horizontal = 8.dp, vertical = 4.dp),
                    text = statusText,
                    // 文字颜色
                    color = stateColor,
                    // 统一 Typography 样式
                    style = MaterialTheme.typography.bodySmall.copy(
                        // 状态文本字重建议加粗，使其突出
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }
        }

        // createTime is multiplied by 1000 before formatting, so 1700000000 becomes 1700000000000.
        // times(1000L) returns a Long even when createTime is an Int, so the product cannot
        // overflow 32 bits.
        Text(
            text = dto.createTime
                .times(1000L)
                .let { AGDateUtil.toFormattedDate(it) },
            modifier = Modifier.padding(top = 8.dp),
            style = MaterialTheme.typography.bodySmall
        )
        // Preview allows two lines of content and the list card allows one. Longer text ends with
        // an ellipsis.
        Text(
            modifier = Modifier.padding(top = 8.dp),
            text = dto.content,
            maxLines = if (isPreview) 2 else 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium
        )

        // The file strip scrolls on its own, horizontally. With no files it shows no items, but
        // its 8dp top padding still takes space.
        LazyRow(
            modifier = Modifier.padding(top = 8.dp),
            content = { feedBackFilesItems(dto = dto, onFileClick = onFileClick) }
        )
    }
}

/**
 * Emits one lazy item per entry of dto.feedBackFiles, in list order. The index is ignored, and
 * with no key the items are tracked by position.
 */
private fun LazyListScope.feedBackFilesItems(
    dto: FeedbackDto,
    onFileClick: (FeedbackFiles) -> Unit
) {
    itemsIndexed(dto.feedBackFiles) { _, file ->
        FeedBackFilesCompose(file, onFileClick)
    }

}

@Composable
fun FeedbackItemRow(dto: FeedbackDto, preview: Boolean, onClick: () -> Unit, onFileClick: (FeedbackFiles) -> Unit) {
    val isPreview = preview
    // The preview branch skips the Card, so it has no elevation, no outer margin and no click
    // target, and onClick is never invoked.
    if (isPreview) {
        FeedBackItem(dto = dto, isPreview = isPreview, onFileClick = onFileClick)
    } else {
        // clickable comes after padding, so the 8dp and 4dp outer margin does not respond to taps.
        // The background is applied before padding, so that margin is filled with the surface
        // color.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 8.dp, vertical = 4.dp)
                .clickable { onClick.invoke() },
            shape = RoundedCornerShape(12.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
        ) {
            // isPreview is false here, so the content shows the ID, category and status badge.
            FeedBackItem(dto = dto, isPreview = isPreview, onFileClick = onFileClick)
        }
    }


}
