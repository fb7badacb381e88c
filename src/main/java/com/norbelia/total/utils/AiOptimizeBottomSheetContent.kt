/*
 * Two AI sheets, one that polishes a text and one that reads an image, share the private
 * AiSheetBody. The body keeps its login flag, points, models, prompt, streamed result, error and
 * job in remembered state. Each caller supplies a header and a buildRequest that turns the prompt
 * into message text plus optional image data. Generate launches in the activity's lifecycleScope,
 * awaits buildRequest, then streams through AGAiStreamHelper, and each delta is appended to the
 * result.
 */
package com.norbelia.total.utils

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.R
import com.norbelia.total.activity.AiImageThumbnailLoader
import com.norbelia.total.bean.AGAiModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** AI polish sheet: rewrites [originalText] with the chosen prompt; Apply hands the result back. */
@Composable
fun AiOptimizeBottomSheetContent(
    activity: FragmentActivity,
    originalText: String,
    config: AGAiTextConfig,
    onDismiss: () -> Unit,
    onApply: (String) -> Unit,
) {
    // A null config title or prompt falls back to string resources, and vision is false, so every
    // model is listed. The original text follows a blank line: prompt "Shorter" with text "Hi"
    // sends "Shorter\n\nHi" and no images.
    AiSheetBody(
        activity, config.title ?: stringResource(R.string.ai_optimize_title),
        config.defaultPrompt ?: stringResource(R.string.ai_optimize_default_prompt),
        config.presetChips, config.allowModelSelect, config.showIntegral, false, onDismiss, onApply,
        header = { Text(originalText, maxLines = 4, style = MaterialTheme.typography.bodySmall) },
    ) { prompt -> (prompt + "\n\n" + originalText) to null }
}

/** Image-to-text sheet: describes or reads [bitmap] / [imageUri] (or a picked image). */
@Composable
fun AiImageBottomSheetContent(
    activity: FragmentActivity,
    imageUri: Uri?,
    bitmap: Bitmap?,
    config: AGAiImageConfig,
    onDismiss: () -> Unit,
    onSelect: (String) -> Unit,
) {
    // The passed image is copied into state so that a picked image can replace it. A pick sets the
    // uri and clears the bitmap, so the pick wins, and a cancelled pick (null uri) keeps the
    // current image.
    val currentBitmap = remember { mutableStateOf(bitmap) }
    val currentImageUri = remember { mutableStateOf(imageUri) }
    val picker = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) {
            currentImageUri.value = uri
            currentBitmap.value = null
        }
    }
    val thumb = remember { mutableStateOf<Bitmap?>(null) }
    // The effect reruns when either source changes. The thumbnail starts as the bitmap; when a uri
    // is set, the loader gets the thumb state and runs in this effect's scope, which is cancelled
    // if the image changes again.
    LaunchedEffect(currentImageUri.value, currentBitmap.value) {
        thumb.value = currentBitmap.value
        currentImageUri.value?.let { AiImageThumbnailLoader(it.toString(), activity, thumb).invoke(this) }
    }
    // The task is remembered once but holds the state objects, not their values, so each call sees
    // the latest bitmap or uri.
    val task = remember { Base64DataUrlTask(activity, currentBitmap, currentImageUri) }
    // With vision true, only models that AGAiImageHelper accepts are listed. The prompt goes out
    // unchanged, with the task's result as a one-item list, or with no images when it returns
    // null.
    AiSheetBody(
        activity, config.title ?: stringResource(R.string.ai_image_to_text_title),
        config.defaultPrompt ?: stringResource(R.string.ai_image_default_prompt),
        config.presetChips, config.allowModelSelect, config.showIntegral, true, onDismiss, onSelect,
        header = {
            val b = thumb.value
            val pick = { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
            if (b != null) Image(b.asImageBitmap(), null, Modifier.size(96.dp).clickable(onClick = pick))
            else OutlinedButton(onClick = pick) { Text(stringResource(R.string.ai_select_image)) }
        },
    ) { prompt -> prompt to task()?.let { listOf(it) } }
}

/**
 * buildRequest is suspend and runs inside the generate job, so its work comes before streaming and
 * is cancelled with the job.
 */
@Composable
private fun AiSheetBody(
    activity: FragmentActivity,
    title: String,
    defaultPrompt: String,
    presetChips: List<String>?,
    allowModelSelect: Boolean,
    showIntegral: Boolean,
    vision: Boolean,
    onDismiss: () -> Unit,
    onApply: (String) -> Unit,
    header: @Composable () -> Unit,
    buildRequest: suspend (String) -> Pair<String, List<String>?>,
) {
    // isLogin is read at first composition and changes only through LoginSuccessCallback; model
    // stays a default AGAiModel until the list arrives.
    val isLogin = remember { mutableStateOf(AGV2UserUtils.isLogin()) }
    val currentIntegral = remember { mutableStateOf(0L) }
    val models = remember { mutableStateOf(emptyList<AGAiModel>()) }
    val model = remember { mutableStateOf(AGAiModel()) }
    val prompt = remember { mutableStateOf(defaultPrompt) }
    val result = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val streamJob: MutableState<Job?> = remember { mutableStateOf(null) }
    val menuOpen = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    DisposableEffect(Unit) { StreamJobDisposable(streamJob) }
    // This runs once per sheet. The default model is the first free one, else the first listed,
    // else the placeholder: paid a then free b picks b. An empty list keeps the placeholder and
    // hides the selector.
    LaunchedEffect(Unit) {
        AGAiStreamHelper.fetchIntegral(activity.lifecycleScope) { currentIntegral.value = it }
        val list = AGAiStreamHelper.fetchModels().filter { !vision || AGAiImageHelper.isVisionModel(it) }
        models.value = list
        model.value = list.firstOrNull { it.isFree } ?: list.firstOrNull() ?: model.value
    }
    val running = busy.value
    val login = {
        AGLoginManager.with(activity).callback(LoginSuccessCallback(activity, isLogin, currentIntegral)).execute()
    }
    // A null list gives three built-in chips; an empty list gives none.
    val chips = presetChips ?: listOf(
        stringResource(R.string.ai_more_concise),
        stringResource(R.string.ai_more_detailed),
        stringResource(R.string.ai_more_colloquial)
    )
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(title, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            if (showIntegral) {
                if (isLogin.value) Text(stringResource(R.string.ai_integral, currentIntegral.value))
                else TextButton(onClick = login) { Text(stringResource(R.string.login_to_check_integral)) }
            }
        }
        header()
        if (allowModelSelect && models.value.isNotEmpty()) {
            Row {
                // The button shows the id after its last slash, so vendor/model-x reads model-x.
                TextButton(onClick = { menuOpen.value = true }) { Text(model.value.id.substringAfterLast('/')) }
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    models.value.forEach { m ->
                        DropdownMenuItem(text = { Text(m.id) }, onClick = {
                            model.value = m
                            menuOpen.value = false
                        })
                    }
                }
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A chip replaces the prompt with the default prompt plus the chip text, with no
            // separator, and drops any edits.
            chips.forEach { c -> AssistChip(onClick = { prompt.value = defaultPrompt + c }, label = { Text(c) }) }
        }
        OutlinedTextField(prompt.value, { prompt.value = it }, Modifier.fillMaxWidth(), maxLines = 3)
        Text(
            error.value ?: result.value,
            color = if (error.value != null) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp, max = 240.dp)
                .verticalScroll(rememberScrollState()),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Cancelling the job also cancels the stream inside it, whose onDone then never runs,
            // so busy is cleared here.
            OutlinedButton(onClick = {
                streamJob.value?.cancel()
                busy.value = false
                onDismiss()
            }) { Text(stringResource(R.string.ui_cancel)) }
            // A logged-out user gets the login flow instead of a run. The job lives in the
            // activity's lifecycleScope, not in this composition.
            Button(enabled = !running, onClick = {
                if (!isLogin.value) return@Button login()
                result.value = ""
                error.value = null
                busy.value = true
                streamJob.value = activity.lifecycleScope.launch {
                    val (text, images) = buildRequest(prompt.value)
                    // Deltas arrive on the main thread and are appended. onDone passes null on
                    // success, which clears any shown error, then busy ends and points reload.
                    AGAiStreamHelper.stream(this, model.value.id, text, images, { result.value += it }) { e ->
                        error.value = e
                        busy.value = false
                        AGAiStreamHelper.fetchIntegral(activity.lifecycleScope) { currentIntegral.value = it }
                    }
                }
            }) { Text(stringResource(if (result.value.isEmpty()) R.string.ai_generate else R.string.ai_regenerate)) }
            // Apply needs an idle sheet and a non-empty result, and it hands back the text as
            // streamed.
            Button(enabled = !running && result.value.isNotEmpty(), onClick = { onApply(result.value) }) {
                Text(stringResource(R.string.ai_apply))
            }
        }
    }
}
