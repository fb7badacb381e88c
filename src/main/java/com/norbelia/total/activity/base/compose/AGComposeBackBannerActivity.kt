/*
 * Wraps a subclass's main content in a full-width column aligned to the top and start, and uses it
 * as the body of the back-titled screen that the parent class draws.
 */
package com.norbelia.total.activity.base.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

abstract class AGComposeBackBannerActivity : AGComposeBackBaseActivity() {
    @Composable
    override fun ComposeBackContent() {

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Subclasses fill only this slot and receive the full width of the screen.
            ComposeMainContent()

        }
    }

    @Composable
    abstract fun ComposeMainContent()
}
