/*
 * Runs a camera barcode scanner screen: CameraX streams preview and analysis frames, the inner
 * analyzer passes each frame to an ML Kit scanner, and the first barcode found goes to
 * handleBarcode. handleBarcode filters detections through scanPaused and lastResult. It then shows
 * the value inline until the confirm button returns it, or saves it to history and shows it
 * briefly in continuous mode, or returns it straight to the caller as an activity result. Settings
 * read in onCreate fix the mode, camera facing, flash and vibration for the screen's life. The
 * timed display methods clear scanPaused after 1500 ms, and that is what lets the next detection
 * through.
 */
package com.norbelia.scanner.barcode.feature.tabs.scan

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import unnamed.ActivityBarcodeScannerBinding
import unnamed.BarcodeRepository
import unnamed.ScanSettings
import unnamed.StringIds
import unnamed.ToastUtils
import unnamed.hs4
import unnamed.m1a
import unnamed.sr3
import unnamed.z31
import com.norbelia.scanner.barcode.model.Barcode as AppBarcode

/**
 * 扫码页面 - 基于 CameraX + ML Kit 的条码扫描
 *
 * 功能：
 * - CameraX预览 + ML Kit实时条码检测
 * - 闪光灯控制
 * - 连续/单次/内联结果展示模式
 * - 扫描结果保存到历史记录 / 返回调用方
 */
class BarcodeScannerActivity : AppCompatActivity() {

    private lateinit var binding: ActivityBarcodeScannerBinding
    /**
     * Single background thread on which the image analyzer runs; onDestroy shuts it down.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Held so onDestroy can close the ML Kit client; stays null if bindCamera fails before
     * creating it.
     */
    private var barcodeScanner: BarcodeScanner? = null

    /**
     * Set only after a successful bindToLifecycle; flash and focus use safe calls, so they do
     * nothing while it is null.
     */
    private var camera: Camera? = null
    private var flashOn = false
    /**
     * Read once in initSettings; when true, handleBarcode skips the repeat-value filter.
     */
    private var continuous = false
    private var showResultInline = false
    /**
     * Last accepted raw value; used to drop repeats when not continuous and as the value the
     * confirm button returns.
     */
    private var lastResult: String? = null
    /**
     * Set together with lastResult, so returnResult never sends this default, because it stops
     * when lastResult is null.
     */
    private var lastFormat = Barcode.FORMAT_UNKNOWN
    /**
     * True from the moment a barcode is accepted until a timed hide method clears it 1500 ms
     * later; the inline and single paths never clear it, so no further barcode is handled on this
     * screen after them.
     */
    private var scanPaused = false

    private val disposables = sr3()

    companion object {
        private const val TAG = "BarcodeScannerActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBarcodeScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        cameraExecutor = Executors.newSingleThreadExecutor()
        // initSettings runs before startCamera so flashOn already holds the saved value when the
        // asynchronous bindCamera enables the torch.
        initSettings()
        startCamera()
        binding.btnBack.setOnClickListener { onBackClick(this,it) }
        setupFlashButton()
        setupConfirmButton()
        setupPreviewListener()
    }

    /**
     * 从设置中读取用户配置
     */
    private fun initSettings() {
        // Each value is read once; changing the settings while this screen is open has no effect
        // until it is created again.
        flashOn = ScanSettings.get(this).isFlashOn
        continuous = ScanSettings.get(this).isContinuous
        showResultInline = ScanSettings.get(this).isShowResultInline
        updateFlashState()
        updateConfirmVisibility()
        // The torch button is hidden for the front camera; bindCamera sets the same visibility
        // again after binding.
        binding.btnFlash.visibility = if (ScanSettings.get(this).isBackCamera) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun setupFlashButton() {
        binding.btnFlash.setOnClickListener { onFlashClick(this,it) }
    }

    /**
     * 设置确认按钮
     */
    private fun setupConfirmButton() {
        binding.btnConfirm.setOnClickListener { returnResult(this,it) }
        updateConfirmVisibility()
    }

    /**
     * 设置预览区域点击对焦
     */
    private fun setupPreviewListener() {
        binding.previewView.setOnClickListener {onPreviewTap(this,it)  }
    }

    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        // bindCamera runs on the main executor once the provider future completes, which can be
        // after the activity started finishing.
        cameraProviderFuture.addListener(
            { bindCamera(cameraProviderFuture) },
            ContextCompat.getMainExecutor(this)
        )
    }

    /**
     * 绑定CameraX相机和ML Kit条码分析器
     */
    private fun bindCamera(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>) {
        // Binding after the user left would attach use cases to a finished lifecycle, so late
        // completions are ignored.
        if (isFinishing || isDestroyed) return

        try {
            // get() returns at once because the listener fires only after the future completes; a
            // failed future throws here and is caught below.
            val cameraProvider = cameraProviderFuture.get()

            // 预览用例
            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(binding.previewView.surfaceProvider)
            }

            // Initialize barcode scanner
            val scannerLocal = BarcodeScanning.getClient()
            // Stored before binding so onDestroy closes the client even if a later step throws.
            barcodeScanner = scannerLocal

            // 分析用例，逐帧处理
            val imageAnalysis = ImageAnalysis.Builder()
                .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                .build()
                .also {
                    it.setAnalyzer(cameraExecutor, BarcodeAnalyzer(scannerLocal) { barcode ->
                        onBarcodeDetected(this, barcode)
                    })
                }

            // 前后置摄像头选择
            val cameraSelector = if (ScanSettings.get(this).isBackCamera) {
                CameraSelector.DEFAULT_BACK_CAMERA
            } else {
                CameraSelector.DEFAULT_FRONT_CAMERA
            }

            // 先解绑后重新绑定用例
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageAnalysis
            )

            // Enable flash if saved
            camera?.cameraControl?.enableTorch(flashOn)

            // 前置相机隐藏闪光灯
            binding.btnFlash.visibility = if (ScanSettings.get(this).isBackCamera) {
                View.VISIBLE
            } else {
                View.GONE
            }
        } catch (e: Throwable) {
            // Any failure leaves camera null, so the screen stays open without preview and flash
            // or focus taps do nothing.
            Log.e(TAG, "\u76f8\u673a\u7ed1\u5b9a\u6216\u626b\u7801\u5f15\u64ce\u521d\u59cb\u5316\u5931\u8d25", e)
        }
    }

    // ===== Focus =====

    private fun focusAt(x: Float, y: Float) {
        // The factory maps coordinates in the preview's pixel size to metering points; a 1080 by
        // 1920 preview tapped via onPreviewTap gives the point (540, 960), its center.
        val factory = SurfaceOrientedMeteringPointFactory(
            binding.previewView.width.toFloat(),
            binding.previewView.height.toFloat()
        )
        val point = factory.createPoint(x, y)
        // Autofocus only, without exposure or white balance; the focus request is cancelled after
        // 3 seconds.
        val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
            .setAutoCancelDuration(3, TimeUnit.SECONDS)
            .build()
        camera?.cameraControl?.startFocusAndMetering(action)
    }

    // ===== Barcode handling =====

    private fun onBarcodeDetected(activity: BarcodeScannerActivity, barcode: Barcode) {
        // Called from the ML Kit success listener for every frame with at least one barcode; all
        // filtering happens in handleBarcode.
        activity.handleBarcode(barcode)
    }

    private fun handleBarcode(barcode: Barcode) {
        // Drops detections while a previous result is still being shown.
        if (scanPaused) return
        // Outside continuous mode the same value seen again is dropped: scanning "ABC" twice
        // handles it once, while a following "XYZ" passes. In those modes a null rawValue also
        // stops here while lastResult is still null.
        if (lastResult == barcode.rawValue && !continuous) return

        // Set before the null check so a frame arriving in between cannot start a second handling;
        // the null branch undoes it.
        scanPaused = true
        val result = barcode.rawValue ?: run {
            scanPaused = false
            return
        }

        lastResult = result
        lastFormat = barcode.format

        // 扫描成功振动反馈
        if (ScanSettings.get(this).isVibrate) {
            vibrate()
        }

        // Inline mode returns without saving or scheduling a hide, so scanPaused stays true and
        // the shown value waits for the confirm button.
        if (showResultInline) {
            // 内联结果展示模式：在界面底部显示结果，等待用户点击确认
            runOnUiThread { displayInlineResult(this, result) }
            return
        }

        if (continuous) {
            // 连续扫描模式：只保存历史，不返回
            if (ScanSettings.get(this).isSaveHistory) {
                val appBarcode = toAppBarcode(barcode)
                // The save result reaches onSaveSuccess with the new id or onSaveError with the
                // exception; either path shows the value and resumes scanning after 1500 ms.
                val disposable = BarcodeRepository.save(
                    ScanSettings.database(this),
                    appBarcode,
                    ScanSettings.get(this).categoryId
                )
                    .m(m1a.c())
                    .i(z31.a())
                    .k(
                        { id -> onSaveSuccess(this, result, id) },
                        { e -> onSaveError(this, result, e) }
                    )
                hs4.a(disposable, disposables)
            } else {
                runOnUiThread { showScanResult(this, result) }
            }
        } else {
            // 单次扫描模式：返回结果
            val intent = Intent().apply {
                putExtra("barcode_result", result)
                putExtra("barcode_format", barcode.format)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 将 ML Kit 条码转换为应用内的条码模型
     */
    private fun toAppBarcode(mlkitBarcode: Barcode): AppBarcode {
        // handleBarcode already returns for a null rawValue, so the empty fallback only matters
        // for other callers.
        val rawValue = mlkitBarcode.rawValue ?: ""
        val format = toBarcodeFormat(mlkitBarcode.format)
        val schema = resolveSchema(mlkitBarcode, rawValue)
        return AppBarcode(
            rawValue = rawValue,
            displayValue = rawValue,
            format = format,
            schema = schema,
            createdAt = System.currentTimeMillis(),
            isGenerated = false,
            isFavorite = false
        )
    }

    /**
     * 将 ML Kit 的条码格式转换为 ZXing 的格式枚举
     */
    private fun toBarcodeFormat(format: Int): BarcodeFormat = when (format) {
        -1 -> BarcodeFormat.QR_CODE
        // Like -1 above and the else branch, any format without a matching ZXing value is stored
        // as QR_CODE.
        Barcode.FORMAT_QR_CODE -> BarcodeFormat.QR_CODE
        Barcode.FORMAT_CODE_128 -> BarcodeFormat.CODE_128
        Barcode.FORMAT_CODE_39 -> BarcodeFormat.CODE_39
        Barcode.FORMAT_CODE_93 -> BarcodeFormat.CODE_93
        Barcode.FORMAT_CODABAR -> BarcodeFormat.CODABAR
        Barcode.FORMAT_DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
        Barcode.FORMAT_EAN_8 -> BarcodeFormat.EAN_8
        Barcode.FORMAT_EAN_13 -> BarcodeFormat.EAN_13
        Barcode.FORMAT_ITF -> BarcodeFormat.ITF
        Barcode.FORMAT_UPC_A -> BarcodeFormat.UPC_A
        Barcode.FORMAT_UPC_E -> BarcodeFormat.UPC_E
        Barcode.FORMAT_PDF417 -> BarcodeFormat.PDF_417
        Barcode.FORMAT_AZTEC -> BarcodeFormat.AZTEC
        else -> BarcodeFormat.QR_CODE
    }

    /**
     * 根据 ML Kit 的值类型判定条码类别
     * 优先使用解析结果，解析不出时再按内容分析
     */
    private fun resolveSchema(mlkitBarcode: Barcode, rawValue: String): BarcodeSchema {
        // Types ML Kit parsed map directly; TYPE_URL still goes through host matching, and TEXT
        // plus any unlisted type fall back to content analysis.
        return when (mlkitBarcode.valueType) {
            Barcode.TYPE_URL -> detectUrlSchema(rawValue)
            Barcode.TYPE_CONTACT_INFO -> BarcodeSchema.VCARD
            Barcode.TYPE_SMS -> BarcodeSchema.SMS
            Barcode.TYPE_TEXT -> detectTextSchema(rawValue)
            Barcode.TYPE_EMAIL -> BarcodeSchema.EMAIL
            Barcode.TYPE_PHONE -> BarcodeSchema.PHONE
            Barcode.TYPE_CALENDAR_EVENT -> BarcodeSchema.VEVENT
            Barcode.TYPE_WIFI -> BarcodeSchema.WIFI
            Barcode.TYPE_GEO -> BarcodeSchema.GEO
            // ISBN, product and driver license values have no schema of their own and are stored
            // as OTHER.
            Barcode.TYPE_ISBN -> BarcodeSchema.OTHER
            Barcode.TYPE_PRODUCT -> BarcodeSchema.OTHER
            Barcode.TYPE_DRIVER_LICENSE -> BarcodeSchema.OTHER
            else -> detectTextSchema(rawValue)
        }
    }

    private fun detectTextSchema(rawValue: String): BarcodeSchema {
        // Checked first so a link that contains both '@' and '.' is classed by detectUrlSchema
        // rather than as EMAIL.
        if (rawValue.startsWith("http://") || rawValue.startsWith("https://")) {
            return detectUrlSchema(rawValue)
        }
        if (rawValue.contains("@") && rawValue.contains(".")) {
            return BarcodeSchema.EMAIL
        }
        // Needs at least ten characters from the allowed set after an optional leading plus;
        // "0123456789" gives PHONE, while a nine-digit number gives OTHER.
        if (rawValue.matches("^[+]?[0-9\\s-()]{10,}\$".toRegex())) {
            return BarcodeSchema.PHONE
        }
        return BarcodeSchema.OTHER
    }

    private fun detectUrlSchema(rawValue: String): BarcodeSchema {
        return when {
            rawValue.contains("youtube.com") || rawValue.contains("youtu.be") -> BarcodeSchema.YOUTUBE
            rawValue.contains("maps.google.com") || rawValue.contains("goo.gl/maps") -> BarcodeSchema.GOOGLE_MAPS
            rawValue.contains("play.google.com") || rawValue.contains("market://") -> BarcodeSchema.APP
            else -> BarcodeSchema.URL
        }
    }

    /**
     * 保存到历史记录成功后展示结果
     */
    private fun onSaveSuccess(activity: BarcodeScannerActivity, result: String, savedId: Long) {
        // runOnUiThread runs the view updates on the main thread, whichever thread delivers the
        // save result.
        activity.runOnUiThread {
            showScanResultTimed(activity, result)
        }
    }

    /**
     * 保存异常
     */
    private fun onSaveError(activity: BarcodeScannerActivity, result: String, e: Throwable) {
        // Only the message is logged; the value is still shown so the user sees what was scanned
        // although history lacks it.
        Log.e(TAG, "\u4fdd\u5b58\u626b\u63cf\u7ed3\u679c\u5931\u8d25: ${e.message}")
        activity.runOnUiThread {
            showFallbackResult(activity, result)
        }
    }

    // ===== Result display methods =====

    private fun displayInlineResult(activity: BarcodeScannerActivity, result: String) {
        // No hide is scheduled here; the text and confirm button stay until returnResult finishes
        // the activity.
        activity.binding.tvResult.text = result
        activity.binding.tvResult.visibility = View.VISIBLE
        activity.binding.btnConfirm.visibility = View.VISIBLE
    }

    private fun showScanResult(activity: BarcodeScannerActivity, result: String) {
        // Used in continuous mode without history saving; the 1500 ms delayed hide is what lets
        // scanning resume.
        ToastUtils.show(activity.getString(StringIds.scanResult) + " :$result")
        activity.binding.tvResult.text = result
        activity.binding.tvResult.visibility = View.VISIBLE
        activity.binding.tvResult.postDelayed({
            hideResultText(activity)
        }, 1500L)
    }

    private fun showScanResultTimed(activity: BarcodeScannerActivity, result: String) {
        // Same display as showScanResult for a saved result; the delay is the minimum gap between
        // two handled detections in continuous mode.
        ToastUtils.show(activity.getString(StringIds.scanResult) + " :$result")
        activity.binding.tvResult.text = result
        activity.binding.tvResult.visibility = View.VISIBLE
        activity.binding.tvResult.postDelayed({
            hideScanResult(activity)
        }, 1500L)
    }

    private fun hideScanResult(activity: BarcodeScannerActivity) {
        activity.binding.tvResult.visibility = View.GONE
        // Clearing scanPaused here is the only way the successful save path resumes scanning.
        activity.scanPaused = false
    }

    private fun showFallbackResult(activity: BarcodeScannerActivity, result: String) {
        ToastUtils.show(activity.getString(StringIds.scanResult) + " :$result")
        activity.binding.tvResult.text = result
        activity.binding.tvResult.visibility = View.VISIBLE
        activity.binding.tvResult.postDelayed({
            hideFallbackResult(activity)
        }, 1500L)
    }

    private fun hideFallbackResult(activity: BarcodeScannerActivity) {
        activity.binding.tvResult.visibility = View.GONE
        // Same reset for the failed-save path, so a save error does not stop continuous scanning.
        activity.scanPaused = false
    }

    private fun returnResult(activity: BarcodeScannerActivity, v: View) {
        // Nothing happens if no barcode was accepted yet, so an early tap on confirm leaves the
        // screen open.
        val result = activity.lastResult ?: return
        val intent = Intent().apply {
            putExtra("barcode_result", result)
            // The inline confirm path returns the detected barcode's ML Kit format.
            putExtra("barcode_format", activity.lastFormat)
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    private fun hideResultText(activity: BarcodeScannerActivity) {
        activity.binding.tvResult.visibility = View.GONE
        activity.scanPaused = false
    }

    private fun onBackClick(activity: BarcodeScannerActivity, v: View) {
        activity.finish()
    }

    private fun onFlashClick(activity: BarcodeScannerActivity, v: View) {
        // Passes the current state and setFlash inverts it, so each tap toggles: off becomes on,
        // on becomes off.
        activity.setFlash(activity.flashOn)
    }

    /**
     * 点击预览区域时对焦到画面中心
     */
    private fun onPreviewTap(activity: BarcodeScannerActivity, v: View) {
        // The click listener gives no touch position, so focus always targets the preview center,
        // and only when the setting allows it.
        if (ScanSettings.get(activity).isTapToFocus) {
            activity.focusAt(
                activity.binding.previewView.width / 2f,
                activity.binding.previewView.height / 2f
            )
        }
    }

    // ===== Utils =====

    private fun setFlash(isFlashEnable:Boolean) {
        // Saved back to settings so the next launch's initSettings starts with the same torch
        // state.
        flashOn = !isFlashEnable
        camera?.cameraControl?.enableTorch(flashOn)
        updateFlashState()
        ScanSettings.get(this).isFlashOn = flashOn
    }

    private fun updateFlashState() {
        binding.btnFlash.isActivated = flashOn
    }

    private fun updateConfirmVisibility() {
        // Inline mode is the only one whose results wait for the confirm button.
        binding.btnConfirm.visibility = if (showResultInline) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun vibrate() {
        try {
            // Three paths by API level: VibratorManager from Android 12, a one-shot
            // VibrationEffect from Android 8, and the plain millisecond call before that; each
            // vibrates for 100 ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val vibratorManager = getSystemService(VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator.vibrate(
                    VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                )
            } else {
                @Suppress("DEPRECATION")
                val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                        VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE)
                    )
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(100)
                }
            }
        } catch (e: Exception) {
            // Any exception is only logged, so a feedback failure does not interrupt handling of
            // the barcode.
            Log.e(TAG, "\u632f\u52a8\u5931\u8d25", e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Errors from closing are ignored so the executor shutdown and the remaining cleanup
            // below still run.
            barcodeScanner?.close()
            barcodeScanner = null
        } catch (_: Throwable) {
        }
        // Guards the case where onCreate never reached creating the executor.
        if (::cameraExecutor.isInitialized) {
            cameraExecutor.shutdown()
        }
        disposables.d()
    }

    /**
     * Inner class so the callback can reach the activity; it hands only the first barcode of each
     * frame to resultCallback and ignores frames with none.
     */
    private inner class BarcodeAnalyzer(
        private val scanner: BarcodeScanner,
        private val resultCallback: (Barcode) -> Unit
    ) : ImageAnalysis.Analyzer {

        @Suppress("UnsafeOptInUsageError")
        override fun analyze(imageProxy: ImageProxy) {
            // When the proxy has no media image it is closed at once, so the next frame can still
            // arrive.
            val mediaImage = imageProxy.image
            if (mediaImage != null) {
                val inputImage = InputImage.fromMediaImage(
                    mediaImage, imageProxy.imageInfo.rotationDegrees
                )
                // Processing is asynchronous; closing in the complete listener releases the frame
                // after success and failure alike, which KEEP_ONLY_LATEST needs before it delivers
                // the next frame.
                scanner.process(inputImage)
                    .addOnSuccessListener { barcodes ->
                        if (barcodes.isNotEmpty()) {
                            // When several codes are in view, only the first in ML Kit's list is
                            // used.
                            resultCallback(barcodes[0])
                        }
                    }
                    .addOnCompleteListener {
                        imageProxy.close()
                    }
            } else {
                imageProxy.close()
            }
        }
    }
}
