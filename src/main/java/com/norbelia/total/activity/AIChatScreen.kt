/*
 * Compose UI for the AI chat, driven by `AGAiViewModel`. It collects the view model's state flows
 * (chatting flag, selected model, model list, login, integral, session title, parameters) and
 * reads its messages list directly. Remembered local state holds the input text, the picked images
 * as base64 strings, the menu and dialog flags and the image being previewed. Sending passes the
 * trimmed text and images to `sendMessage`. A history activity can return a session id that
 * reloads that session. `ChatBubble` draws each message and splits its content with
 * `splitMessageParts` into text and fenced code parts. `ParamsDialog`, `AiThumb` and
 * `RoleEditDialog` cover sampling parameters, thumbnails and editing the system role.
 */
package com.norbelia.total.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.R
import com.norbelia.total.bean.AGAiChatMessage
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.viewmodel.AGAiViewModel
import kotlinx.coroutines.launch

/** Intent extras the history screen returns to the chat screen. */
const val AI_EXTRA_SESSION_ID = "ai_session_id"
/**
 * Both keys are read from the history activity's result Intent in the launcher callback of
 * `AIChatScreen`.
 */
const val AI_EXTRA_SESSION_TITLE = "ai_session_title"

/** The AI chat: model pick, messages with their actions, streamed replies, image input. */
@Composable
fun AIChatScreen(vm: AGAiViewModel, activity: FragmentActivity) {
    val isChatting = vm.isChatting.collectAsState()
    val selectedModel = vm.selectedModel.collectAsState()
    val models by vm.models.collectAsState()
    val isLogin by vm.isLogin.collectAsState()
    val integral by vm.currentIntegral.collectAsState()
    val title by vm.currentSessionTitle.collectAsState()
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current
    // These values use `remember`, not a saveable state, so the draft text, picked images and open
    // dialogs are lost if the activity is recreated.
    val previewImageUrl = remember { mutableStateOf<String?>(null) }
    val input = remember { mutableStateOf("") }
    val images = remember { mutableStateOf(emptyList<String>()) }
    val modelMenu = remember { mutableStateOf(false) }
    val showParams = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    // The session id falls back to -1 when the result has no data or no id extra. A session is
    // loaded only on RESULT_OK with an id above 0, and a missing title becomes an empty string.
    val history = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        val id = r.data?.getLongExtra(AI_EXTRA_SESSION_ID, -1L) ?: -1L
        if (r.resultCode == Activity.RESULT_OK && id > 0) {
            vm.loadSessionHistory(id, r.data?.getStringExtra(AI_EXTRA_SESSION_TITLE).orEmpty())
        }
    }
    // A cancelled pick delivers a null uri and is skipped. Otherwise the image is converted in the
    // activity's lifecycle scope and appended only when `uriToBase64` returns non-null.
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) activity.lifecycleScope.launch {
            activity.uriToBase64(uri)?.let { images.value = images.value + it }
        }
    }
    // The effect is keyed on both the message count and the last message's content length. It
    // therefore also scrolls while a reply grows during streaming, not only when a message is
    // added.
    LaunchedEffect(vm.messages.size, vm.messages.lastOrNull()?.safeContent?.length) {
        if (vm.messages.isNotEmpty()) listState.scrollToItem(vm.messages.size - 1)
    }
    Column(Modifier.fillMaxSize()) {
        Row(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.primary)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                title.ifEmpty { stringResource(R.string.ai_assistant) }, Modifier.weight(1f).padding(start = 8.dp),
                color = MaterialTheme.colorScheme.onPrimary, style = MaterialTheme.typography.titleMedium, maxLines = 1,
            )
            // When logged in, the bar shows the integral balance. Otherwise it shows a button that
            // runs the login flow with `LoginCallbackImpl(vm)`.
            if (isLogin) Text(
                stringResource(R.string.ai_integral, integral),
                color = MaterialTheme.colorScheme.onPrimary,
            )
            else TextButton(onClick = { AGLoginManager.with(activity).callback(LoginCallbackImpl(vm)).execute() }) {
                renderLoginToCheckIntegralLabel(this)
            }
            IconButton(onClick = { vm.startNewSession() }) { renderNewChatIcon() }
            IconButton(onClick = { history.launch(Intent(activity, AGAiChatHistoryActivity::class.java)) }) {
                renderChatHistoryIcon()
            }
            IconButton(onClick = { showParams.value = true }) { renderSettingsIcon() }
        }
        Box {
            TextButton(onClick = { modelMenu.value = true }) {
                // An empty model id is shown as a dash. A vision-capable model adds a small tag
                // after the id.
                Text(selectedModel.value.id.ifEmpty { "—" })
                if (selectedModel.value.isVision) renderVisionTagSmallLabel()
            }
            DropdownMenu(expanded = modelMenu.value, onDismissRequest = { modelMenu.value = false }) {
                // Choosing an entry selects that model and closes the menu in the same click.
                models.forEach { m ->
                    DropdownMenuItem(text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(m.id)
                            if (m.isVision) renderVisionTagLabel()
                        }
                    }, onClick = {
                        vm.selectModel(m)
                        modelMenu.value = false
                    })
                }
            }
        }
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState) {
            itemsIndexed(vm.messages) { index, message ->
                val isLast = index == vm.messages.size - 1
                // A message is editable if it is a system message, or an assistant message at
                // index 2 or later. It must also have content and must not be the last message
                // while a reply streams. For example, an assistant message at index 1 is never
                // editable, and one at index 3 is not editable if it is last and `isChatting` is
                // true.
                val isEditable = (message.safeRole == "system" || (message.safeRole == "assistant" && index > 1)) &&
                    message.safeContent.isNotEmpty() && !(isLast && isChatting.value)
                // The flag is remembered per lazy item, so each message row has its own edit
                // dialog.
                val showEditDialog = remember { mutableStateOf(false) }
                if (showEditDialog.value) {
                    RoleEditDialog(
                        message.safeContent,
                        CloseEditDialogAction(showEditDialog),
                        EditMessageAction(vm, index, showEditDialog),
                    )
                }
                // The copy, share, edit and preview callbacks are remembered against their inputs,
                // while `RegenerateAction` is created again on every composition. `modelName`
                // keeps the text before the first '/' of the selected id: "org/model" gives "org",
                // and an id without '/' is kept whole.
                ChatBubble(
                    index = index,
                    message = message,
                    isEditable = isEditable,
                    onCopy = remember(clipboardManager) { CopyMessageAction(clipboardManager) },
                    onShare = remember(context) { ShareMessageAction(context) },
                    onRegenerate = RegenerateAction(vm, activity, index),
                    onEdit = remember { OpenEditDialogAction(showEditDialog) },
                    onImageClick = remember { PreviewImageAction(previewImageUrl) },
                    modelName = selectedModel.value.id.substringBefore("/"),
                )
            }
            // A spacer item follows the messages. The auto-scroll targets the last message, not
            // this spacer.
            item { renderSpacerItem(this) }
        }
        if (images.value.isNotEmpty()) {
            LazyRow(Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                itemsIndexed(images.value) { i, url ->
                    AiThumb(url, Modifier.size(56.dp).clickable {
                        // Tapping a thumbnail removes the image at that position from the pending
                        // list.
                        images.value = images.value.filterIndexed { j, _ -> j != i }
                    })
                }
            }
        }
        // While a reply streams, tapping this row stops it and puts the string returned by
        // `stopAndEditChat` into the input.
        if (isChatting.value) {
            Row(
                Modifier.fillMaxWidth().clickable { input.value = vm.stopAndEditChat() }.padding(12.dp),
                horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically,
            ) { renderInterruptAndEditRow(this) }
        }
        Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = {
                picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            }) {
                renderSelectImageIcon()
            }
            OutlinedTextField(
                input.value,
                { input.value = it },
                Modifier.weight(1f),
                placeholder = { renderInputPlaceholder() },
                maxLines = 4,
            )
            Spacer(Modifier.width(6.dp))
            // Sending needs no chat in progress and either non-blank text or at least one image.
            // The draft and images are cleared only if `isChatting` is true right after
            // `sendMessage`, so a refused send keeps them.
            Button(enabled = !isChatting.value && (input.value.isNotBlank() || images.value.isNotEmpty()), onClick = {
                vm.sendMessage(activity, input.value.trim(), images.value)
                if (vm.isChatting.value) {
                    input.value = ""
                    images.value = emptyList()
                }
            }) { Text(stringResource(R.string.ai_send)) }
        }
    }
    if (showParams.value) ParamsDialog(vm) { showParams.value = false }
    // A non-null preview URL opens a dialog with the full-width image. Both dismissing it and the
    // close button set the URL back to null.
    previewImageUrl.value?.let { url ->
        Dialog(onDismissRequest = { previewImageUrl.value = null }) {
            Box(Modifier.background(Color.Black)) {
                AiThumb(url, Modifier.fillMaxWidth())
                IconButton(onClick = { previewImageUrl.value = null }, Modifier.align(Alignment.TopEnd)) {
                    renderCloseButtonIcon()
                }
            }
        }
    }
}

/**
 * Each slider writes a copy of the current params with one field changed. Temperature spans 0–2
 * and top_p spans 0–1, both shown with two decimals. max_tokens spans 256–8192 and is truncated
 * from the slider float with toInt, so 1023.7 becomes 1023. OK just closes the dialog, while the
 * reset button calls `resetChatParams` and leaves the dialog open.
 */
@Composable
private fun ParamsDialog(vm: AGAiViewModel, onDismiss: () -> Unit) {
    val params by vm.chatParams.collectAsState()
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { renderParamsSettingsTitle() },
        text = {
            Column {
                Text("temperature ${"%.2f".format(params.temperature)}")
                Slider(params.temperature, { vm.updateChatParams(params.copy(temperature = it)) }, valueRange = 0f..2f)
                Text("top_p ${"%.2f".format(params.topP)}")
                Slider(params.topP, { vm.updateChatParams(params.copy(topP = it)) }, valueRange = 0f..1f)
                Text("max_tokens ${params.maxTokens}")
                Slider(
                    params.maxTokens.toFloat(),
                    { vm.updateChatParams(params.copy(maxTokens = it.toInt())) },
                    valueRange = 256f..8192f,
                )
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { renderOkActionLabel(this) } },
        dismissButton = { TextButton(onClick = { vm.resetChatParams() }) { renderParamsResetLabel(this) } },
    )
}

/**
 * `AiThumb` draws nothing until `AiImageThumbnailLoader` fills the bitmap state. Both the state
 * and the effect are keyed on the url, so a new url starts from null and loads again.
 */
@Composable
private fun AiThumb(url: String, modifier: Modifier) {
    val context = LocalContext.current
    val bitmap = remember(url) { mutableStateOf<Bitmap?>(null) }
    LaunchedEffect(url) { AiImageThumbnailLoader(url, context, bitmap).invoke(this) }
    bitmap.value?.let { Image(it.asImageBitmap(), null, modifier) }
}

/** Splits a reply into text and fenced code blocks (```lang ... ```). */
internal fun splitMessageParts(content: String): List<MessagePart> {
    val parts = mutableListOf<MessagePart>()
    var rest = content
    // Each pass looks for an opening fence and the next closing fence after it. If either is
    // missing, the loop stops, and everything from that point stays in the final Text part, fence
    // marks included.
    while (true) {
        val start = rest.indexOf("```")
        if (start < 0) break
        val end = rest.indexOf("```", start + 3)
        if (end < 0) break
        // Text before the fence becomes a Text part only when it is non-empty, so a reply that
        // starts with a fence begins with a Code part.
        if (start > 0) parts += MessagePart.Text(rest.substring(0, start))
        val block = rest.substring(start + 3, end)
        // The fenced body's first line, trimmed, is the language, and the rest with trailing
        // whitespace removed is the code. For "a```kt\nval x\n```b" this yields Text "a",
        // Code("kt", "val x") and Text "b". A body with no newline becomes the language, and the
        // code is empty.
        parts += MessagePart.Code(block.substringBefore('\n').trim(), block.substringAfter('\n', "").trimEnd())
        rest = rest.substring(end + 3)
    }
    // Empty content, or content that ends right after a closing fence, adds no trailing Text part.
    // An empty string therefore returns an empty list.
    if (rest.isNotEmpty()) parts += MessagePart.Text(rest)
    return parts
}

/** One message: the role card, a user bubble, or an assistant reply with its actions. */
@Composable
fun ChatBubble(
    index: Int,
    message: AGAiChatMessage,
    isEditable: Boolean,
    onCopy: (String) -> Unit,
    onShare: (String) -> Unit,
    onRegenerate: (Int) -> Unit,
    onEdit: () -> Unit,
    onImageClick: (String) -> Unit,
    modelName: String,
) {
    // User messages align to the end and use primary colours. Every other role aligns to the
    // start.
    val isUser = message.safeRole == "user"
    val regenMenu = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalAlignment = if (isUser) Alignment.End else Alignment.Start,
    ) {
        // A system message is drawn only as a card of up to three lines, clickable for editing
        // when `isEditable`. It returns before the model label, images, body and actions.
        if (message.safeRole == "system") {
            Surface(shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant,
                modifier = Modifier.fillMaxWidth().clickable(enabled = isEditable, onClick = onEdit)) {
                Row(Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        message.safeContent,
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 3,
                    )
                    if (isEditable) renderEditRoleIcon()
                }
            }
            return@Column
        }
        // The model label appears above every non-user message, using the name passed in, which is
        // the currently selected model rather than the model that produced the message.
        if (!isUser && modelName.isNotEmpty()) Text(
            modelName,
            style = MaterialTheme.typography.labelSmall,
            color = Color.Gray,
        )
        // `imageUrls` may be null, in which case no thumbnails are drawn. Tapping one hands its
        // url to `onImageClick`.
        message.imageUrls?.forEach { url ->
            AiThumb(url, Modifier.size(120.dp).padding(2.dp).clickable { onImageClick(url) })
        }
        if (message.safeReasoning.isNotEmpty()) {
            Text(message.safeReasoning, color = Color.Gray, style = MaterialTheme.typography.bodySmall)
        }
        Surface(
            shape = RoundedCornerShape(12.dp),
            color = if (isUser) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.surfaceVariant,
            modifier = Modifier.widthIn(max = 320.dp),
        ) {
            // A non-user message with empty content shows a loading indicator instead of a bubble
            // body.
            if (message.safeContent.isEmpty() && !isUser) {
                Box(Modifier.padding(10.dp)) { renderLoadingIndicator() }
            } else SelectionContainer {
                Column(Modifier.padding(10.dp)) {
                    // The content is split again on each composition, so a fence that closes
                    // mid-stream turns the text into a code block on the next update.
                    splitMessageParts(message.safeContent).forEach { part ->
                        when (part) {
                            is MessagePart.Text -> Text(
                                part.content,
                                color = if (isUser) MaterialTheme.colorScheme.onPrimary
                                else MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                            is MessagePart.Code -> Surface(
                                color = Color(0xFF263238),
                                shape = RoundedCornerShape(6.dp),
                            ) {
                                Column(Modifier.padding(8.dp)) {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Text(part.language, Modifier.weight(1f), color = Color.LightGray)
                                        // The copy button on a code block copies only that block's
                                        // code, without the language line or the fences.
                                        IconButton(onClick = { onCopy(part.content) }, Modifier.size(24.dp)) {
                                            renderCopyCodeIcon()
                                        }
                                    }
                                    Text(part.content, color = Color.White, fontFamily = FontFamily.Monospace)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Copy, share and regenerate appear only under non-user messages that have content.
        // Regenerate also requires `isEditable`.
        if (!isUser && message.safeContent.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { onCopy(message.safeContent) }) { renderCopyIcon() }
                IconButton(onClick = { onShare(message.safeContent) }) { renderShareIcon() }
                if (isEditable) {
                    Box {
                        IconButton(onClick = { regenMenu.value = true }) { renderRefreshIcon() }
                        DropdownMenu(expanded = regenMenu.value, onDismissRequest = { regenMenu.value = false }) {
                            // The list position is passed to `onRegenerate` as the type: 0 is
                            // plain regenerate, then more concise, more detailed, more colloquial
                            // and deep thinking (1–4). Reordering this list changes what each type
                            // means.
                            listOf(R.string.ai_regenerate, R.string.ai_more_concise, R.string.ai_more_detailed,
                                R.string.ai_more_colloquial, R.string.ai_deep_thinking).forEachIndexed { type, label ->
                                DropdownMenuItem(text = { Text(stringResource(label)) }, onClick = {
                                    regenMenu.value = false
                                    onRegenerate(type)
                                })
                            }
                        }
                    }
                }
            }
        }
    }
}

/** Edits the AI role (system message): preset chips fill the text, OK saves it. */
@Composable
fun RoleEditDialog(initialContent: String, onDismiss: () -> Unit, onConfirm: (String) -> Unit) {
    // The text is remembered once, so the dialog starts from `initialContent`, and a later change
    // to that argument does not reset what the user typed.
    val text = remember { mutableStateOf(initialContent) }
    val presets = listOf(
        RolePreset(stringResource(R.string.ai_role_assistant), stringResource(R.string.ai_chat_default_system_role)),
        RolePreset(stringResource(R.string.ai_role_translator), stringResource(R.string.ai_role_translator_desc)),
        RolePreset(stringResource(R.string.ai_role_teacher), stringResource(R.string.ai_role_teacher_desc)),
    )
    // Each preset chip gets the shared text state. The name and description come from string
    // resources, and the chip is keyed by the preset's name.
    val chip = remember(presets) { RoleEditItemContent(presets, text) }
    // OK is enabled only for non-blank text and passes it trimmed to `onConfirm`. Cancel and
    // dismissing the dialog call `onDismiss` without saving.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { renderEditRoleDialogTitle() },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(presets.size, key = { presets[it].name },
                        contentType = RoleContentTypeLookup(NullRoleKey, presets)) { i -> chip(this, i) }
                }
                OutlinedTextField(text.value, { text.value = it }, Modifier.fillMaxWidth(),
                    placeholder = { renderInputRolePlaceholder() }, minLines = 3)
            }
        },
        confirmButton = {
            TextButton(enabled = text.value.isNotBlank(), onClick = { onConfirm(text.value.trim()) }) {
                renderOkLabel(this)
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { renderCancelLabel(this) } },
    )
}
