/*
 * Wraps the login screen in the app theme by passing the view model, activity and callback
 * unchanged to AGLoginScreen inside AGThemeCompose.
 */
package com.norbelia.total.activity.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norbelia.total.activity.AGLoginActivity
import com.norbelia.total.ui.compose.AGLoginScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.viewmodel.AGThirtyViewModel

@Composable
fun AGMainLoginScreen(
    model: AGThirtyViewModel,
    activity: AGLoginActivity,
    onAction: () -> Unit
) {
    AGThemeCompose {
        loginScreenContent(model, activity, onAction)
    }
}

@Composable
private fun loginScreenContent(
    model: AGThirtyViewModel,
    activity: AGLoginActivity,
    onAction: () -> Unit
) {
    // Modifier is the empty companion, so no size or layout constraints are added here.
    AGLoginScreen(model, Modifier, activity, onAction)
}
