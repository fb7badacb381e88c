/*
 * Shows a bottom sheet dialog whose Compose content lets the user pick an image, pick a video, or
 * cancel. The constructor callbacks travel through the content getter into ChooseVideoOrImageUI,
 * which hands each one to an AGSelectButton. Both choice buttons run their callback and then
 * dismiss the sheet. Cancel only dismisses, so neither callback fires.
 */
package com.norbelia.total.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.norbelia.total.R
import com.norbelia.total.bottomsheet.base.AGComposeBottomSheetDialog

/**
 * Both callbacks are kept as properties and are only invoked from the button clicks.
 */
class AGChooseVideoOrImageBottomSheet(
    val onVideoClick: () -> Unit,
    val onImageClick: () -> Unit
) : AGComposeBottomSheetDialog() {

    /**
     * Each read of this property returns a new lambda that passes the constructor callbacks into
     * ChooseVideoOrImageUI.
     */
    override val content: @Composable () -> Unit
        get() = {
            ChooseVideoOrImageUI(onVideoClick, onImageClick)
        }

    // Runs the callback, then closes the sheet.
    @Composable
    fun AGSelectButton(onClick: () -> Unit, text: String, bgColor: Color, textColor: Color) {
        // The button's own background is transparent, so the rounded bgColor fill from the
        // background modifier shows through. The border uses the same color and the same 12dp
        // shape, so the outline blends into the fill.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .background(bgColor, RoundedCornerShape(12.dp))
                .border(1.dp, bgColor, RoundedCornerShape(12.dp)),
            onClick = {
                onClick()
                dismiss()
            },
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent
            ),
            contentPadding = PaddingValues(12.dp)
        ) {
            // The text color is passed in explicitly rather than left to the button's default
            // content color, so it matches whichever bgColor the caller chose.
            Text(
                text,
                color = textColor,
                style = MaterialTheme.typography.button.copy(
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }

    @Composable
    fun ChooseVideoOrImageUI(onVideoClick: () -> Unit, onImageClick: () -> Unit) {
        // The Box's 24dp padding plus the Column's 16dp padding inset the buttons 40dp from each
        // edge of the surface.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.surface)
                .padding(24.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The image option comes first and uses the primary palette; the video option
                // below it uses the secondary palette.
                AGSelectButton(
                    onImageClick,
                    stringResource(R.string.choose_image),
                    MaterialTheme.colors.primary,
                    MaterialTheme.colors.onPrimary
                )
                AGSelectButton(
                    onVideoClick,
                    stringResource(R.string.choose_video),
                    MaterialTheme.colors.secondary,
                    MaterialTheme.colors.onSecondary
                )
                // The top padding sits inside the button's layout slot, so the gap above it is the
                // 16dp column spacing plus 24dp, which is 40dp.
                Button(
                    modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
                    onClick = { dismiss() },
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color.Gray)
                ) {
                    // Text color is set through the style to onPrimary, even though the button
                    // background is gray.
                    Text(
                        stringResource(R.string.anguo_cancel),
                        style = MaterialTheme.typography.button.copy(
                            color = MaterialTheme.colors.onPrimary,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
            }
        }
    }
}
