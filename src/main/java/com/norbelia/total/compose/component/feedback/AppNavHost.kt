/*
 * Builds a two-route navigation graph, list then detail, inside the app theme. All routes share
 * one view model. Choosing a list item stores it on the model, and the detail route reads that
 * stored selection back. Back, submit and fab actions are passed up to the caller.
 */
package com.norbelia.total.compose.component.feedback

import androidx.compose.foundation.background
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFiles
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGFeedBackViewModel

@Composable
fun FeedBackListNavHost(
    model: AGFeedBackViewModel,
    controller: NavHostController,
    onBack: () -> Unit,
    onSubmitFeedback: (files: FeedbackFiles) -> Unit,
    onFabClick: (dto: FeedbackDto) -> Unit
) {
    AGThemeCompose {
        // This is read inside the theme block, so the background colour comes from that theme.
        val modifier = Modifier.background(MaterialTheme.colors.background)

        NavHost(
            navController = controller, startDestination = "feedbackList",
            modifier = modifier
        ) {
            composable("feedbackList") {
                FeedbackListScreen(model,{ dto ->
                    model.selectFeedback(dto)
                    controller.navigate("feedbackDetail")
                    model.refreshConversionList()
                }, onBack, onSubmitFeedback)
            }

            composable("feedbackDetail") {
                // If nothing is selected when this route composes, the detail screen is not shown
                // and the route stays blank.
                model.selectedFeedback?.let { selected ->
                    FeedbackDetailScreen(model, selected, { controller.popBackStack() }, onSubmitFeedback) { dto ->
                        onFabClick(dto)
                    }
                }
            }
        }
    }
}
