/*
 * Renders one row of a lazy chat list: for the message at the given index it works out whether the
 * message may be edited, keeps a per-row flag for the edit dialog, builds or reuses callback
 * objects and draws a ChatBubble. Change flags for the row scope and the index decide whether the
 * body runs or is skipped. Callbacks live in remembered slots read in a fixed order and are
 * rebuilt only when what they capture changes, so later recompositions can hand ChatBubble the
 * same instances. The dialog flag is shared by the open, close and confirm actions.
 */
package com.norbelia.total.activity

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.platform.ClipboardManager
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.bean.AGAiChatMessage
import com.norbelia.total.bean.AGAiModel
import com.norbelia.total.viewmodel.AGAiViewModel

class ItemsIndexedContent(
    private val items: List<AGAiChatMessage>,
    private val messages: SnapshotStateList<AGAiChatMessage>,
    private val viewModel: AGAiViewModel,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val activity: FragmentActivity,
    private val isChatting: State<Boolean>,
    private val previewImageUrl: MutableState<String?>,
    private val selectedModel: State<AGAiModel>
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(item: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var changed = changed
        // When the caller gave no flags for the row scope, the composer is asked and 0b0100 is
        // recorded for changed, 0b0010 for same.
        if ((changed and 0b0110) == 0) {
            changed = changed or if (composer.changed(item)) 0b0100 else 0b0010
        }

        // The index uses bits 4–5 in the same way; e.g. flags 0 with an unchanged item and index
        // end as 0x12.
        if ((changed and 0b00110000) == 0) {
            changed = changed or if (composer.changed(index)) 0b0000_0010_0000 else 0b0000_0001_0000
        }

        // With both arguments marked same and bit 7 set, the masked value is 0x92 = 146, so the
        // body is skipped and the composer jumps past the group unless the low bit, also passed,
        // asks for it.
        if (composer.shouldExecute((changed and 0x93) != 146, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2039820996,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }

            val message = items[index]
            composer.startReplaceGroup(-1467698946)

            val isLastMessage = index == messages.size - 1
            val safeRole = message.safeRole
            val safeContent = message.safeContent
            // Only system messages, or assistant messages after index 1, with non-empty content
            // are editable, and never the last entry of messages while isChatting is true; e.g. an
            // assistant message at index 2 is editable unless it is last and isChatting is true.
            val isEditable = ((safeRole == "system" || (safeRole == "assistant" && index > 1))
                    && safeContent.isNotEmpty())
                    && !(isLastMessage && isChatting.value)

            // Each rememberedValue call reads the next slot of the current group, so these reads
            // must keep their order; the dialog flag is created once per row and then reused.
            var rememberedDialogState = composer.rememberedValue()
            if (rememberedDialogState == Composer.Empty) {
                rememberedDialogState = mutableStateOf(false)
                composer.updateRememberedValue(rememberedDialogState)
            }
            @Suppress("UNCHECKED_CAST")
            val showEditDialogMutable = rememberedDialogState as MutableState<Boolean>

            val showEditDialog =
                showEditDialogMutable.value
            // The two branches open groups with different keys, so onDismiss and onConfirm hold
            // slots only while the dialog is shown.
            if (showEditDialog) {
                composer.startReplaceGroup(-1467293498)
                var onDismiss = composer.rememberedValue()
                if (onDismiss == Composer.Empty) {
                    onDismiss = CloseEditDialogAction(
                        showEditDialogMutable
                    )
                    composer.updateRememberedValue(onDismiss)
                }

                val viewModelChanged = composer.changedInstance(viewModel)
                // The index counts as changed unless its flags say it is static or the same
                val confirmChanged = (((changed and 0x70) xor 0x30) > 32 && composer.changed(index)
                        || (changed and 0x30) == 32) or viewModelChanged
                // Traced: index flags 0x20 force a rebuild, 0x10 do not, and 0 leaves it to
                // composer.changed(index), since 0 xor 0x30 = 48 > 32; a changed view model
                // instance also rebuilds.
                var onConfirm = composer.rememberedValue()
                if (confirmChanged || onConfirm == Composer.Empty) {
                    onConfirm = EditMessageAction(
                        viewModel,
                        index,
                        showEditDialogMutable
                    )
                    composer.updateRememberedValue(onConfirm)
                }
                @Suppress("UNCHECKED_CAST")
                RoleEditDialog(
                    initialContent = safeContent,
                    onDismiss = onDismiss as () -> Unit,
                    onConfirm = onConfirm as (String) -> Unit,
                    composer,
                    48
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-1466879307)
                composer.endReplaceGroup()
            }

            // Copy and share actions are rebuilt only when the clipboard manager or context
            // instance changes.
            val clipboardChanged = composer.changedInstance(clipboardManager)
            var onCopy = composer.rememberedValue()
            if (clipboardChanged || onCopy == Composer.Empty) {
                onCopy = CopyMessageAction(
                    clipboardManager
                )
                composer.updateRememberedValue(onCopy)
            }

            val contextChanged = composer.changedInstance(context)
            var onShare = composer.rememberedValue()
            if (contextChanged || onShare == Composer.Empty) {
                onShare = ShareMessageAction(context)
                composer.updateRememberedValue(onShare)
            }

            val instancesChanged = composer.changedInstance(viewModel) or composer.changedInstance(activity)
            // Same index test as for onConfirm, plus a change of view model or activity instance.
            val regenerateChanged = (((changed and 0x70) xor 0x30) > 32 && composer.changed(index)
                    || (changed and 0x30) == 32) or instancesChanged
            var onRegenerate = composer.rememberedValue()
            if (regenerateChanged || onRegenerate == Composer.Empty) {
                onRegenerate = RegenerateAction(
                    viewModel,
                    activity,
                    index
                )
                composer.updateRememberedValue(onRegenerate)
            }

            // Edit and image-click actions are built on first composition and then reused, since
            // nothing they capture is checked for change.
            var onEdit = composer.rememberedValue()
            if (onEdit == Composer.Empty) {
                onEdit = OpenEditDialogAction(
                    showEditDialogMutable
                )
                composer.updateRememberedValue(onEdit)
            }

            var onImageClick = composer.rememberedValue()
            if (onImageClick == Composer.Empty) {
                onImageClick = PreviewImageAction(
                    previewImageUrl
                )
                composer.updateRememberedValue(onImageClick)
            }

            // A null id becomes an empty string and only the part before the first slash is
            // passed; e.g. "vendor/model" gives "vendor", and an id without a slash is passed
            // whole.
            val modelName = selectedModel.value.id
            // The final flags move bits 4–6 of changed down to bits 1–3 (shr 3, mask 0xe), where
            // ChatBubble receives them alongside index as its first argument.
            @Suppress("UNCHECKED_CAST")
            ChatBubble(
                index = index,
                message = message,
                isEditable = isEditable,
                onCopy = onCopy as (String) -> Unit,
                onShare = onShare as (String) -> Unit,
                onRegenerate = onRegenerate as (Int) -> Unit,
                onEdit = onEdit as () -> Unit,
                onImageClick = onImageClick as (String) -> Unit,
                modelName = (modelName ?: "").substringBefore("/"),
                composer,
                (((changed and 0x7e) shr 3) and 0xe) or 0xd80000 or (AGAiChatMessage.`$stable` shl 3), 0
            )
            composer.endReplaceGroup()
            // Closes the trace section opened above, and only while tracing is active.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
