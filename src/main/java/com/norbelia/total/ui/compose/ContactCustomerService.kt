package com.norbelia.total.ui.compose

import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import com.norbelia.total.activity.composeContactIcon

/**
 * Top-bar action that opens the contact page.
 */
@Composable
fun ContactCustomerService(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        composeContactIcon()
    }
}
