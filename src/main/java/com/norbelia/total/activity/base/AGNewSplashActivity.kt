/*
 * Shows a splash screen in which the app icon and name grow and fade in, then opens the next
 * activity after a delay. onCreate posts initDataRunnable on the window's decor view for 1000 ms.
 * initData picks the target class and next() starts either PolicyAgreementActivity or that class,
 * finishing the splash in both cases. onDestroy removes the pending runnable, so routing never
 * runs once the activity is gone.
 */
package com.norbelia.total.activity.base

import android.content.Intent
import android.os.Bundle
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import com.norbelia.total.AnGuo
import com.norbelia.total.activity.PolicyAgreementActivity
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.utils.AppIconUtils
import com.norbelia.total.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AGComposeBaseActivity::class)
class AGNewSplashActivity : Hilt_AGNewSplashActivity() {

    /**
     * Assigned only in initData, just before next() reads it, so reading it before the delayed
     * runnable runs would throw UninitializedPropertyAccessException.
     */
    lateinit var mMainActivity: Class<*>

    @Composable
    private fun SplashScreenContent() {
        val context = LocalContext.current
        // remember keeps the name and icon for the life of this composition, so recompositions
        // driven by the animations do not query them again.
        val appName = remember { AppUtils.getAppName(context) }
        val appIcon = remember { AppIconUtils.getAppIcon(context) }

        // Keyed on appIcon, so the bitmap is rebuilt only if the icon changes; a null icon gives a
        // null bitmap.
        val bitmap = remember(appIcon) {
            appIcon?.toBitmap()?.asImageBitmap()
        }

        // --- Logo 缩放动画 ---
        val scale = remember { Animatable(0.5f) }
        // Each LaunchedEffect(Unit) starts once when the content enters composition, so the scale
        // and alpha animations run side by side, both going from 0.5 to 1 over 1000 ms.
        LaunchedEffect(Unit) {
            scale.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            )
        }

        // --- Logo 与文字 alpha 动画 ---
        val alpha = remember { Animatable(0.5f) }
        LaunchedEffect(Unit) {
            alpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(
                    durationMillis = 1000,
                    easing = FastOutSlowInEasing
                )
            )
        }

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.Center
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // Logo
                bitmap?.let {
                    // Drawn only when a bitmap exists; the spacer and name below still show
                    // without it.
                    Image(
                        bitmap = it,
                        contentDescription = appName,
                        modifier = Modifier
                            .size(80.dp)
                            .scale(scale.value)
                            .alpha(alpha.value)
                            .clip(RoundedCornerShape(16.dp))
                    )
                }


                Spacer(modifier = Modifier.height(20.dp))

                // App Name
                Text(
                    text = appName,
                    modifier = Modifier
                        .alpha(alpha.value),
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.Bold
                )

            }

        }
    }

    private fun initData() {
        // An absent or empty extra falls back to this package's launcher activity.
        val mainActivityName = intent.getStringExtra("main_activity_name") ?: ""
        // If the package has no launch intent, className stays empty, and Class.forName("") throws
        // ClassNotFoundException, which the catch below turns into finish().
        val className = mainActivityName.ifEmpty {
            packageManager.getLaunchIntentForPackage(packageName)
                ?.component
                ?.className
                .orEmpty()
        }
        // Catching Throwable also covers anything thrown inside next(), such as a failing
        // startActivity, and the splash then just closes.
        try {
            mMainActivity = Class.forName(className)
            next()
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
            return
        }
    }

    private fun next() {
        // The extra uses the same key that initData reads, so the target class name travels on to
        // the policy screen.
        if (!AnGuo.isAgreePrivacyPolicy()) {
            startActivity(
                Intent(this, PolicyAgreementActivity::class.java).apply {
                    putExtra("main_activity_name", mMainActivity.name)
                }
            )
            finish()
            return
        }
        startActivity(Intent(this, mMainActivity))
        finish()
    }

    /**
     * The splash is shown full screen, with no action bar or status bar chrome.
     */
    override val actionBarAndStatusBar: ActionBarAndStatusBar
        get() = ActionBarAndStatusBar.FullScreen

    @Composable
    override fun ComposeContent() = SplashScreenContent()

    /**
     * A single stored instance, so onDestroy can remove exactly the callback that onCreate posted.
     */
    private val initDataRunnable = Runnable { initData() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Routes once the 1000 ms icon animation has played.
        window.decorView.postDelayed(initDataRunnable, 1000)
    }

    override fun onDestroy() {
        // If the activity is destroyed within the 1000 ms delay, initData never runs and nothing
        // is started.
        window.decorView.removeCallbacks(initDataRunnable)
        super.onDestroy()
    }
}
