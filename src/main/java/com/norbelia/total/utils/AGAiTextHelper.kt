/*
 * Opens a DialogX bottom sheet that hosts the Compose AI polish content and writes the accepted
 * result back. The EditText overloads capture the current selection, or the whole text if nothing
 * is selected, and pass that string to the String overload. When the user applies a result,
 * applyOptimizedText replaces just that range or the whole text. The String overload builds the
 * dialog around a ComposeView and dismisses it after the caller's callback runs. Overloads taking
 * a defaultPrompt only wrap it in an AGAiTextConfig.
 */
package com.norbelia.total.utils

import android.view.View
import android.widget.EditText
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import unnamed.ToastUtils

object AGAiTextHelper {

    /**
     * 显示 AI 润色底部弹窗并自动处理选区
     */
    fun showOptimizeDialog(
        activity: FragmentActivity,
        editText: EditText,
        config: AGAiTextConfig = AGAiTextConfig()
    ) {
        val selectionStart = editText.selectionStart
        val selectionEnd = editText.selectionEnd
        // A caret with no range (start == end) or a -1 index counts as no selection.
        val hasSelection = selectionStart != selectionEnd &&
                selectionStart >= 0 && selectionEnd >= 0
        val content = if (hasSelection) {
            // Selections made by dragging backwards give start > end (e.g. 7 and 2), so the range
            // is normalised to 2..7.
            val start = minOf(selectionStart, selectionEnd)
            val end = maxOf(selectionStart, selectionEnd)
            editText.text?.subSequence(start, end)?.toString() ?: ""
        } else {
            editText.text?.toString() ?: ""
        }

        // The offsets captured here decide what is replaced later, not the selection at the time
        // the user applies the result.
        showOptimizeDialog(activity, content, config) { result ->
            applyOptimizedText(hasSelection, selectionStart, selectionEnd, editText, result)
        }
    }

    /**
     * 显示 AI 润色底部弹窗并自动处理选区
     */
    fun showOptimizeDialog(
        activity: FragmentActivity,
        editText: EditText,
        defaultPrompt: String
    ) {
        showOptimizeDialog(activity, editText, AGAiTextConfig(defaultPrompt = defaultPrompt))
    }

    /**
     * 显示 AI 润色底部弹窗
     */
    fun showOptimizeDialog(
        activity: FragmentActivity,
        originalText: String,
        config: AGAiTextConfig = AGAiTextConfig(),
        onApply: (String) -> Unit
    ) {
        val dialog = BottomDialog.build()
            .setCustomView(object : OnBindView<BottomDialog>(R.layout.layout_compose_empoty) {
                override fun onBind(dialog: BottomDialog?, v: View) {
                    v.findViewById<ComposeView>(R.id.compose_view).setContent {
                        AGThemeCompose {
                            val currentDialog = dialog
                            AiOptimizeBottomSheetContent(
                                activity = activity,
                                originalText = originalText,
                                config = config,
                                onDismiss = remember(currentDialog) {
                                    {
                                        currentDialog?.dismiss()
                                    }
                                },
                                onApply = remember(onApply, currentDialog) {
                                    { text: String ->
                                        onApply(text)
                                        currentDialog?.dismiss()
                                    }
                                },
                            )
                        }
                    }
                }
            })
            .setAllowInterceptTouch(false)

        dialog.show()
    }

    /**
     * 显示 AI 润色底部弹窗
     */
    fun showOptimizeDialog(
        activity: FragmentActivity,
        originalText: String,
        defaultPrompt: String,
        onApply: (String) -> Unit
    ) {
        showOptimizeDialog(activity, originalText, AGAiTextConfig(defaultPrompt = defaultPrompt), onApply)
    }

    /**
     * Writes the accepted text back using the selection offsets captured before the dialog opened,
     * then shows a confirmation toast.
     */
    private fun applyOptimizedText(
        hasSelection: Boolean,
        selectionStart: Int,
        selectionEnd: Int,
        editText: EditText,
        result: String
    ) {
        if (hasSelection) {
            val start = minOf(selectionStart, selectionEnd)
            val end = maxOf(selectionStart, selectionEnd)
            editText.text?.replace(start, end, result)
            // For "hello world" with selection 0..5 and result "hi", the text becomes "hi world"
            // and newEnd is 2, so the caret lands right after the inserted text.
            val newEnd = start + result.length
            // This guard keeps setSelection from throwing if newEnd lies beyond the current text
            // length.
            if (newEnd <= editText.text?.length ?: 0) {
                editText.setSelection(newEnd)
            }
        } else {
            // With no selection, the whole text is replaced and the caret moves to the end.
            editText.setText(result)
            editText.setSelection(result.length)
        }
        ToastUtils.show(R.string.ai_optimize_applied)
    }
}
