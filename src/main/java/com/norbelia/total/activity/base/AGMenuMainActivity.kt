/*
 * Uses the ActionMainBar style and hands menu creation, preparation and item clicks to AnGuo. The
 * menu is rebuilt on each resume and whenever EventBus delivers a sign-in user or SignOut event,
 * which it receives through the base class's registration.
 */
package com.norbelia.total.activity.base

import android.view.Menu
import android.view.MenuItem
import com.norbelia.total.AnGuo
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.SignOut
import org.greenrobot.eventbus.Subscribe

open class AGMenuMainActivity: AGBaseMainActivity() {
    override val actionBarAndStatusBar
        get() = ActionBarAndStatusBar.ActionMainBar

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        AnGuo.onCreateOptionsMenu(this, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AnGuo.onOptionsItemSelected(item, this)
        // Returns false without calling super, so the base up-arrow finish is skipped and every
        // click goes only to AnGuo.
        return false
    }
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        AnGuo.onPrepareOptionsMenu(menu)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        invalidateOptionsMenu()
    }

    @Subscribe
    fun onSignInMenuEvent(user: AGV2UserInfo) {
        invalidateOptionsMenu()
    }

    @Subscribe
    fun onSignOutMenuEvent(event: SignOut){
        invalidateOptionsMenu()
    }
}
