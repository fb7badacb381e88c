/*
 * Renders an editable multi-role dialogue script whose rows live in the view model's dialogueList,
 * each row carrying a role name, an optional timbre, text and a pause length. Two dialogs, for a
 * row's pause and for its role, open when a remembered row index becomes non-null and close when
 * it is set back to null. Edits, single-line listening, full-script synthesis and playback all go
 * through the view model by row index. A top strip of role chips appends named rows, and a bottom
 * card shows the character count, a points cost, full synthesis and, once currentAudioFilePath is
 * non-empty, play and share controls.
 */
package com.norbelia.total.activity.tts.screen

import android.content.Intent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.utils.AGTTSPointsUtils
import com.norbelia.total.viewmodel.AGTTSViewModel

/**
 * 多角色对白配音界面 Compose 页面
 */
@Composable
fun AGDialogueModeScreen(
    viewModel: AGTTSViewModel,
    navController: NavHostController,
    activity: AGBaseActivity
) {
    // The context is read only inside the share button, to load string resources and start the
    // chooser activity.
    val ctx = LocalContext.current
    // Remembered so the list's scroll position survives recomposition; nothing else in this screen
    // reads it.
    val scrollState = rememberLazyListState()

    // 初始化对白列表并查询积分
    LaunchedEffect(Unit) {
        // With the Unit key this effect runs once, when the screen enters composition, not on
        // every recomposition. The list is set up before the points query, inside the same
        // coroutine.
        viewModel.initDialogueList()
        viewModel.fetchUserIntegral()
    }

    // Holds the index of the row whose pause dialog is open, with null meaning closed.
    // roleEditTargetIndex below follows the same pattern for the role dialog.
    val showPauseDialog = remember { mutableStateOf<Int?>(null) }
    val roleEditTargetIndex = remember { mutableStateOf<Int?>(null) }
    // Shared by the role dialog's text field, its OK button and its timbre-list button. Only the
    // OK path clears it; the prefill effect below overwrites it whenever the dialog opens again.
    val customRoleInputName = remember { mutableStateOf("") }

    // ---------- 弹窗 1：停顿详细设置 ----------
    if (showPauseDialog.value != null) {
        // The non-null check on the enclosing if makes this read non-null during this composition
        // pass.
        val idx = showPauseDialog.value!!
        // getOrNull returns null when the index no longer points at a row, so the dialog then
        // starts from the 0.5 second default instead of throwing.
        val targetLine = viewModel.dialogueList.getOrNull(idx)
        val orgPause = targetLine?.pauseDuration ?: 0.5f
        // Remembered inside the if block, so this state is created when the dialog enters
        // composition and dropped when it closes. Each opening therefore starts again from the
        // row's current pause, shown as text such as "0.5".
        val pauseInput = remember { mutableStateOf(orgPause.toString()) }
        // On OK the raw text is parsed with toFloatOrNull: "1.2" is saved as 1.2f, while "abc" or
        // an empty field becomes 0.5f. The value goes to updateDialoguePause as given. The title
        // shows idx + 1, so row 0 appears as 1.
        AlertDialog(
            onDismissRequest = { showPauseDialog.value = null },
            confirmButton = {
                TextButton(onClick = {
                    val f1 = pauseInput.value.toFloatOrNull() ?: 0.5f
                    viewModel.updateDialoguePause(idx, f1)
                    showPauseDialog.value = null
                }) { Text(stringResource(R.string.ag_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { showPauseDialog.value = null }) { Text(stringResource(R.string.ag_cancel)) }
            },
            title = {
                Text(stringResource(R.string.ag_tts_dialogue_pause_setting_title, idx + 1))
            },
            text = {
                Column {
                    // The field keeps the raw string rather than a float, so partial input such as
                    // "1." stays visible while the user types.
                    OutlinedTextField(
                        value = pauseInput.value,
                        onValueChange = { pauseInput.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.ag_tts_dialogue_pause_seconds)) }
                    )
                }
            }
        )
    }

    // 打开角色弹窗时，用当前行的角色名预填自定义输入框
    LaunchedEffect(roleEditTargetIndex.value) {
        // Keyed on the target index, so this runs each time a different row's dialog opens. For
        // example, opening row 2 copies that row's roleName into the input, or an empty string if
        // row 2 no longer exists. On closing, when the index becomes null, it does nothing.
        if (roleEditTargetIndex.value != null) {
            // The outer null check guards this read within the same effect run.
            val line = viewModel.dialogueList.getOrNull(roleEditTargetIndex.value!!)
            customRoleInputName.value = line?.roleName ?: ""
        }
    }

    // ---------- 弹窗 2：重命名、音色设置快选框 ----------
    if (roleEditTargetIndex.value != null) {
        // Captured once per composition and reused by every button and chip callback in this
        // dialog, so all of them act on the same row.
        val idx = roleEditTargetIndex.value!!
        val targetLine = viewModel.dialogueList.getOrNull(idx)
        // Recomputed on every recomposition of the dialog. It keeps only the role names of the
        // existing roles returned by getExistingRoles.
        val roleValues = viewModel.getExistingRoles().map { it.roleName }

        // OK only applies the name when the input is not blank. A whitespace-only input such as "
        // " leaves the role unchanged, while " Narrator " is saved as "Narrator". Either way the
        // dialog closes and the input is cleared. Cancel or an outside tap closes the dialog
        // without clearing the input.
        AlertDialog(
            onDismissRequest = { roleEditTargetIndex.value = null },
            confirmButton = {
                TextButton(onClick = {
                    if (!customRoleInputName.value.isBlank()) {
                        // Trimming happens after the blank check, so a stored name never carries
                        // leading or trailing spaces from this path.
                        val newLabel = customRoleInputName.value.trim()
                        viewModel.updateLineRoleName(idx, newLabel)
                    }
                    roleEditTargetIndex.value = null
                    customRoleInputName.value = ""
                }) { Text(stringResource(R.string.ag_ok)) }
            },
            dismissButton = {
                TextButton(onClick = { roleEditTargetIndex.value = null }) { Text(stringResource(R.string.ag_cancel)) }
            },
            title = {
                Text(
                    text = stringResource(
                        R.string.ag_tts_dialogue_role_timbre_title,
                        idx + 1
                    ),
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            },
            text = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // 音色筛选跳转
                    Button(
                        onClick = {
                            if (!customRoleInputName.value.isBlank()) {
                                // The typed name is committed first, so it is not lost when the
                                // screen navigates away.
                                val newLabel = customRoleInputName.value.trim()
                                // The same blank rule as the OK button applies here.
                                viewModel.updateLineRoleName(idx, newLabel)
                            }
                            viewModel.activeDialogueIndex.value = idx
                            roleEditTargetIndex.value = null
                            navController.navigate("timbre-list")
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 10.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
                    ) {
                        Text(stringResource(R.string.ag_tts_dialogue_open_timbre_list))
                    }

                    // 已有角色快选
                    Text(
                        text = stringResource(R.string.ag_tts_dialogue_built_roles),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The chips below write a name directly and close the dialog. They do not
                    // clear customRoleInputName, which the prefill effect resets on the next
                    // opening.
                    Spacer(modifier = Modifier.height(6.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Each chip carries one existing role name. Tapping it replaces this row's
                        // name with that value, untrimmed, exactly as stored.
                        items(roleValues) { role ->
                            AssistChip(
                                onClick = {
                                    viewModel.updateLineRoleName(idx, role)
                                    roleEditTargetIndex.value = null
                                },
                                label = { Text(role) }
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.ag_tts_dialogue_preset_roles),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(6.dp))
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Preset roles are objects, and only their roleName field is written to
                        // the row.
                        items(viewModel.getPresetRoles()) { role ->
                            AssistChip(
                                onClick = {
                                    viewModel.updateLineRoleName(idx, role.roleName)
                                    roleEditTargetIndex.value = null
                                },
                                label = { Text(role.roleName) }
                            )
                        }
                    }

                    // Separates the preset chips from the free-text section below.
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.ag_tts_dialogue_custom_role_name),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The placeholder appears only while the field is empty. It shows the row's
                    // current role name when the row exists, and otherwise the generic prompt
                    // resource.
                    OutlinedTextField(
                        value = customRoleInputName.value,
                        onValueChange = { customRoleInputName.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = {
                            Text(
                                targetLine?.roleName
                                    ?: stringResource(R.string.ag_tts_dialogue_input_role_name_placeholder)
                            )
                        }
                    )
                }
            }
        )
    }

    // The top strip keeps its natural height, and the list below uses weight(1f) to take the
    // remaining height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // Recomputed whenever this column recomposes, so roles added through dialogue edits show
        // up in the quick-append strip without any extra refresh.
        val existingRoles = viewModel.getExistingRoles().map { it.roleName }

        // -------- 顶部“快速追加”快捷条 --------
        Surface(
            modifier = Modifier
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier
                    .padding(14.dp, 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(R.string.ag_tts_dialogue_quick_append),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Existing roles come first and presets after. No duplicates are removed here, so
                // a name present in both lists shows two chips.
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The order of the two calls matters. With 3 rows, addDialogueLine runs first,
                    // lastIndex becomes 3, and only then is the new row named. Calling them in the
                    // other order would rename the previous last row.
                    items(existingRoles) { role ->
                        AssistChip(
                            onClick = {
                                viewModel.addDialogueLine()
                                viewModel.updateLineRoleName(viewModel.dialogueList.lastIndex, role)
                            },
                            label = { Text(role) }
                        )
                    }
                    // Works like the existing-role chips, but takes the roleName of each preset
                    // item.
                    items(viewModel.getPresetRoles()) { item ->
                        AssistChip(
                            onClick = {
                                viewModel.addDialogueLine()
                                viewModel.updateLineRoleName(viewModel.dialogueList.lastIndex, item.roleName)
                            },
                            label = { Text(item.roleName) }
                        )
                    }
                }
            }
        }

        // 对白列表
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .padding(14.dp),
            state = scrollState,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The item argument is ignored, and each field is read from dialogueList[index] so
            // every widget shows the latest stored value. No key is given, so rows are tracked by
            // position.
            itemsIndexed(viewModel.dialogueList) { index, _ ->
                Row(modifier = Modifier
                    .fillMaxWidth()) {
                    // 左侧：角色信息，点击打开角色设置弹窗
                    Card(
                        modifier = Modifier
                            .weight(0.35f)
                            .padding(end = 6.dp)
                            .clickable {
                                // Stores this row's index, which opens the role dialog and
                                // triggers the prefill effect.
                                roleEditTargetIndex.value = index
                            },
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
                    ) {
                        Column(
                            modifier = Modifier.padding(8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                viewModel.dialogueList[index].roleName,
                                fontWeight = FontWeight.Bold,
                                fontSize = 14.sp
                            )
                            // The timbre is nullable, and a row without one shows an empty line
                            // limited to one line.
                            Text(
                                text = viewModel.dialogueList[index].timbre?.name.orEmpty(),
                                fontSize = 11.sp,
                                maxLines = 1
                            )
                        }
                    }

                    // 右侧：文字输入及停顿设置
                    Column(
                        modifier = Modifier
                            .weight(0.65f)
                    ) {
                        // The field only shows what the view model stores at this index. Each
                        // keystroke is handed to updateDialogueText together with the row index,
                        // and the next recomposition reads the stored value back.
                        OutlinedTextField(
                            value = viewModel.dialogueList[index].text,
                            onValueChange = { tf ->
                                viewModel.updateDialogueText(index, tf)
                            },
                            label = { Text(stringResource(R.string.ag_tts_dialogue_text_placeholder)) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 60.dp),
                            maxLines = 6
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 4.dp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // Passes the hosting activity and the row index to
                                // synthesizeSingleDialogueLine, which lets a single line be heard
                                // without synthesizing the whole script.
                                Button(
                                    onClick = { viewModel.synthesizeSingleDialogueLine(activity, index) },
                                    shape = RoundedCornerShape(24.dp),
                                    modifier = Modifier.height(30.dp),
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = MaterialTheme.colorScheme.tertiaryContainer,
                                        contentColor = MaterialTheme.colorScheme.onTertiaryContainer
                                    )
                                ) {
                                    Icon(
                                        Icons.Default.PlayArrow,
                                        contentDescription = stringResource(R.string.ag_common_listen),
                                        modifier = Modifier.size(16.dp)
                                    )
                                    Text(
                                        stringResource(R.string.ag_common_listen),
                                        fontSize = 12.sp
                                    )
                                }
                            }
                            // Stores this row's index to open the pause dialog. The button label
                            // formats the row's pauseDuration through a string resource.
                            Button(
                                onClick = {
                                    showPauseDialog.value = index
                                },
                                shape = RoundedCornerShape(24.dp),
                                modifier = Modifier.height(30.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.secondaryContainer,
                                    contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                                )
                            ) {
                                Text(
                                    text = stringResource(
                                        R.string.ag_tts_dialogue_pause_display,
                                        viewModel.dialogueList[index].pauseDuration
                                    ),
                                    fontSize = 12.sp
                                )
                            }
                        }
                    }
                }
            }
            item {
                // Placed after all rows, so a new row always appears just above the output card.
                Button(
                    onClick = { viewModel.addDialogueLine() },
                    modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.surface),
                    border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
                ) {
                    Icon(
                        Icons.Default.Add,
                        contentDescription = stringResource(R.string.ag_tts_dialogue_add_line),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(modifier = Modifier.width(6.dp))
                    Text(
                        stringResource(R.string.ag_tts_dialogue_add_line),
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
            // 合并播放、管理输出视图
            item {
                // Sums the String length of every row's text, counting characters including spaces
                // and punctuation. For example, "你好" (2) and "Hi!" (3) give 5.
                val totalWords = viewModel.dialogueList.fold(0) { a, b -> a + b.text.text.length }
                // The points shown on the synthesis button come from this character total. They
                // are displayed only and are not passed to synthesizeFullDialogue.
                val points = AGTTSPointsUtils.calculateTTSPoints(totalWords)
                Card(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Column(modifier = Modifier.padding(16.dp)) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stringResource(R.string.ag_tts_dialogue_script_preview_output),
                                fontSize = 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = stringResource(
                                    R.string.ag_tts_dialogue_total_words,
                                    totalWords
                                ),
                                color = Color.Gray,
                                fontSize = 12.sp
                            )
                        }
                        Spacer(modifier = Modifier.height(10.dp))
                        // Synthesizes the whole script through the view model, which receives the
                        // hosting activity.
                        Button(
                            onClick = { viewModel.synthesizeFullDialogue(activity) },
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp),
                            shape = RoundedCornerShape(24.dp),
                            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                        ) {
                            Icon(
                                Icons.Default.PlayArrow,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onPrimary
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(
                                text = stringResource(
                                    R.string.ag_tts_dialogue_synthesize_full_script,
                                    points
                                ),
                                color = MaterialTheme.colorScheme.onPrimary,
                                fontWeight = FontWeight.Bold
                            )
                        }

                        // The playback and share row appears only after currentAudioFilePath holds
                        // a non-empty path.
                        if (viewModel.currentAudioFilePath.value.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(12.dp))
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // The button always calls playAudio with the current path.
                                    // Only the icon and the label change with isSpeaking: a stop
                                    // icon and the listening text while speaking, and a play icon
                                    // otherwise.
                                    IconButton(onClick = {
                                        viewModel.playAudio(viewModel.currentAudioFilePath.value)
                                    }) {
                                        Icon(
                                            imageVector = if (viewModel.isSpeaking.value) Icons.Default.StopCircle else Icons.Default.PlayArrow,
                                            contentDescription = stringResource(R.string.ag_common_listen),
                                            tint = MaterialTheme.colorScheme.primary
                                        )
                                    }
                                    Text(
                                        text = if (viewModel.isSpeaking.value) stringResource(R.string.ag_tts_dialogue_listening) else stringResource(
                                            R.string.ag_tts_dialogue_click_to_listen
                                        ),
                                        fontSize = 12.sp
                                    )
                                }
                                // Builds a plain-text send intent whose text is the share resource
                                // string, formatted with the audio file path. What gets shared is
                                // the path as text, not the audio file. The intent is wrapped in a
                                // chooser with its own title.
                                IconButton(onClick = {
                                    val socialIntent = Intent(Intent.ACTION_SEND)
                                    socialIntent.type = "text/plain"
                                    val shareText =
                                        ctx.getString(R.string.ag_tts_dialogue_share_audio_text)
                                    socialIntent.putExtra(
                                        Intent.EXTRA_TEXT,
                                        String.format(
                                            shareText,
                                            viewModel.currentAudioFilePath.value
                                        )
                                    )
                                    ctx.startActivity(
                                        Intent.createChooser(
                                            socialIntent,
                                            ctx.getString(R.string.ag_tts_dialogue_share_audio_title)
                                        )
                                    )
                                }) {
                                    // The share icon's content description comes from the shared
                                    // string resource.
                                    Icon(Icons.Default.Share, contentDescription = stringResource(R.string.ag_share))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
