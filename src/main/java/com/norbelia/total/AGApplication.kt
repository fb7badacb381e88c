package com.norbelia.total

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkManager
import dagger.hilt.android.HiltAndroidApp

/**
 * The host application: starts the framework through AnGuo.init.
 */
@HiltAndroidApp(Application::class)
class AGApplication : Hilt_AGApplication() {

    override fun onCreate() {
        super.onCreate()
        // The weather work is scheduled from the main screen; WorkManager's own startup
        // initialiser does not run everywhere (e.g. under Robolectric), so it is set up here.
        if (!WorkManager.isInitialized()) {
            WorkManager.initialize(this, Configuration.Builder().build())
        }
        // The host shows the AI assistant's entries from the start (off by default in AnGuo).
        AnGuo.showAi()
        AnGuo.init(this)
    }
}
