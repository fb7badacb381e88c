package com.norbelia.total.activity

import com.norbelia.total.logIn
import com.norbelia.total.loggedOut
import com.norbelia.total.waitFor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.utils.AGV2UserUtils
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import com.norbelia.total.closeAll
import com.norbelia.total.open
import com.yalantis.ucrop.UCrop
import java.io.File
import org.junit.After
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AGPersonalInformationActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StandIn.connect()
        loggedOut()
    }

    @After
    fun tearDown() = closeAll()

    /** J13: the nickname edited on the page is saved by the server and shown back. */
    @Test
    fun nicknameChangeIsSavedAndShown() {
        val host = Robolectric.buildActivity(AGPersonalInformationActivity::class.java).setup()
        logIn("13920000013")
        host.pause().stop().destroy()
        Robolectric.buildActivity(AGPersonalInformationActivity::class.java).setup()
        compose.onNodeWithText(AGV2UserUtils.getLoginParams()!!.nickname).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("小安十三")
        compose.onNodeWithText(app.getString(R.string.confirm)).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("小安十三")).fetchSemanticsNodes().isNotEmpty() }
        waitFor { AGV2UserUtils.getLoginParams()?.nickname == "小安十三" }
    }

    /** J13: the avatar picked, cropped, uploaded through AGFileViewModel and saved as the account's avatar. */
    @Test
    fun pickedAndCroppedPictureBecomesTheAvatar() {
        logIn("13900000013")
        val page = open(AGPersonalInformationActivity::class.java)
        fun jpeg(file: File) = file.apply { outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        compose.onNodeWithText(app.getString(R.string.person_avatar)).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult.intent
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(jpeg(File(app.cacheDir, "picked.jpg")))))
        val crop = shadowOf(page).nextStartedActivityForResult.intent // the crop page, as uCrop's activity
        val out = crop.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        jpeg(File(out.path!!)) // what the crop page writes before it answers
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        waitFor { StandIn.log().any { it.contains("changeAvatar -> 200 20000") } }
        val path = StandIn.log().last { it.startsWith("FILE upload") }.substringAfter("path=").substringBefore(" ")
        waitFor { AGV2UserUtils.getLoginParams()?.avatar?.endsWith(path) == true }
        // The new avatar's address serves the uploaded picture (a JPEG of the logged size).
        val size = StandIn.log().last { it.startsWith("FILE upload") }.substringAfter("size=").toInt()
        val served = java.net.URL(AGV2UserUtils.getLoginParams()!!.avatar).readBytes()
        org.junit.Assert.assertEquals(size to 0xD8.toByte(), served.size to served[1])
    }
}
