/*
 * Renders one editable dialogue line as a role tag, reorder, copy and delete buttons, a text
 * field, a pause label and a synthesize button. The function keeps no state of its own. Each edit
 * or action goes to the view model keyed by index. The two MutableState parameters are only set to
 * that index when the role tag or pause label is tapped. Because everything addresses the line by
 * position, index must match item's current place in viewModel.dialogueList.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.tts.AGDialogueItemBean
import com.norbelia.total.viewmodel.AGTTSViewModel

@Composable
fun ColumnScope.AGDialogueItemContent(
    item: AGDialogueItemBean,
    viewModel: AGTTSViewModel,
    index: Int,
    roleEditTargetIndex: MutableState<Int?>,
    activity: AGBaseActivity,
    customPauseIndex: MutableState<Int?>
) {
    // The outer column with 14 dp padding stacks the header row, the text field and the footer row
    // from top to bottom.
    Column(
        modifier = Modifier.padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // SpaceBetween pushes the role tag to the left edge and the group of action buttons to the
        // right edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the tag only stores index in roleEditTargetIndex, and no role change happens
            // inside this function.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 角色标签按钮
                Surface(
                    modifier = Modifier.clickable(onClick = { roleEditTargetIndex.value = index }),
                    shape = RoundedCornerShape(6.dp),
                    color = MaterialTheme.colorScheme.primaryContainer
                ) {
                    Text(
                        text = item.roleName,
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        fontSize = 12.sp
                    )
                }
            }
            // The buttons are gated by position. Up needs index above 0, down needs index below
            // the last position, delete needs more than one line, and copy is always enabled. With
            // three lines and index 2, up, copy and delete are enabled but down is not.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // 上移
                IconButton(onClick = { viewModel.moveDialogueLineUp(index) }, enabled = index > 0) {
                    Icon(Icons.Default.ArrowUpward, contentDescription = null, modifier = Modifier.size(18.dp))
                }
                // 下移
                IconButton(onClick = { viewModel.moveDialogueLineDown(index) }, enabled = index < viewModel.dialogueList.size - 1) {
                    Icon(Icons.Default.ArrowDownward, contentDescription = null, modifier = Modifier.size(18.dp))
                }
                // 复制
                IconButton(onClick = { viewModel.copyDialogueLine(index) }) {
                    Icon(Icons.Default.ContentCopy, contentDescription = null, modifier = Modifier.size(18.dp))
                }
                // 删除
                IconButton(onClick = { viewModel.removeDialogueLine(index) }, enabled = viewModel.dialogueList.size > 1) {
                    Icon(Icons.Default.DeleteOutline, contentDescription = null, modifier = Modifier.size(18.dp))
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The field is controlled: its value comes from item.text and each keystroke goes to
        // updateDialogueText, so the shown text changes only after the view model supplies an
        // updated item. When the text is empty, the placeholder shows the role name.
        OutlinedTextField(
            value = item.text,
            onValueChange = { viewModel.updateDialogueText(index, it) },
            modifier = Modifier
                .fillMaxWidth()
                .height(90.dp),
            placeholder = { Text(text = item.roleName, color = Color.Gray) }
        )

        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The pause value is formatted into the ag_tts_dialogue_line_pause string. Tapping the
            // label stores index in customPauseIndex, the same way the role tag sets its own
            // state.
            Text(
                text = stringResource(R.string.ag_tts_dialogue_line_pause, item.pauseDuration),
                modifier = Modifier.clickable(onClick = { customPauseIndex.value = index }),
                color = Color.Gray,
                fontSize = 11.sp
            )
            // The activity and this line's index go to synthesizeSingleDialogueLine, so only this
            // one line is synthesized.
            TextButton(
                onClick = {
                    viewModel.synthesizeSingleDialogueLine(activity, index)
                }
            ) {
                Text(text = "合成", fontSize = 12.sp)
            }
        }
    }
}
