/*
 * Provides small stateless Compose building blocks for an AI chat screen: text labels, icons, a
 * row fragment, a spacer and a loading indicator. Each reads its text through stringResource, so
 * the text follows the app's current locale and resources. None holds state or takes callbacks, so
 * the caller supplies click handling, layout and placement. Functions that take a RowScope or
 * LazyItemScope parameter need the caller to pass its scope, so they are called from inside a
 * Row-based slot or a lazy list item. Tints either come from MaterialTheme.colorScheme and follow
 * the theme, or are fixed colors that stay the same in light and dark themes.
 */
package com.norbelia.total.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.AspectRatio
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.norbelia.total.R

/**
 * Uses the share_plain_text resource directly as the label, with no styling, so it inherits the
 * text style of the enclosing slot.
 */
@Composable
fun renderSharePlainTextLabel(scope: RowScope) {
    Text(stringResource(R.string.share_plain_text))
}

/**
 * Sized 16 dp like the other small message-action icons in this file, and tinted with the theme
 * primary so it tracks the color scheme.
 */
@Composable
fun renderEditRoleIcon() {
    Icon(
        imageVector = Icons.Default.Edit,
        contentDescription = stringResource(R.string.ai_edit_role),
        modifier = Modifier.size(16.dp),
        tint = MaterialTheme.colorScheme.primary
    )
}

@Composable
fun renderCancelLabel(scope: RowScope) {
    Text(stringResource(R.string.ui_cancel))
}

/**
 * Has no size modifier, so the Material Icon default of 24 dp applies, making it larger than the
 * 16 dp action icons.
 */
@Composable
fun renderSelectImageIcon() {
    Icon(
        imageVector = Icons.Default.AddPhotoAlternate,
        contentDescription = stringResource(R.string.ai_select_image),
        tint = MaterialTheme.colorScheme.primary
    )
}

@Composable
fun renderOkLabel(scope: RowScope) {
    Text(stringResource(R.string.ui_ok))
}

/**
 * Uses the ui_cancel string as its content description, so screen readers announce cancel. The
 * fixed white tint does not change with the theme.
 */
@Composable
fun renderCloseIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.ui_cancel),
        tint = Color.White
    )
}

@Composable
fun renderCopyPlainTextLabel(scope: RowScope) {
    Text(stringResource(R.string.copy_plain_text))
}

/**
 * Same unsized, primary-tinted form as the image picker icon, so the two render at matching size
 * and color when placed side by side.
 */
@Composable
fun renderCameraIcon() {
    Icon(
        imageVector = Icons.Default.CameraAlt,
        contentDescription = stringResource(R.string.camera),
        tint = MaterialTheme.colorScheme.primary
    )
}

@Composable
fun renderCopyRichTextLabel(scope: RowScope) {
    Text(stringResource(R.string.copy_rich_text))
}

/**
 * Uses LightGray rather than the Gray of the copy, refresh and share icons; the code-block icons
 * (download, copy code, fullscreen) all use LightGray.
 */
@Composable
fun renderDownloadCodeIcon() {
    Icon(
        imageVector = Icons.Default.Save,
        contentDescription = stringResource(R.string.download_code),
        modifier = Modifier.size(16.dp),
        tint = Color.LightGray
    )
}

@Composable
fun renderInputPlaceholder() {
    Text(stringResource(R.string.ai_input_placeholder))
}

/**
 * Emits three children with no container of its own: a 10 dp square with 2 dp rounded corners, an
 * 8 dp gap, then the text. They are laid out by the caller's Row, and the square matches the one
 * centred in renderLoadingIndicator.
 */
@Composable
fun renderInterruptAndEditRow(scope: RowScope) {
    Box(
        modifier = Modifier
            .size(10.dp)
            .clip(RoundedCornerShape(2.dp))
            .background(MaterialTheme.colorScheme.primary)
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(
        text = stringResource(R.string.ai_interrupt_and_edit),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.bodyMedium
    )
}

@Composable
fun renderCopyIconWhite() {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = stringResource(R.string.copy),
        tint = Color.White
    )
}

@Composable
fun renderVisionTagLabel() {
    // Prepends an escaped character and a space to the localized tag in code, so that prefix is
    // the same in every language.
    Text(
        text = "\uD83D\uDCF7 " + stringResource(R.string.ai_model_vision_tag),
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall
    )
}

@Composable
fun renderParamsSettingsTitle() {
    Text(
        stringResource(R.string.ai_params_settings),
        style = MaterialTheme.typography.titleLarge
    )
}

@Composable
fun renderInputRolePlaceholder() {
    Text(stringResource(R.string.ai_input_role_placeholder))
}

@Composable
fun renderCancelActionLabel(scope: RowScope) {
    Text(stringResource(R.string.ui_cancel))
}

@Composable
fun renderMoreConciseLabel(scope: RowScope) {
    Text(stringResource(R.string.ai_more_concise))
}

@Composable
fun renderEditRoleDialogTitle() {
    Text(stringResource(R.string.ai_edit_role_dialog_title))
}

@Composable
fun renderParamsResetLabel(scope: RowScope) {
    // The error color sets this action apart from the neutral labels around it.
    Text(
        text = stringResource(R.string.ai_params_reset),
        color = MaterialTheme.colorScheme.error
    )
}

@Composable
fun renderDeepThinkingLabel(scope: RowScope) {
    Text(stringResource(R.string.ai_deep_thinking))
}

@Composable
fun renderRefreshIcon() {
    // 16 dp and Gray, the same size and tint as the plain copy and share icons.
    Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = stringResource(R.string.refresh_button_text),
        modifier = Modifier.size(16.dp),
        tint = Color.Gray
    )
}

@Composable
fun renderSettingsIcon() {
    // onPrimary tint keeps the icon readable on a primary-colored surface such as a top bar; the
    // new-chat and history icons use the same tint.
    Icon(
        imageVector = Icons.Default.Settings,
        contentDescription = stringResource(R.string.ai_params_settings),
        tint = MaterialTheme.colorScheme.onPrimary
    )
}

@Composable
fun renderFullscreenIcon() {
    Icon(
        imageVector = Icons.Default.AspectRatio,
        contentDescription = stringResource(R.string.fullscreen),
        modifier = Modifier.size(16.dp),
        tint = Color.LightGray
    )
}

/**
 * Emits a 1 dp tall spacer, so a lazy item built from it always has a nonzero height.
 */
@Composable
fun renderSpacerItem(scope: LazyItemScope) {
    Spacer(modifier = Modifier.height(1.dp))
}

@Composable
fun renderRegenerateLabel(scope: RowScope) {
    Text(stringResource(R.string.ai_regenerate))
}

/**
 * Differs from renderCopyIcon only in its description string and its LightGray tint.
 */
@Composable
fun renderCopyCodeIcon() {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = stringResource(R.string.copy_code),
        modifier = Modifier.size(16.dp),
        tint = Color.LightGray
    )
}

@Composable
fun renderCopyIcon() {
    Icon(
        imageVector = Icons.Default.ContentCopy,
        contentDescription = stringResource(R.string.copy),
        modifier = Modifier.size(16.dp),
        tint = Color.Gray
    )
}

@Composable
fun renderMoreDetailedLabel(scope: RowScope) {
    Text(stringResource(R.string.ai_more_detailed))
}

@Composable
fun renderOkActionLabel(scope: RowScope) {
    Text(stringResource(R.string.ui_ok))
}

/**
 * Identical to renderVisionTagLabel except for the padding: 5 by 2 dp here versus 4 by 1 dp there.
 */
@Composable
fun renderVisionTagSmallLabel() {
    Text(
        text = "\uD83D\uDCF7 " + stringResource(R.string.ai_model_vision_tag),
        modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
        color = MaterialTheme.colorScheme.primary,
        style = MaterialTheme.typography.labelSmall
    )
}

/**
 * Announced with the close string, whereas renderCloseIcon, with the same glyph and tint, is
 * announced as cancel.
 */
@Composable
fun renderCloseButtonIcon() {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = stringResource(R.string.close),
        tint = Color.White
    )
}

@Composable
fun renderNewChatIcon() {
    Icon(
        imageVector = Icons.Default.Add,
        contentDescription = stringResource(R.string.ai_new_chat),
        tint = MaterialTheme.colorScheme.onPrimary
    )
}

@Composable
fun renderMoreColloquialLabel(scope: RowScope) {
    Text(stringResource(R.string.ai_more_colloquial))
}

@Composable
fun renderShareIcon() {
    Icon(
        imageVector = Icons.Default.Share,
        contentDescription = stringResource(R.string.share),
        modifier = Modifier.size(16.dp),
        tint = Color.Gray
    )
}

@Composable
fun renderLoginToCheckIntegralLabel(scope: RowScope) {
    // onPrimary text color suits a primary-colored background, so it may read poorly on a default
    // surface.
    Text(
        stringResource(R.string.login_to_check_integral),
        color = MaterialTheme.colorScheme.onPrimary
    )
}

@Composable
fun renderLoadingIndicator() {
    // The centre alignment places the square in the middle of the spinner. Children are drawn in
    // order, so the square sits on top.
    Box(contentAlignment = Alignment.Center) {
        // A 32 dp diameter with a 2 dp stroke leaves a clear ring around the 10 dp square.
        CircularProgressIndicator(
            modifier = Modifier.size(32.dp),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = 2.dp
        )
        // Uses the same size, corner radius and color as the square in renderInterruptAndEditRow.
        Box(
            Modifier
                .size(10.dp)
                .clip(RoundedCornerShape(2.dp))
                .background(MaterialTheme.colorScheme.primary)
        )
    }
}

@Composable
fun renderShareRichTextLabel(scope: RowScope) {
    Text(stringResource(R.string.share_rich_text))
}

@Composable
fun renderChatHistoryIcon() {
    Icon(
        imageVector = Icons.Default.History,
        contentDescription = stringResource(R.string.ai_chat_history),
        tint = MaterialTheme.colorScheme.onPrimary
    )
}
