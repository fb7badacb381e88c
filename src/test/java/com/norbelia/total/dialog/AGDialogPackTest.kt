/*
 * Robolectric checks of dialog and bar helpers: showYesOrNoDialog must route each of its two
 * buttons to the matching callback, and activities built on the base activity must apply the bar
 * mode they ask for.
 */
package com.norbelia.total.dialog

import android.widget.TextView
import com.norbelia.total.R
import com.norbelia.total.activity.AGWeatherComposeActivity
import com.norbelia.total.activity.ShowTextActivity
import com.norbelia.total.activity.SplashWeatherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AGDialogPackTest {

    @Test
    fun okAndCancelReachTheirCallbacks() {
        val activity = Robolectric.buildActivity(ShowTextActivity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // A fresh dialog is shown for each button; the test clicks that button, and the latest
        // call must be the matching one.
        listOf(R.id.tv_affirm to "ok", R.id.tv_cancel to "cancel").forEach { (button, expected) ->
            AGDialogPack.showYesOrNoDialog(
                activity,
                title = R.string.ag_ok,
                onSuccess = { calls += "ok" },
                onFail = { calls += "cancel" }
            )
            ShadowDialog.getLatestDialog().findViewById<TextView>(button).performClick()
            assertEquals(expected, calls.last())
        }
        // Two calls in all: each click fired one callback, and neither fired twice.
        assertEquals(2, calls.size)
    }

    @Test
    fun baseActivityAppliesItsBarMode() {
        // SplashWeatherActivity asks for FullScreen (no bar, full-screen theme); the main screen for
        // ActionMainBar (the menu's action bar).
        val splash = Robolectric.buildActivity(SplashWeatherActivity::class.java).create().get()
        // Full-screen mode has no support action bar, and its theme sets windowFullscreen, which
        // is read with false as the default.
        assertEquals(null, splash.supportActionBar)
        assertTrue(
            splash.theme.obtainStyledAttributes(intArrayOf(android.R.attr.windowFullscreen)).getBoolean(0, false)
        )
        // Only create is run, and the action bar must already exist by then.
        val main = Robolectric.buildActivity(AGWeatherComposeActivity::class.java).create().get()
        assertNotNull(main.supportActionBar)
    }
}
