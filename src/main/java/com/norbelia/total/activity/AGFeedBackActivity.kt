/*
 * Shows a feedback form where the user types up to 1000 characters and attaches up to five images
 * or videos, and sends them with device details through AGFeedBackViewModel. Each picked file is
 * added to mLocalSelect and uploaded at once through AGFileViewModel. Each finished upload adds a
 * record to mNetSelects and links it to its local entry in mNetByLocal. Submitting is blocked
 * while mNetSelects is shorter than mLocalSelect. Leaving with text or uploads goes through
 * canBack, which asks first and then deletes the uploaded files remotely. Cache copies made for
 * uploading are deleted in onDestroy.
 */
package com.norbelia.total.activity

import com.norbelia.total.activity.base.AGBaseActivity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.Button
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norbelia.total.R
import com.norbelia.total.bean.ActionBarAndStatusBar
import com.norbelia.total.bean.FeedbackFilesType
import com.norbelia.total.dialog.AGDialogUtils
import com.norbelia.total.image.gallery.entity.ScanEntity
import com.norbelia.total.image.picker.AGMediaType
import com.norbelia.total.image.picker.AGPhotoPicker
import com.norbelia.total.image.picker.registerForPhotoPickerCompat
import com.norbelia.total.image.utils.GalleryUtils
import com.norbelia.total.ui.compose.AGBackString
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.AGBottomDialogUtils
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGPageUtils
import com.norbelia.total.utils.AGSettingPageUtils
import com.norbelia.total.utils.AppUtils
import com.norbelia.total.utils.DeviceUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.NasUtils
import com.norbelia.total.utils.PhoneUtil
import com.norbelia.total.viewmodel.AGFeedBackViewModel
import com.norbelia.total.viewmodel.AGFileViewModel
import com.kongzue.dialogx.dialogs.MessageDialog
import dagger.hilt.android.AndroidEntryPoint
import unnamed.ToastUtils as ToastHelper
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import java.io.File
import java.util.ArrayList

/**
 * The screen state is held in activity fields as Compose state, so the composables below read it
 * directly and recompose when it changes.
 */
@AndroidEntryPoint(AGBaseActivity::class)
class AGFeedBackActivity : Hilt_AGFeedBackActivity() {

    /**
     * Set from the "isRequireImage" extra. When true, submit and the button both need at least one
     * uploaded file, and a red asterisk follows the media label.
     */
    private var isRequireImage = false
    /**
     * The title bar is drawn in Compose by AGBackString in onCreate, which carries the title, back
     * action and contact icon.
     */
    override val actionBarAndStatusBar: ActionBarAndStatusBar = ActionBarAndStatusBar.NoActionBar

    /**
     * Sends the finished feedback in submit.
     */
    val viewModel: AGFeedBackViewModel by viewModels()

    /**
     * Uploads attachments in uploadFileToNas and deletes them remotely in deleteImage and
     * clearAllPicAndFinish.
     */
    val fileViewModel: AGFileViewModel by viewModels()

    /**
     * Cap on thumbnails, enforced in both picker callbacks and in selectMedia, and by hiding the
     * add tile once reached.
     */
    private val maxPic = 5

    /**
     * Limit on the text. The field truncates raw input to it, and submit checks the trimmed text
     * against it again.
     */
    private val maxLength = 1000

    private val TAG = "AGFeedBackActivity"

    /**
     * Filled by initIntent before setContent and not changed afterwards, so plain fields are
     * enough here.
     */
    private var title: String = ""

    private var desc: String = ""

    private var category: String = ""

    private var contentHint = ""

    /**
     * True only when the title equals the default feedback string. It shows the guide card and is
     * passed to the exit dialog.
     */
    private var isFeedBack = true

    /**
     * Text of the input field. The counter, hint and submit button update on each edit, and
     * canBack and submit read it too.
     */
    private val contentState = mutableStateOf("")

    /**
     * Entities shown as thumbnails, in the order added. An entity is added before its upload
     * starts, so this list can be longer than mNetSelects.
     */
    private val mLocalSelect = mutableStateListOf<ScanEntity>()

    /**
     * Uploaded file records, in the order their uploads finished. This is the list submit sends.
     */
    private val mNetSelects = mutableStateListOf<FeedbackFilesType>()

    /**
     * Links a thumbnail to its uploaded record so deleteImage can find the remote key. A thumbnail
     * with no entry has no finished upload. This map is not Compose state.
     */
    private val mNetByLocal = HashMap<ScanEntity, FeedbackFilesType>()

    /**
     * Cache-dir copies made for uploading, removed in onDestroy.
     */
    private val mTempUploadFiles = ArrayList<java.io.File>()

    /**
     * Registered as a property initializer because the Activity Result API needs launchers
     * registered before the activity starts. The result is trimmed to the free slots. With 3
     * thumbnails and 4 picked, remaining is 2, a toast shows and only the first 2 are uploaded.
     */
    private val photoPickerLauncher = registerForPhotoPickerCompat(maxItems = maxPic) { uris ->
        LL.e(TAG, "onPhotoPickerResources: ${uris.size}")
        if (uris.isNotEmpty()) {
            val remaining = maxPic - mLocalSelect.size
            if (remaining <= 0) {
                ToastHelper.showText(getString(R.string.ag_gallery_max_count_reached, maxPic))
                return@registerForPhotoPickerCompat
            }
            val toProcess = if (uris.size > remaining) {
                ToastHelper.showText(getString(R.string.ag_gallery_max_count_reached, maxPic))
                uris.take(remaining)
            } else {
                uris
            }
            uploadToMyNas(toProcess)
        }
    }

    /**
     * Fallback picker using a plain Intent. Several chosen items arrive in clipData and a single
     * item arrives in data, so both are read.
     */
    private val systemPickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val uris = ArrayList<Uri>()
            val clipData = result.data!!.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    uris.add(clipData.getItemAt(i).uri)
                }
            } else {
                result.data!!.data?.let { uris.add(it) }
            }
            if (uris.isNotEmpty()) {
                // Converted to ScanEntity so the result takes the same trimming and upload path as
                // the photo picker.
                val convertedEntities = AGPhotoPicker.urisToScanEntities(this, uris)
                val remaining = maxPic - mLocalSelect.size
                if (remaining <= 0) {
                    ToastHelper.showText(getString(R.string.ag_gallery_max_count_reached, maxPic))
                    return@registerForActivityResult
                }
                // ACTION_GET_CONTENT has no item cap, so the count is trimmed here just as in the
                // photo picker callback.
                val toProcess = if (convertedEntities.size > remaining) {
                    ToastHelper.showText(getString(R.string.ag_gallery_max_count_reached, maxPic))
                    convertedEntities.take(remaining)
                } else {
                    convertedEntities
                }
                uploadToMyNas(toProcess)
            }
        }
    }

    /**
     * Tries the photo picker first and falls back to ACTION_GET_CONTENT only when launching it
     * throws. If both launches fail, an upload-failed toast shows.
     */
    private fun selectMedia(isVideo: Boolean) {
        val remaining = maxPic - mLocalSelect.size
        if (remaining <= 0) {
            ToastHelper.showText(getString(R.string.ag_gallery_max_count_reached, maxPic))
            return
        }

        val mediaType = if (isVideo) AGMediaType.VideoOnly else AGMediaType.ImageOnly

        // Try the photo picker
        try {
            val request = AGPhotoPicker.createRequest(mediaType)
            photoPickerLauncher.launch(request)
            // Returning here keeps a successful launch from also opening the fallback picker.
            return
        } catch (e: Exception) {
            LL.e(TAG, "Launch photo picker failed: ${e.message}, fallback to system picker")
        }

        // Fallback to system picker
        try {
            val fallbackIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                type = if (isVideo) "video/*" else "image/*"
                // Multiple selection is allowed only when more than one slot is free. With 4
                // thumbnails, remaining is 1, so the picker takes a single item.
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, remaining > 1)
                addCategory(Intent.CATEGORY_OPENABLE)
            }
            systemPickerLauncher.launch(fallbackIntent)
        } catch (e: Exception) {
            LL.e(TAG, "Launch system picker failed: ${e.message}")
            ToastHelper.showTextRes(R.string.uc_upload_fail)
        }
    }

    // region deleteImage
    fun deleteImage(index: Int) {
        // getOrNull turns an index that no longer fits the list into null instead of an exception.
        val local = mLocalSelect.getOrNull(index)
        val select = local?.let { mNetByLocal[it] }
        // 网络图
        if (local != null && select != null) {
            // The index comes from the thumbnail row, and the uploaded entry is the one recorded
            // for that local item.
            // The remote file is deleted first, and nothing is removed unless the delete succeeds.
            showLoading(R.string.delete_files)
            fileViewModel.deleteFile(
                select.qiniuKey,
                { success ->
                    dismissLoading()
                    // The entries are removed by element because either list may have changed
                    // while the delete was running.
                    mNetSelects.remove(select)
                    mLocalSelect.remove(local)
                    mNetByLocal.remove(local)
                },
                { errorMsg ->
                    dismissLoading()
                    // On failure nothing is removed, so the thumbnail and its uploaded record both
                    // stay.
                    ToastHelper.showText(errorMsg)
                }
            )
        } else if (index in mLocalSelect.indices) {
            // No uploaded record exists, because the upload is still running or never finished, so
            // only the thumbnail is removed and no remote call is made.
            mLocalSelect.removeAt(index)
        }
    }
    // endregion

    // region previewMedia
    fun previewMedia(scanEntity: ScanEntity) {
        // Previews the local uri, not the uploaded url, choosing the video or image viewer by
        // isVideo.
        if (scanEntity.isVideo) {
            AGPageUtils.previewVideo(this, scanEntity.uri, scanEntity.uri)
        } else {
            AGPageUtils.previewImage(this, scanEntity.uri)
        }
    }
    // endregion

    // region addPic
    private fun addPic(indexAdd1: Int) {
        // The caller passes mLocalSelect.size + 1. With 2 thumbnails that is 3, so the delete
        // prompt for index 2 appears only when 3 or more records are uploaded; otherwise the media
        // choice sheet opens.
        if (mNetSelects.size >= indexAdd1) {
            AGDialogUtils.showConfirmDelete(this) {
                deleteImage(indexAdd1 - 1)
            }
            return
        }
        // Each choice leads to selectMedia, which checks the remaining slots again.
        AGBottomDialogUtils.showSelectPicOrVideo(
            this@AGFeedBackActivity,
            onVideoClick = {
                selectMedia(isVideo = true)
            },
            onImageClick = {
                selectMedia(isVideo = false)
            }
        )
    }
    // endregion

    // region onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent so title, desc, hint and the prefilled text are in place on
        // first composition.
        initIntent()
        setContent {
            AGThemeCompose {
                // Routes system back through canBack, so a form with text or uploads asks before
                // closing.
                BackHandler {
                    canBack {
                        finish()
                    }
                }

                AGBackString(
                    title = title,
                    trailing = {
                        IconButton(onClick = {
                            canBack {
                                // Opening the contact page also goes through canBack, so once
                                // confirmed, the uploads are deleted remotely before the page
                                // opens even though this activity stays.
                                AGSettingPageUtils.openContact(this@AGFeedBackActivity)
                            }
                        }) {
                            Icon(
                                ImageVector.vectorResource(id = R.drawable.ic_baseline_feedback_24),
                                contentDescription = "feedback",
                            )
                        }
                    },
                    onBack = {
                        canBack { finish() }
                    },
                    showNavigation = true,
                    content = {
                        FeedBackScreenContent()
                    }
                )
            }
        }
    }
    // endregion

    // region onDestroy
    override fun onDestroy() {
        super.onDestroy()
        // Each delete is wrapped on its own, so one failing file does not stop the rest from being
        // removed.
        mTempUploadFiles.forEach {
            try {
                if (it.exists()) it.delete()
            } catch (_: Throwable) {
            }
        }
        mTempUploadFiles.clear()
    }
    // endregion

    // region submit
    fun submit() {
        // Trimmed, so text of only whitespace counts as empty. The checks run in order: too long,
        // empty, required image missing, uploads pending.
        val content = contentState.value.trim()
        if (content.length > maxLength) {
            ToastHelper.showTextRes(R.string.feed_word_more_1000)
            return
        }
        if (content.isEmpty()) {
            ToastHelper.showText(getString(R.string.feed_text_not_allow_empty))
            return
        }
        if (isRequireImage && mNetSelects.isEmpty()) {
            ToastHelper.showText(getString(R.string.feed_image_not_allow_empty))
            return
        }
        // With 3 thumbnails and 2 records, submitting is refused. A thumbnail whose upload failed
        // also counts, so it must be deleted before submitting.
        if (mNetSelects.size < mLocalSelect.size) {
            ToastHelper.showText(getString(R.string.uploading))
            return
        }

        val app_name = AppUtils.getAppName(this)
        val soft_name = PhoneUtil.getMobileModel(this)
        val mobile_version = PhoneUtil.getSystemVersion()

        // Stays empty when the package lookup throws NameNotFoundException or versionName is null.
        var versionName = ""
        try {
            val pm: PackageManager = packageManager
            val pi = pm.getPackageInfo(packageName, 0)
            versionName = pi.versionName?.trim() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        val version_code = versionName
        val uuid = DeviceUtils.getUniqueDeviceId(this)

        showLoading()
        // The contact is sent empty and the OS type fixed as "Android". The files are a copy of
        // mNetSelects, so later list changes do not alter the request.
        viewModel.feedBack(
            packageName = packageName,
            content = content,
            contact = "",
            appName = app_name,
            model = soft_name,
            appVersion = version_code,
            osType = "Android",
            osVersion = mobile_version,
            deviceUniqueId = uuid,
            category = category,
            files = ArrayList(mNetSelects),
            onSuccess = {
                dismissLoading()
                MessageDialog.show(
                    getString(R.string.feedback_success),
                    getString(R.string.feedback_success_desc),
                    getString(android.R.string.ok)
                ).setOkButton { dialog, v ->
                    setResult(RESULT_OK)
                    // setResult runs before finish so the calling screen receives RESULT_OK after
                    // a successful send.
                    finish()
                    false
                }.setCancelable(false)
            },
            onFailed = {
                dismissLoading()
                ToastHelper.showText(it)
            }
        )
    }
    // endregion

    // region getFileKeyPath
    private fun getFileKeyPath(file: java.io.File): String {
        // The suffix is the text after the last "." in the file name, so "/cache/img.jpg" gives
        // "jpg". A name with no "." uses "unknow".
        val extension = if (file.name.contains(".")) {
            // Kotlin's split keeps trailing empty parts, so "a.b.jpg" gives "jpg" while "img."
            // gives an empty suffix.
            val lastIndex = file.name.split(".").size - 1
            file.name.split(".")[lastIndex]
        } else {
            "unknow"
        }
        // Videos use the same "image/feedback" folder as images.
        return NasUtils.getFileName("image/feedback", extension, true)
    }
    // endregion

    // region uploadFileToNas
    private fun uploadFileToNas(entities: ScanEntity) {
        // When no file can be made, the entity stays in mLocalSelect without a record, which keeps
        // submit blocked until that thumbnail is deleted.
        val file = GalleryUtils.getFileFromScanEntity(this, entities)
        if (file == null) {
            dismissLoading()
            ToastHelper.showTextRes(R.string.uc_upload_fail)
            return
        }
        // Files copied into the cache dir are deleted again in onDestroy
        if (file.absolutePath.startsWith(cacheDir.absolutePath)) {
            mTempUploadFiles.add(file)
        }
        val fileKeyPath = getFileKeyPath(file)
        // The progress callback below replaces this text with the percentage as the upload
        // advances.
        showLoading(R.string.uploading)
        fileViewModel.uploadFileByBig(
            this,
            this,
            file,
            fileKeyPath,
            { url ->
                dismissLoading()
                // Recording the link before adding to mNetSelects means the thumbnail can be
                // deleted remotely as soon as the list change recomposes the screen.
                val net = FeedbackFilesType(entities.isVideo, url)
                mNetByLocal[entities] = net
                mNetSelects.add(net)
            },
            { errorMsg ->
                dismissLoading()
                LL.e(TAG, "onFailed: $errorMsg")
                ToastHelper.showText(getString(R.string.uc_upload_fail) + ":" + errorMsg)
            },
            { progress ->
                showLoading(getString(R.string.uploading) + ":" + progress + "%")
            }
        )
    }
    // endregion

    // region uploadToMyNas
    private fun uploadToMyNas(entities: List<ScanEntity>) {
        // Entities are deduplicated by uri against the current thumbnails and added to
        // mLocalSelect before uploading, so thumbnails appear at once.
        val toUpload = ArrayList<ScanEntity>()
        for (entity in entities) {
            // A uri already in the row is not added twice. Only newly added entities are
            // uploaded below.
            if (mLocalSelect.none { it.uri == entity.uri }) {
                mLocalSelect.add(entity)
                toUpload.add(entity)
            }
        }
        // Returns early when every picked uri is already shown, so no loading dialog appears.
        if (toUpload.isEmpty()) return
        showLoading()
        for (entity in toUpload) {
            uploadFileToNas(entity)
        }
    }
    // endregion

    // region initIntent
    private fun initIntent() {
        // takeIf turns an empty extra into null, so "" falls back to the resource just like a
        // missing extra.
        title = intent.getStringExtra("title")?.takeIf { it.isNotEmpty() }
            ?: resources.getString(R.string.feed_back)
        desc = intent.getStringExtra("desc")?.takeIf { it.isNotEmpty() }
            ?: resources.getString(R.string.video_image_not_necessary)
        category = intent.getStringExtra("category")?.takeIf { it.isNotEmpty() }
            ?: resources.getString(R.string.feedback_category_default)
        contentHint = intent.getStringExtra("contentHint")?.takeIf { it.isNotEmpty() }
            ?: resources.getString(R.string.input_problem)
        // A caller that passes its own title gets false here, which hides the guide card.
        isFeedBack = title == resources.getString(R.string.feed_back)
        isRequireImage = intent.getBooleanExtra("isRequireImage", false)
        // The prefilled text is not cut to maxLength here. Longer text leaves the button disabled
        // until the user shortens it.
        contentState.value = intent.getStringExtra("content") ?: ""
    }
    // endregion

    // region AddMediaPlaceholder
    @Composable
    private fun AddMediaPlaceholder(
        onClick: () -> Unit
    ) {
        // Add tile shown after the thumbnails while fewer than maxPic are selected. Its colours
        // follow the theme's light or dark mode.
        val t = MaterialTheme.colors
        val isDark = !t.isLight
        val borderColor = if (isDark) Color(0xFF444444) else Color(0xFFE0E0E0)
        val fillColor = if (isDark) Color(0xFF1E1E1E) else Color(0xFFF9FAFB)
        Box(
            modifier = Modifier
                .size(76.dp)
                .border(BorderStroke(1.5.dp, borderColor), RoundedCornerShape(10.dp))
                .clip(RoundedCornerShape(10.dp))
                .background(fillColor)
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(
                    imageVector = Icons.Default.Add,
                    contentDescription = "Add",
                    modifier = Modifier.size(26.dp),
                    tint = t.primary
                )
                Spacer(Modifier.height(2.dp))
                // Counts mLocalSelect, so uploads still in progress are included, for example
                // "2/5".
                Text(
                    text = "${mLocalSelect.size}/$maxPic",
                    color = t.onSurface.copy(alpha = 0.6f),
                    fontSize = 11.sp
                )
            }
        }
    }
    // endregion

    // region canBack
    private fun canBack(onSuccess: () -> Unit) {
        // Text is trimmed, and only uploaded records count as attachments. Empty text with no
        // uploads leaves at once; any other mix asks first.
        val content = contentState.value.trim()
        if (content.isEmpty() && mNetSelects.isEmpty()) {
            onSuccess()
            return
        }
        if (content.isEmpty() && mNetSelects.isNotEmpty()) {
            // The third argument is true only in this case, where uploads exist but the text is
            // empty.
            AGDialogUtils.showConfirmExit(this, isFeedBack, true) {
                clearAllPicAndFinish(onSuccess)
            }
            return
        }
        if (content.isNotEmpty() && mNetSelects.isEmpty()) {
            AGDialogUtils.showConfirmExit(this, isFeedBack, false) {
                clearAllPicAndFinish(onSuccess)
            }
            return
        }
        AGDialogUtils.showConfirmExit(this, isFeedBack, false) {
            clearAllPicAndFinish(onSuccess)
        }
    }
    // endregion

    // region clearAllPicAndFinish
    private fun clearAllPicAndFinish(doSomething: () -> Unit) {
        // Deletes every uploaded key remotely and runs doSomething once, after the last callback
        // arrives. With no uploads it runs straight away.
        if (mNetSelects.isEmpty()) {
            doSomething()
            return
        }
        // Keys are copied first, so the loop does not depend on mNetSelects while callbacks run.
        val keys = mNetSelects.map { it.qiniuKey }.toList()
        // Each success or failure callback lowers count. With 3 keys, the third callback to arrive
        // hides loading and runs doSomething. Only a successful last callback clears both lists.
        var count = keys.size
        showLoading(R.string.delete_files)
        for (key in keys) {
            fileViewModel.deleteFile(
                key,
                { _ ->
                    count -= 1
                    if (count > 0) {
                        return@deleteFile
                    }
                    dismissLoading()
                    mNetSelects.clear()
                    mLocalSelect.clear()
                    doSomething()
                },
                { _ ->
                    count -= 1
                    if (count > 0) {
                        return@deleteFile
                    }
                    dismissLoading()
                    doSomething()
                }
            )
        }
    }
    // endregion

    // region FeedBackScreenContent
    @Composable
    private fun FeedBackScreenContent() {
        val t = MaterialTheme.colors
        val isDark = !t.isLight
        val contentText = contentState.value
        // Mirrors the checks in submit so the button is disabled in the same cases, except that
        // the length check here uses the untrimmed text.
        val canSubmit = !(contentText.isBlank() ||
                contentText.length > maxLength ||
                (isRequireImage && mNetSelects.isEmpty()) ||
                mNetSelects.size < mLocalSelect.size)
        val scrollState = rememberScrollState()

        // imePadding lifts the content and the bottom button above the keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(t.background)
                .imePadding(),
        ) {
            // weight(1f) lets this column scroll while the submit bar stays pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(scrollState)
                    .padding(16.dp),
            ) {
                if (isFeedBack) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 16.dp),
                        shape = RoundedCornerShape(14.dp),
                        backgroundColor = t.surface,
                        elevation = 2.dp,
                    ) {
                        composeFeedBackGuide()
                    }
                }
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(14.dp),
                    backgroundColor = t.surface,
                    elevation = 2.dp,
                ) {
                    Column(
                        modifier = Modifier.padding(14.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(140.dp),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Pasting text that makes 1030 characters keeps the first 1000 and
                            // shows a toast with 30.
                            BasicTextField(
                                value = contentText,
                                onValueChange = { raw ->
                                    if (raw.length <= maxLength) {
                                        contentState.value = raw
                                    } else {
                                        contentState.value = raw.substring(0, maxLength)
                                        ToastHelper.showText(
                                            getString(
                                                R.string.text_truncated,
                                                raw.length - maxLength
                                            )
                                        )
                                    }
                                },
                                modifier = Modifier.fillMaxSize(),
                                textStyle = TextStyle(
                                    color = t.onSurface,
                                    fontSize = 15.sp,
                                    lineHeight = 22.sp,
                                ),
                                cursorBrush = SolidColor(t.primary),
                            )
                            // The hint is drawn over the empty field because BasicTextField has no
                            // placeholder of its own.
                            if (contentText.isEmpty()) {
                                Text(
                                    text = contentHint,
                                    color = t.onSurface.copy(alpha = 0.4f),
                                    fontSize = 15.sp,
                                )
                            }
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                text = "${contentText.length}/$maxLength",
                                color = t.onSurface.copy(alpha = 0.5f),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }
                Spacer(Modifier.height(20.dp))
                Row(
                    modifier = Modifier.padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = desc,
                        color = t.onBackground,
                        style = MaterialTheme.typography.subtitle2.copy(fontWeight = FontWeight.Medium),
                    )
                    if (isRequireImage) {
                        Text(
                            " *",
                            color = Color(0xFFE53935),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each thumbnail's delete captures the index it was composed with, which
                    // deleteImage checks again before using.
                    itemsIndexed(mLocalSelect) { index, entity ->
                        MediaThumbnailItem(
                            entity = entity,
                            onDelete = { deleteImage(index) },
                            onClick = { previewMedia(entity) }
                        )
                    }
                    if (mLocalSelect.size < maxPic) {
                        // The tile disappears once maxPic thumbnails exist, so the pickers cannot
                        // be opened from here when full.
                        item { AddMediaPlaceholder { addPic(mLocalSelect.size + 1) } }
                    }
                }
                Spacer(Modifier.height(30.dp))
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = t.surface,
                elevation = 8.dp,
            ) {
                // Submitting first requires a login through AGLoginManager. submit runs only on
                // success, and a failed login does nothing.
                Button(
                    onClick = {
                        AGLoginManager
                            .with(this@AGFeedBackActivity)
                            .callback(object : LoginCallback {
                                override fun onSuccess(userInfo: AGV2UserInfo) = submit()
                                override fun onFailure(status: LoginFailedStatus) {}
                            })
                            .execute()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 12.dp)
                        .height(48.dp),
                    enabled = canSubmit,
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = t.primary,
                        contentColor = t.onPrimary,
                        disabledBackgroundColor = if (isDark) Color(0xFF333333) else Color(0xFFD1D5DB),
                        disabledContentColor = if (isDark) Color(0xFF777777) else Color(0xFF9CA3AF),
                    ),
                ) { composeSubmitLabel() }
            }
        }
    }
    // endregion

    // region MediaThumbnailItem
    @Composable
    fun MediaThumbnailItem(
        entity: ScanEntity,
        onDelete: () -> Unit,
        onClick: () -> Unit
    ) {
        // Loads the local uri with Coil, crossfading it in and cropping it to the square tile.
        val context = LocalContext.current
        val imageRequest = ImageRequest.Builder(context)
            .data(entity.uri)
            .crossfade(true)
            .build()
        val imagePainter = rememberAsyncImagePainter(imageRequest)

        Box(
            modifier = Modifier.size(76.dp)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(10.dp))
                    .clickable { onClick() }
            ) {
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // Video thumbnails get a dark overlay with a play icon on top of the image.
                if (entity.isVideo) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Black.copy(alpha = 0.3f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            imageVector = Icons.Default.PlayCircle,
                            contentDescription = "Video",
                            modifier = Modifier.size(28.dp),
                            tint = Color.White
                        )
                    }
                }
            }
            // The delete badge is declared after the image box, so it is drawn above it at the top
            // end corner.
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(22.dp)
                    .background(Color(0xCC000000), CircleShape)
                    .clip(CircleShape)
                    .clickable { onDelete() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Delete",
                    modifier = Modifier.size(14.dp),
                    tint = Color.White
                )
            }
        }
    }
    // endregion

}
