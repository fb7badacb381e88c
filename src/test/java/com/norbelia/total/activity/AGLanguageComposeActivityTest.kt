/*
 * Checks language choice on AGLanguageComposeActivity. A chosen language is saved as an AGUILang
 * under MMKV key "ag_language" and applied to the application's resources. That choice must
 * survive a system change and a simulated new start. Following the system stores "default" and
 * tracks the system locale. System changes are simulated by setting the JVM default locale and
 * sending ACTION_LOCALE_CHANGED. tearDown removes the stored choice, restores the first default
 * locale and runs AGLangUtils.init again.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.norbelia.total.R
import com.norbelia.total.bean.AGUILang
import com.norbelia.total.closeAll
import com.norbelia.total.host
import com.norbelia.total.open
import com.norbelia.total.utils.AGLangUtils
import com.norbelia.total.utils.MMKVUtils
import com.tencent.mmkv.MMKV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AGLanguageComposeActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is created, before the test changes the default locale.
     */
    private val before = Locale.getDefault()

    /**
     * The stored ISO code, or null when nothing is stored.
     */
    private fun stored() = MMKVUtils.get("ag_language", AGUILang::class.java)?.langIsoCode
    /**
     * The language the application's resources really use, read from their configuration.
     */
    private fun appLanguage() = app.resources.configuration.locales[0].language

    /** The system language changes to [locale] (the broadcast the system sends). */
    private fun systemChangesTo(locale: Locale) {
        Locale.setDefault(locale)
        // Sent the way the system would send it, so the app's receivers react.
        app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
        // Idling delivers the broadcast before the asserts run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openPage() =
        open(AGLanguageComposeActivity::class.java, Intent(host(), AGLanguageComposeActivity::class.java))

    @After
    fun tearDown() {
        closeAll()
        MMKV.defaultMMKV().removeValueForKey("ag_language")
        Locale.setDefault(before)
        // Running init after the reset lets the next test start with resources that follow the
        // restored locale.
        AGLangUtils.init(app)
    }

    @Test
    fun aChosenLanguageIsAppliedKeptOnANewStartAndNotOverriddenBySystem() {
        openPage()
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("日本語"))
        compose.onNodeWithText("日本語").performClick()
        // One tap both stores the code and switches the resources.
        assertEquals("ja" to "ja", stored() to appLanguage())

        systemChangesTo(Locale.FRANCE)
        // A fixed choice ignores the system moving to French.
        assertEquals("ja", appLanguage())

        // English is forced onto the resources and init is run, as on a cold start; the stored
        // choice must win afterwards.
        AGLangUtils.setLocale(app, Locale.ENGLISH) // a new start: resources come up in another language
        AGLangUtils.init(app)
        assertEquals("ja" to "ja", stored() to appLanguage())
    }

    /**
     * The strings have an English version (values-en), which the page shows once English is chosen;
     * following the system afterwards brings back the (Chinese) device's language.
     */
    @Test
    fun choosingEnglishShowsThePageInEnglishAndFollowingTheSystemAgainInChinese() {
        openPage()
        compose.onNodeWithText("English").performClick()
        // The page recomposes in English, so its title comes from values-en.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Language Settings").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Follow System").performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText("语言设置").fetchSemanticsNodes().isNotEmpty() }
        // Following the system stores "default", and the resources report zh again.
        assertEquals("default" to "zh", stored() to appLanguage())
    }

    @Test
    fun followingTheSystemLanguageTracksItsChanges() {
        openPage()
        compose.onNodeWithText(app.getString(R.string.follow_system_language)).performClick()
        assertEquals("default", stored())
        // With "default" stored, a system change to German switches the resources to de.
        systemChangesTo(Locale.GERMANY)
        assertEquals("de", appLanguage())
    }
}
