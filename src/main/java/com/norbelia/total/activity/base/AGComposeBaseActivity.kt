package com.norbelia.total.activity.base

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable

/**
 * An AGBaseActivity whose whole content is ComposeContent().
 */
abstract class AGComposeBaseActivity : AGBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { ComposeContent() }
    }

    @Composable
    open fun ComposeContent() {
    }
}
