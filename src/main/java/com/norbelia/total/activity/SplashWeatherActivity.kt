/*
 * Full-screen activity whose only work is to call AnGuo.startSplash with itself and
 * AGWeatherComposeActivity's class. What follows after that call is decided by startSplash.
 */
package com.norbelia.total.activity

import android.os.Bundle
import com.norbelia.total.AnGuo
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.bean.ActionBarAndStatusBar

class SplashWeatherActivity : AGBaseActivity() {
    override val actionBarAndStatusBar: ActionBarAndStatusBar
        get() = ActionBarAndStatusBar.FullScreen
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnGuo.startSplash(this, AGWeatherComposeActivity::class.java)
    }
}
