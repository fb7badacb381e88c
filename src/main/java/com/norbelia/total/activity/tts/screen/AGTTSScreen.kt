/*
 * Routes the text-to-speech feature between three destinations that share one view model: the main
 * editor, an example picker whose chosen text replaces the editor content, and a timbre list whose
 * pick goes to the active dialogue line or the current timbre.
 */
package com.norbelia.total.activity.tts.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.viewmodel.AGTTSViewModel

@Composable
fun AGTTSScreen(
    model: AGTTSViewModel,
    controller: NavHostController,
    activity: AGBaseActivity
) {
    // Each secondary route ends with navigateUp, returning to the destination that opened it.
    NavHost(
        navController = controller,
        startDestination = "home",
    ) {
        composable("home") {
            AGTTSTextMain(
                model, controller, activity
            )
        }
        composable("example") {
            AGExampleScreen(
                controller
            ) { text ->
                model.text.value = TextFieldValue(text)
                // TextFieldValue(text) uses its default empty selection, so the caret lands at
                // position zero.
                controller.navigateUp()
            }
        }
        composable("timbre-list") {

            // Preview URL and playing state are read on each recomposition, so the list follows
            // playback started through onPlayPreview.
            AGTimbreListScreen(
                model.timbreListData, onItemSelect = { bean ->
                    if (model.isDialogueMode.value) {
                        // In dialogue mode only the line at activeDialogueIndex gets the timbre.
                        model.updateDialogueTimbre(model.activeDialogueIndex.value, bean)
                    } else {
                        model.currentTimbre.value = bean
                    }
                    controller.navigateUp()
                },
                onPlayPreview = { bean ->
                    model.playPreviewTimbre(bean)
                },
                previewingTimbreUrl = model.previewingTimbreUrl.value,
                isPreviewPlaying = model.isPreviewPlaying.value
            )
        }

    }
}
