/*
 * Wraps localized string resources in small composables for the text-to-speech screens, each
 * emitting either a Text label or a tinted Material Icon. None of them take parameters or hold
 * state, so each call reads the current theme and string resources when it is composed.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.StopCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.norbelia.total.R

/**
 * The string resource becomes the icon's content description, which accessibility services read
 * out rather than show.
 */
@Composable
fun renderShareIcon() =
    Icon(Icons.Default.Share, stringResource(R.string.ag_common_share), tint = MaterialTheme.colorScheme.primary)

@Composable
fun renderSingleTextTitle() =
    Text(stringResource(R.string.ag_tts_single_text_read), fontWeight = FontWeight.Bold)

/**
 * The RowScope receiver is not used in the body; it only limits callers to content lambdas that
 * provide a RowScope.
 */
@Composable
fun RowScope.renderClipboardLabel() = Text(stringResource(R.string.ag_tts_clipboard))

@Composable
fun RowScope.renderImportFileLabel() = Text(stringResource(R.string.ag_tts_import_file))

@Composable
fun renderMultiRoleDialogueTitle() =
    Text(stringResource(R.string.ag_tts_multi_role_dialogue), fontWeight = FontWeight.Bold)

@Composable
fun RowScope.renderSelectVoiceTimbreTitle() = Text(
    text = stringResource(R.string.ag_tts_select_voice_timbre_title),
    style = MaterialTheme.typography.titleMedium
)

@Composable
fun renderListenIcon() = Icon(Icons.Default.PlayArrow, stringResource(R.string.ag_common_listen), tint = MaterialTheme.colorScheme.primary)

@Composable
fun RowScope.renderClearLabel() = Text(stringResource(R.string.ag_common_clear))

@Composable
fun RowScope.renderExampleReadLabel() = Text(stringResource(R.string.ag_tts_example_read))

@Composable
fun renderInputPlaceholderText() = Text(stringResource(R.string.ag_tts_input_placeholder))

/**
 * The theme's error color sets this icon apart from the primary-tinted share and listen icons.
 */
@Composable
fun renderStopIcon() = Icon(Icons.Default.StopCircle, stringResource(R.string.ag_common_stop), tint = MaterialTheme.colorScheme.error)
