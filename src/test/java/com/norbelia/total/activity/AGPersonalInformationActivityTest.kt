/*
 * Tests profile editing on AGPersonalInformationActivity against StandIn. A nickname edited on the
 * page must show on the page and in the login params AGV2UserUtils stores. A picked picture must
 * pass through the uCrop page, be uploaded and become the account's avatar, whose URL then serves
 * the same bytes. SelfSetMatrix is a Robolectric shadow for Matrix, installed through @Config by
 * the avatar test only. The picker and crop results are handed back with receiveResult, because
 * Robolectric does not run the activities a page starts.
 */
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
import android.graphics.Matrix
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLegacyMatrix
import android.net.Uri
import com.norbelia.total.closeAll
import com.norbelia.total.open
import androidx.appcompat.widget.Toolbar
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.view.UCropView
import com.yalantis.ucrop.R as UCropR
import java.io.File
import org.junit.After
import org.robolectric.Shadows.shadowOf

/** Robolectric's legacy Matrix empties itself on matrix.set(matrix), which uCrop's image view does on every move. */
@Implements(Matrix::class, isInAndroidSdk = false)
class SelfSetMatrix : ShadowLegacyMatrix() {
    @Implementation
    override fun set(src: Matrix?) {
        // The call is skipped when src is this same matrix, which is the case when its shadow is
        // this instance; null or any other matrix goes on to the legacy implementation.
        if (src == null || Shadow.extract<Any>(src) !== this) super.set(src)
    }
}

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

    /** The nickname edited on the page is saved by the server and shown back. */
    @Test
    fun nicknameChangeIsSavedAndShown() {
        // This first page is composed before login and destroyed after it; a new page built after
        // login shows the stored nickname.
        val host = Robolectric.buildActivity(AGPersonalInformationActivity::class.java).setup()
        logIn("13920000013")
        host.pause().stop().destroy()
        Robolectric.buildActivity(AGPersonalInformationActivity::class.java).setup()
        // Tapping the current nickname opens the edit field.
        compose.onNodeWithText(AGV2UserUtils.getLoginParams()!!.nickname).performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("小安十三")
        compose.onNodeWithText(app.getString(R.string.confirm)).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("小安十三")).fetchSemanticsNodes().isNotEmpty() }
        // Beyond the screen, the stored login params must hold the new nickname once the server
        // has answered.
        waitFor { AGV2UserUtils.getLoginParams()?.nickname == "小安十三" }
    }

    /** The avatar picked, cropped, uploaded through AGFileViewModel and saved as the account's avatar. */
    @Test
    @Config(shadows = [SelfSetMatrix::class])
    fun pickedAndCroppedPictureBecomesTheAvatar() {
        logIn("13900000013")
        val page = open(AGPersonalInformationActivity::class.java)
        // Writes an 8 by 8 ARGB bitmap into the file as a JPEG at quality 90, so the pick result
        // points at a real image.
        fun jpeg(file: File) = file.apply {
            outputStream().use {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
        }
        compose.onNodeWithText(app.getString(R.string.person_avatar)).performClick()
        // Tapping the avatar row starts the picker for a result, and the result is then delivered
        // with the file's Uri as data.
        val pick = shadowOf(page).nextStartedActivityForResult.intent
        val picked = Intent().setData(Uri.fromFile(jpeg(File(app.cacheDir, "picked.jpg"))))
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, picked)
        // The pick result makes the page start the crop page for a result.
        val crop = shadowOf(page).nextStartedActivityForResult.intent
        // The crop page the program starts (uCrop's own activity): its done action writes the output and answers
        val cropPage = open(UCropActivity::class.java, crop)
        // The crop action runs only after uCrop has loaded the bitmap into its view.
        waitFor { cropPage.findViewById<UCropView>(UCropR.id.ucrop).cropImageView.viewBitmap != null } // picture shown
        // Fires the toolbar's crop menu item as a tap would.
        cropPage.findViewById<Toolbar>(UCropR.id.toolbar).menu.performIdentifierAction(UCropR.id.menu_crop, 0)
        waitFor { cropPage.isFinishing }
        // The crop page's result code and intent go back to the profile page under the crop
        // request.
        shadowOf(page).receiveResult(crop, shadowOf(cropPage).resultCode, shadowOf(cropPage).resultIntent)
        // The change counts as saved once StandIn logs changeAvatar with 200 and 20000.
        waitFor { StandIn.log().any { it.contains("changeAvatar -> 200 20000") } }
        // The uploaded path is the text after "path=" up to the next space in the newest FILE
        // upload entry; the saved avatar URL must end with it.
        val path = StandIn.log().last { it.startsWith("FILE upload") }.substringAfter("path=").substringBefore(" ")
        waitFor { AGV2UserUtils.getLoginParams()?.avatar?.endsWith(path) == true }
        // The new avatar's address serves the uploaded picture (a JPEG of the logged size).
        val size = StandIn.log().last { it.startsWith("FILE upload") }.substringAfter("size=").toInt()
        val served = java.net.URL(AGV2UserUtils.getLoginParams()!!.avatar).readBytes()
        // JPEG data starts with the bytes FF D8, so the served file's second byte must be 0xD8,
        // and its length must match the logged upload size.
        org.junit.Assert.assertEquals(size to 0xD8.toByte(), served.size to served[1])
    }
}
