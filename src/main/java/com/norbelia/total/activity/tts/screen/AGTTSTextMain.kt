/*
 * Builds the single-text speech synthesis screen on top of AGTTSViewModel, which owns every piece
 * of state here: text, speakVolume, speed, currentTimbre, isSpeaking, currentAudioUrl and
 * isDialogueMode. The composable reads those holders and writes them back from UI callbacks, and
 * each write recomposes the screen. The three private helpers at the bottom fill the text from a
 * picked file or the clipboard, or share the current audio URL. The example, import and paste
 * buttons call model.stopAudio before acting, and disposal of the screen stops playback too.
 */
package com.norbelia.total.activity.tts.screen

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.norbelia.total.R
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.ui.SizeBox
import com.norbelia.total.utils.AGTTSPointsUtils
import com.norbelia.total.utils.SpeedConverter
import unnamed.ToastUtils
import com.norbelia.total.viewmodel.AGTTSViewModel

/**
 * 语音合成 Screen — 单次播放主界面
 * 包含文本输入、音色选择、音量/语速调节、文件导入、音频播放等功能
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
fun AGTTSTextMain(
    model: AGTTSViewModel,
    controller: NavHostController,
    activity: AGBaseActivity
) {
    // Taken once from the composition and captured by the launcher callback and the button
    // lambdas, which run outside composition and cannot read LocalContext themselves.
    val context = LocalContext.current

    // 页面加载时请求用户积分
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once each time the screen enters composition and does not
        // run again on recomposition.
        model.fetchUserIntegral()
    }

    // 离开时停止播放
    DisposableEffect(Unit) {
        // The effect sits above the mode branch, so switching to the dialogue tab does not dispose
        // it; only removing the whole screen from composition stops the audio here.
        onDispose {
            model.stopAudio()
        }
    }

    // 文件导入 launcher
    val importFileLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        importTextFile(context, model, uri)
    }

    // selectedTabIndex is derived from the flag: false gives 0 (text mode) and true gives 1
    // (dialogue mode), matching the order of the two Tab calls below.
    Column(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        // Tab 切换
        TabRow(
            selectedTabIndex = if (model.isDialogueMode.value) 1 else 0,
            modifier = Modifier.fillMaxWidth()
        ) {
            Tab(
                selected = !model.isDialogueMode.value,
                onClick = { model.isDialogueMode.value = false },
                text = { Text(stringResource(R.string.ag_tts_text_mode)) }
            )
            Tab(
                selected = model.isDialogueMode.value,
                onClick = { model.isDialogueMode.value = true },
                text = { Text(stringResource(R.string.ag_tts_dialogue_mode)) }
            )
        }

        // Only one branch is composed at a time. The text-mode values survive a tab switch because
        // they live in the view model, not in local remember state.
        if (model.isDialogueMode.value) {
            AGDialogueModeScreen(viewModel = model, navController = controller, activity = activity)
        } else {
            LazyColumn(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                // 音量和语速调节
                item {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The label truncates the float slider value, so 7.8 shows as 7.
                            Text(
                                text = stringResource(R.string.ag_tts_volume, model.speakVolume.floatValue.toInt()),
                                modifier = Modifier.width(80.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 13.sp
                            )
                            // No steps are set, so the slider stores any float in 0 to 10, not
                            // just whole numbers.
                            Slider(
                                value = model.speakVolume.floatValue,
                                onValueChange = { model.speakVolume.floatValue = it },
                                modifier = Modifier.weight(1f),
                                valueRange = 0f..10f
                            )
                        }
                        Spacer(Modifier.height(4.dp))
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            // The raw slider value is passed through SpeedConverter.argToReal only
                            // for this label and is printed with two decimals. String.format uses
                            // the default locale, so the decimal separator can be a comma.
                            Text(
                                text = stringResource(R.string.ag_tts_speed, String.format("%.2f", SpeedConverter.argToReal(model.speed.floatValue))),
                                modifier = Modifier.width(80.dp),
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 13.sp
                            )
                            // The stored speed stays in the slider's raw -2 to 2 range. Conversion
                            // happens only in the label above.
                            Slider(
                                value = model.speed.floatValue,
                                onValueChange = { model.speed.floatValue = it },
                                modifier = Modifier.weight(1f),
                                valueRange = -2f..2f
                            )
                        }
                    }
                }

                // 示例 / 导入文件 / 粘贴
                item {
                    FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Playback is stopped before each of these actions so audio does not keep
                        // running after the text changes or the screen changes.
                        TextButton(onClick = { model.stopAudio(); controller.navigate("example") }) {
                            Text(stringResource(R.string.ag_tts_example_read))
                        }
                        TextButton(onClick = { model.stopAudio(); importFileLauncher.launch("text/*") }) {
                            Text(stringResource(R.string.ag_tts_import_file))
                        }
                        TextButton(onClick = { model.stopAudio(); pasteFromClipboard(context, model) }) {
                            Text(stringResource(R.string.ag_tts_paste))
                        }
                    }
                }

                // 文本输入区
                stickyHeader {
                    // The background is needed because this header stays pinned over the items
                    // scrolling beneath it; without it the volume and speed rows would show
                    // through.
                    Column(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background)) {
                        // The whole TextFieldValue is kept, so cursor and selection survive
                        // recomposition, not just the string.
                        OutlinedTextField(
                            value = model.text.value,
                            onValueChange = { model.text.value = it },
                            modifier = Modifier.fillMaxWidth().height(150.dp),
                            placeholder = { Text(stringResource(R.string.ag_tts_input_hint)) }
                        )
                        SizeBox(10)
                        // 音色选择
                        LazyRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            item {
                                // When no timbre has been chosen yet, a plain button is shown
                                // instead. Both paths open the same timbre-list route.
                                val timbre = model.currentTimbre.value
                                if (timbre != null) {
                                    AGTimbreItemByScreen(
                                        model = model,
                                        bean = timbre,
                                        onTimbreClick = { controller.navigate("timbre-list") }
                                    )
                                } else {
                                    TextButton(onClick = { controller.navigate("timbre-list") }) {
                                        Text(stringResource(R.string.ag_tts_select_timbre))
                                    }
                                }
                            }
                        }

                        // 底部操作栏 (仅在有文本时显示)
                        if (model.text.value.text.isNotEmpty()) {
                            Row(
                                modifier = Modifier.padding(top = 10.dp).fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // isSpeaking decides which single button appears: read while idle,
                                // stop while playing.
                                if (!model.isSpeaking.value) {
                                    IconButton(
                                        onClick = { model.handleActionReadText(activity, model.text.value.text) },
                                        enabled = model.text.value.text.isNotEmpty()
                                    ) {
                                        Text(stringResource(R.string.ag_tts_read))
                                    }
                                } else {
                                    IconButton(onClick = { model.stopAudio() }) {
                                        Text(stringResource(R.string.ag_tts_stop))
                                    }
                                }
                                // An empty currentAudioUrl means nothing has been produced yet, so
                                // sharing is offered only after a URL is set.
                                if (model.currentAudioUrl.value.isNotEmpty()) {
                                    IconButton(onClick = { shareSpeechText(context, model) }) {
                                        Text(stringResource(R.string.ag_tts_share))
                                    }
                                }
                                Spacer(Modifier.weight(1f))
                                // length counts UTF-16 units, so an emoji that uses a surrogate
                                // pair adds 2 to the count that the points are computed from.
                                val charCount = model.text.value.text.length
                                val ttsPoints = AGTTSPointsUtils.calculateTTSPoints(charCount)
                                Text(
                                    stringResource(R.string.ag_tts_words_points, charCount, ttsPoints),
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = MaterialTheme.colorScheme.primary
                                )
                                // Clearing empties the text, so on the next recomposition this
                                // whole action row disappears, because it is shown only while the
                                // text is non-empty.
                                TextButton(onClick = { model.text.value = TextFieldValue("") }) {
                                    Text(stringResource(R.string.ag_tts_clear))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

private fun importTextFile(context: Context, model: AGTTSViewModel, uri: Uri?) {
    // A null uri means the user cancelled the picker, so the current text is left as it is.
    if (uri == null) return
    try {
        // If openInputStream returns null, nothing happens and no toast is shown. use closes the
        // stream on success and on exceptions.
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            val text = inputStream.bufferedReader(Charsets.UTF_8).readText()
            // Blank content is ignored silently and the existing text is kept.
            if (text.isNotBlank()) {
                model.text.value = TextFieldValue(text)
                // The toast reports text.length, for example 1200 for a 1200-character file.
                ToastUtils.show(context.getString(R.string.ag_tts_import_success, text.length))
            }
        }
    } catch (e: Exception) {
        // Any exception, such as a revoked permission or an I/O failure, shows a failure toast. A
        // null message becomes an empty string.
        ToastUtils.show(context.getString(R.string.ag_tts_read_file_failed, e.message ?: ""))
    }
}

private fun pasteFromClipboard(context: Context, model: AGTTSViewModel) {
    // The safe cast yields null if the service is missing, and every step after it then does
    // nothing.
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    val clip = clipboard?.primaryClip
    if (clip != null && clip.itemCount > 0) {
        // Only the first clip item is read. A non-text item has null text, which becomes an empty
        // string and so is skipped by the blank check.
        val text = clip.getItemAt(0).text?.toString() ?: ""
        if (text.isNotBlank()) {
            model.text.value = TextFieldValue(text)
            ToastUtils.show(R.string.ag_tts_clipboard_pasted)
        }
    }
}

private fun shareSpeechText(context: Context, model: AGTTSViewModel) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        // The current audio URL is substituted into the share text resource with String.format, so
        // the resource is expected to carry a placeholder.
        putExtra(
            Intent.EXTRA_TEXT,
            context.getString(R.string.ag_tts_share_speech_text).format(model.currentAudioUrl.value)
        )
    }
    // createChooser makes the system show the app picker every time rather than reusing a default
    // share target.
    context.startActivity(
        Intent.createChooser(shareIntent, context.getString(R.string.ag_tts_share_speech_title))
    )
}
