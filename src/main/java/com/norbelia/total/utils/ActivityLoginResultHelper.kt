/*
 * Wraps an activity-result launcher so callers can start an activity with launch and receive its
 * result in onLoginResult.
 */
package com.norbelia.total.utils

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

class ActivityLoginResultHelper(activity: ComponentActivity) {
    /**
     * Registration runs in the constructor, so the helper must be created before the activity
     * reaches STARTED, as the activity result API requires.
     */
    val launcher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onLoginResult(result)
    }

    fun launch(intent: Intent) {
        launcher.launch(intent)
    }

    private fun onLoginResult(result: ActivityResult) {
        when (result.resultCode) {

        }
    }
}
