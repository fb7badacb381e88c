/*
 * Lets the user replace their avatar. An image is chosen with the system photo picker, or with a
 * GetContent fallback, and copied into the cache. UCrop then crops it to a square, and
 * AGFileViewModel uploads the result. Control runs pickAvatar → picker launcher → startCrop →
 * cropLauncher → onCropResult → uploadCropAvatar → the success or failure callback. Both callbacks
 * dismiss the loading dialog and delete the cropped file when it lies under cacheDir, and on
 * success AGUserViewModel receives the new object key. The screen is composed in onCreate, and
 * user info is fetched again on each onResume.
 */
package com.norbelia.total.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.norbelia.total.R
import com.norbelia.total.activity.ui.screen.PersonalInformationScreen
import com.norbelia.total.image.picker.AGPhotoPicker
import com.norbelia.total.image.utils.GalleryUtils
import com.norbelia.total.ui.compose.components.AGThemeCompose
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.NasUtils
import com.norbelia.total.viewmodel.AGFileViewModel
import com.norbelia.total.viewmodel.AGUserViewModel
import com.yalantis.ucrop.UCrop
import com.norbelia.total.activity.base.AGBaseActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.io.FileOutputStream
import unnamed.ToastUtils

@AndroidEntryPoint(AGBaseActivity::class)
class AGPersonalInformationActivity : Hilt_AGPersonalInformationActivity() {
    private val viewModel: AGUserViewModel by viewModels()
    private val fileViewModel: AGFileViewModel by viewModels()

    private val TAG = "AGPersonalInformationAc"

    /**
     * The launchers are property initializers so that they are registered before the activity is
     * started, which the Activity Result API requires.
     */
    private val cropLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> onCropResult(result) }
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri-> onPhotoPickerResult(uri) }
    private val getContentLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> onGalleryUriPicked(uri) }

    /**
     * A cancelled crop is ignored without a message, while an OK result with no output Uri shows
     * the failure toast.
     */
    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK && result.data != null) {
            val outputUri = UCrop.getOutput(result.data!!)
            if (outputUri != null) {
                uploadCropAvatar(outputUri)
            } else {
                ToastUtils.show(R.string.uc_upload_fail)
            }
        }
    }
    private fun onPhotoPickerResult(uri: Uri?) {
        if (uri != null) {
            startCrop(uri)
        }
    }
    private fun onGalleryUriPicked(uri: Uri?) {
        if (uri != null) {
            startCrop(uri)
        }
    }

    /**
     * With a stamp of 123 the copy goes to cacheDir/avatar_source_123.jpg. The output name reads
     * the clock a second time, so its number can differ from the source's.
     */
    private fun startCrop(inputUri: Uri) {
        try {
            val stamp = System.currentTimeMillis()
            val tempSourceFile = File(cacheDir, "avatar_source_$stamp.jpg")
            val resolver = contentResolver

            // Copy the picked content into the cache so UCrop can read it as a file
            resolver.openInputStream(inputUri)?.use { input ->
                FileOutputStream(tempSourceFile).use { output ->
                    input.copyTo(output)
                }
            }

            // If openInputStream returns null, the file is never created, so this check catches
            // that case as well as an empty copy.
            if (!tempSourceFile.exists() || tempSourceFile.length() == 0L) {
                LL.e(TAG, "copy inputUri to tempSourceFile failed")
                ToastUtils.show(R.string.uc_upload_fail)
                return
            }

            val sourceUri = Uri.fromFile(tempSourceFile)
            val outputUri = Uri.fromFile(File(cacheDir, "avatar_crop_${System.currentTimeMillis()}.jpg"))

            val options = UCrop.Options().apply {
                setCompressionQuality(90)
                setCircleDimmedLayer(true)
                setShowCropGrid(false)
                setShowCropFrame(false)
                setToolbarTitle(getString(R.string.upload_avatar))
            }

            // A 1:1 ratio capped at 800×800 turns, for example, a 1200×1600 pick into a square of
            // at most 800×800, saved as JPEG quality 90.
            val ucrop = UCrop.of(sourceUri, outputUri)
                .withAspectRatio(1f, 1f)
                .withMaxResultSize(800, 800)
                .withOptions(options)

            val intent = ucrop.getIntent(this).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            cropLauncher.launch(intent)
        } catch (e: Exception) {
            LL.e(TAG, "startCrop failed: ${e.message}")
            e.printStackTrace()
            ToastUtils.show(R.string.uc_upload_fail)
        }
    }



    /**
     * objectKey is the value that uploadFileByBig passes to onSuccess, and it is handed to
     * changeAvatar.
     */
    private fun onAvatarUploadSuccess(file: File, objectKey: String) {
        dismissLoading()

        // Only remove temporary files that live in the app cache
        try {
            // The prefix check limits deletion to files inside cacheDir, and deletion errors are
            // swallowed so they cannot block the avatar change.
            if (file.absolutePath.startsWith(cacheDir.absolutePath) && file.exists()) {
                file.delete()
            }
        } catch (_: Throwable) {
        }

        LL.e(TAG, "new key $objectKey")

        viewModel.changeAvatar(objectKey)

        ToastUtils.show(R.string.modify_success)
    }

    private fun onAvatarUploadFailed(file: File, errorMessage: String) {
        dismissLoading()

        try {
            if (file.absolutePath.startsWith(cacheDir.absolutePath) && file.exists()) {
                file.delete()
            }
        } catch (_: Throwable) {
        }

        ToastUtils.show(getString(R.string.uc_upload_fail) + ":" + errorMessage)
    }

    private fun uploadCropAvatar(cropUri: Uri) {
        // startCrop builds the crop output with Uri.fromFile, so this path branch is the usual
        // one. Any other scheme is resolved through a scan entity.
        val file = if (cropUri.scheme == "file") {
            cropUri.path?.let { File(it) }
        } else {
            val scanEntity = AGPhotoPicker.uriToScanEntity(this, cropUri)
            GalleryUtils.getFileFromScanEntity(this, scanEntity)
        }

        if (file == null || !file.exists()) {
            ToastUtils.show(R.string.uc_upload_fail)
            return
        }

        val fileName = NasUtils.getFileName("image/avatar_user", "jpg", true)

        // Progress callbacks replace this loading text, and both result callbacks dismiss it.
        showLoading(R.string.uploading)
        fileViewModel.uploadFileByBig(
            context = this,
            lifecycleOwner = this,
            localFile = file,
            remotePath = fileName,
            onSuccess = { onAvatarUploadSuccess(file, it) },
            onFailed = { onAvatarUploadFailed(file, it) },
            onMyProgress = { showUploadProgress(it) }
        )
    }


    /**
     * A progress of 45 shows the uploading text followed by ":45%".
     */
    private fun showUploadProgress(progress: Int) {
        showLoading(getString(R.string.uploading) + ":" + progress + "%")
    }

    @Composable
    fun composeScreen() {
        AGThemeCompose {
            PersonalInformationScreen(
                userViewModel = viewModel,
                goSetAvatar = { pickAvatar() },
                activity = this
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { composeScreen() }
    }

    /**
     * Runs on every resume, including the return from the picker and crop screens.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getUserInfo()
    }

    /**
     * Whichever picker opens, a non-null Uri goes to startCrop, and a null one does nothing.
     */
    fun pickAvatar() {
        if (AGPhotoPicker.isPhotoPickerAvailable(this)) {
            photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            getContentLauncher.launch("image/*")
        }
    }
}
