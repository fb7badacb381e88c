/*
 * Hilt entry-point activity that passes itself to AnGuo.onCreate after the base setup and sends
 * every back press to AnGuo.onBackPressed; the always-enabled callback replaces the default back
 * handling.
 */
package com.norbelia.total.activity.base

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import com.norbelia.total.AnGuo
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGBaseActivity::class)
open class AGBaseMainActivity : Hilt_AGBaseMainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnGuo.onCreate(this)

        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AnGuo.onBackPressed(this@AGBaseMainActivity)
            }

        })
    }

}
