/*
 * Sends message text to other apps through an ACTION_SEND plain-text intent wrapped in the system
 * chooser and started from the stored context.
 */
package com.norbelia.total.activity

import android.content.Context
import android.content.Intent

internal class ShareMessageAction(
    private val context: Context
) : (String) -> Unit {
    override fun invoke(message: String) {
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, message)
            type = "text/plain"
        }
        // The chooser is created with no title.
        val shareIntent = Intent.createChooser(sendIntent, null)
        context.startActivity(shareIntent)
    }
}
