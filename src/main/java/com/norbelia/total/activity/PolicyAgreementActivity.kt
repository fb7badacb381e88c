/*
 * Shows the privacy policy screen and acts on the user's choice. Agreeing stores a persistent
 * flag, initialises the SDK through AnGuo and opens the activity class named in the launching
 * intent, if that class resolves. Disagreeing only closes the screen.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import com.norbelia.total.AnGuo
import com.norbelia.total.activity.base.AGBaseActivity
import com.norbelia.total.activity.ui.screen.PolicyAgreementScreen
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.tencent.mmkv.MMKV

class PolicyAgreementActivity : AGBaseActivity() {

    /**
     * Null when the intent named no class or the name failed to load, in which case agreeing just
     * finishes.
     */
    private var mMainActivity: Class<*>? = null

    @Composable
    private fun createThemedContent(){
        AGThemeCompose {
            PolicyAgreementScreen(
                onAgree = {
                    MMKV.defaultMMKV().encode("agree_privacy", true)
                    AnGuo.initSdk(application)
                    mMainActivity?.let {
                        startActivity(Intent(this@PolicyAgreementActivity, it))
                    }
                    this@PolicyAgreementActivity.finish()
                },
                onDisagree = {
                    this@PolicyAgreementActivity.finish()
                }
            )
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainActivityName = intent.getStringExtra("main_activity_name") ?: ""
        if (mainActivityName.isNotEmpty()) {
            try {
                // Any Throwable, not only ClassNotFoundException, is caught and logged, so a bad
                // name leaves mMainActivity null instead of crashing.
                mMainActivity = Class.forName(mainActivityName)
            } catch (e : Throwable){
                e.printStackTrace()
            }
        }
        setContent {
            createThemedContent()
        }
    }

}
