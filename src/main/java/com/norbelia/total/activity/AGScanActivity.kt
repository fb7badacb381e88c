/*
 * Runs a camera scanning screen built on ZXing's embedded DecoratedBarcodeView, with a
 * CaptureManager driven from the activity lifecycle callbacks. Text decoded from the live camera,
 * once it passes the checks, goes to handleRecognizedResult, and so does text decoded from a
 * gallery image. That method parses the text, pauses the camera and hands off either to
 * AGScanUtils for ACCOUNT_AUTH and CLOUD_TICKET results or to the VIP gate, which can lead to a
 * result dialog. The shared isHandlingResult flag blocks new camera results and stops onResume
 * from restarting decoding until resumeScanning clears it. A light sensor, live between onResume
 * and onPause, pulses the torch button once in dim light.
 */
package com.norbelia.total.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norbelia.total.R
import com.norbelia.total.bean.UnLockFunctionMode
import com.norbelia.total.image.picker.AGMediaType
import com.norbelia.total.image.picker.AGPhotoPicker
import com.norbelia.total.image.picker.registerForSinglePhotoPicker
import com.norbelia.total.scan.dialog.AGScanResultBottomSheetDialog
import com.norbelia.total.scan.model.AGScanParsedResult
import com.norbelia.total.scan.model.AGScanType
import com.norbelia.total.scan.parser.AGScanParser
import com.norbelia.total.utils.AGQRCodeDecoder
import com.norbelia.total.utils.AGScanUtils
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.AGVipUtils
import com.norbelia.total.view.AGScanBoxView
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.kongzue.dialogx.dialogs.WaitDialog
import kotlinx.coroutines.launch
import unnamed.ToastUtils

/**
 * 扫码页面
 * 支持自定义扫描框、闪光灯、相册选取、我的二维码
 */
class AGScanActivity : FragmentActivity(), DecoratedBarcodeView.TorchListener, SensorEventListener {

    private lateinit var barcodeScannerView: DecoratedBarcodeView
    private lateinit var scanBoxView: AGScanBoxView
    private lateinit var vStatusBarPlaceholder: View
    private lateinit var vScanFrameAnchor: View
    private lateinit var llTorchToggle: LinearLayout
    private lateinit var ivTorchIcon: ImageView
    private lateinit var tvTorchText: TextView
    private lateinit var llMyQrCode: LinearLayout
    private lateinit var ivScanBack: ImageView
    private lateinit var llScanAlbum: LinearLayout

    /**
     * Mirrors the torch state; toggleTorch writes it, and so does updateTorchUi, which also runs
     * from the TorchListener callbacks.
     */
    private var isTorchOn = false
    /**
     * Set when a result is accepted and cleared only in resumeScanning; while true,
     * barcodeCallback drops results and onResume does not restart decoding.
     */
    private var isHandlingResult = false
    /**
     * Debounce memory for camera results only; image-picked results never update it and are not
     * debounced.
     */
    private var lastScannedContent = ""
    private var lastScannedTimestamp = 0L

    private lateinit var capture: CaptureManager

    /**
     * A null uri is ignored; any other uri is decoded by handleSelectedImageUri.
     */
    private val photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest> = registerForSinglePhotoPicker { uri ->
        if (uri != null) {
            handleSelectedImageUri(uri)
        }
    }

    // 光线传感器
    private var sensorManager: SensorManager? = null
    private var lightSensor: Sensor? = null
    /**
     * Never reset here, so the low-light pulse plays at most once per activity instance.
     */
    private var hasPromptedLowLight = false

    private val barcodeCallback = object : BarcodeCallback {
        override fun barcodeResult(result: BarcodeResult?) {
            // Empty text is dropped, and so is any result that arrives while an earlier one is
            // still being handled.
            if (result?.text.isNullOrEmpty() || isHandlingResult) {
                return
            }
            val content = result?.text?.trim() ?: return
            val currentTime = System.currentTimeMillis()

            // 防抖：相同内容2秒内不重复处理
            if (content == lastScannedContent && currentTime - lastScannedTimestamp < 2000L) {
                return
            }
            lastScannedContent = content
            lastScannedTimestamp = currentTime

            // 振动反馈
            vibrateFeedback()

            // 处理扫描结果
            handleRecognizedResult(content, result.barcodeFormat)
        }

        override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets content draw behind the status bar; the placeholder sized in initViews keeps the
        // controls below it.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_ag_scan)
        // Order matters: the lateinit views must exist before initDecoratedBarcode and
        // initListeners use them, and capture is created there before any lifecycle callback needs
        // it.
        initViews()
        initDecoratedBarcode(savedInstanceState)
        initListeners()
        initLightSensor()
    }

    override fun onDestroy() {
        capture.onDestroy()
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The scanner view gets the first chance to consume the key; only keys it does not take
        // reach the default handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        // Turns the torch off before the camera pauses, so it is not left lit in the background,
        // and syncs the button.
        if (isTorchOn) {
            barcodeScannerView.setTorchOff()
            updateTorchUi(false)
        }
        capture.onPause()
        scanBoxView.stopScanAnimation()
        // 取消传感器监听
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Forwards the permission result to CaptureManager, which uses it for the camera.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        capture.onResume()
        // When the activity comes back while a result is still open (dialog, VIP screen or auth
        // handling), the camera stays idle until resumeScanning runs.
        if (!isHandlingResult) {
            scanBoxView.startScanAnimation()
            barcodeScannerView.decodeContinuous(barcodeCallback)
        }
        // 注册传感器监听
        lightSensor?.also { sensor ->
            sensorManager?.registerListener(this@AGScanActivity, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        capture.onSaveInstanceState(outState)
    }

    /**
     * Keeps the button in step when the torch changes through the scanner view instead of this
     * screen's button.
     */
    override fun onTorchOff() {
        updateTorchUi(false)
    }

    override fun onTorchOn() {
        updateTorchUi(true)
    }

    private fun getStatusBarHeight(context: Context): Int {
        // Looks up the platform dimen by name; a result of 0 means it was not found.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val shouldReadSystem = resourceId > 0
        val systemHeight = if (shouldReadSystem) {
            context.resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
        return if (systemHeight > 0) {
            systemHeight
        } else {
            (34 * context.resources.displayMetrics.density).toInt()
        }
    }
    
    private fun initViews() {
        barcodeScannerView = findViewById(R.id.barcode_scanner)
        scanBoxView = findViewById(R.id.scan_box_view)
        vStatusBarPlaceholder = findViewById(R.id.v_status_bar_placeholder)
        vScanFrameAnchor = findViewById(R.id.v_scan_frame_anchor)
        llTorchToggle = findViewById(R.id.ll_torch_toggle)
        ivTorchIcon = findViewById(R.id.iv_torch_icon)
        tvTorchText = findViewById(R.id.tv_torch_text)
        llMyQrCode = findViewById(R.id.ll_my_qr_code)
        ivScanBack = findViewById(R.id.iv_scan_back)
        llScanAlbum = findViewById(R.id.ll_scan_album)

        val statusBarHeight = getStatusBarHeight(this)
        // Reassigning layoutParams is what makes the view re-measure with the new height.
        vStatusBarPlaceholder.layoutParams = vStatusBarPlaceholder.layoutParams.apply {
            height = statusBarHeight
        }

        scanBoxView.bindAnchor(vScanFrameAnchor)
    }

    private fun initDecoratedBarcode(savedInstanceState: Bundle?) {
        // Hides the library's own viewfinder and status text so only this screen's scan box is
        // drawn.
        barcodeScannerView.viewFinder?.visibility = View.GONE
        barcodeScannerView.statusView?.visibility = View.GONE

        // 监听闪光灯开关状态
        barcodeScannerView.setTorchListener(this)

        capture = CaptureManager(this, barcodeScannerView)
        // Configures the capture from the launching intent's extras and any saved state.
        capture.initializeFromIntent(intent, savedInstanceState)

        barcodeScannerView.decodeContinuous(barcodeCallback)
    }

    private fun initListeners() {
        ivScanBack.setOnClickListener { finish() }
        llScanAlbum.setOnClickListener {
            photoPickerLauncher.launch(AGPhotoPicker.createRequest(AGMediaType.ImageOnly))
        }
        // The same listener sits on the container and the icon, so a tap on either toggles once.
        val torchClickListener = View.OnClickListener { toggleTorch() }
        llTorchToggle.setOnClickListener(torchClickListener)
        ivTorchIcon.setOnClickListener(torchClickListener)
        llMyQrCode.setOnClickListener {
            if (AGV2UserUtils.isLogin()) {
                // 已登录：展示账户二维码
                AGScanUtils.showAccountQRCode(this)
            } else {
                // 未登录：展示登录二维码
                AGScanUtils.showLoginQRCode(this)
            }
        }
    }

    private fun initLightSensor() {
        try {
            // The safe cast gives null instead of throwing, and any exception leaves both fields
            // null, which turns the light prompt off.
            sensorManager = getSystemService(Context.SENSOR_SERVICE) as? SensorManager
            lightSensor = sensorManager?.getDefaultSensor(Sensor.TYPE_LIGHT)
        } catch (e: Exception) {
            // 获取传感器失败时忽略
        }
    }


    private fun handleRecognizedResult(content: String, barcodeFormat: BarcodeFormat?) {
        // Parsed once; the parsed object is used only in the VIP branch, while the free branch
        // passes the raw content to AGScanUtils.
        val parsedResult = AGScanParser.parse(content, barcodeFormat)
        // 免费放行：账户二维码（ACCOUNT_AUTH）和云票（CLOUD_TICKET）
        // 非免费：所有其他类型弹窗感知 VIP
        if (parsedResult.agScanType == AGScanType.ACCOUNT_AUTH || parsedResult.agScanType == AGScanType.CLOUD_TICKET) {
            // Both branches first set the flag, pause the camera and stop the animation, so no
            // second result can arrive during the handoff.
            isHandlingResult = true
            barcodeScannerView.pause()
            scanBoxView.stopScanAnimation()
            // The first callback returns the content to the caller and finishes; the second
            // restarts scanning.
            AGScanUtils.handleScanResult(
                this,
                content,
                barcodeFormat,
                {
                    returnSuccessResult(content, barcodeFormat)
                },
                {
                    resumeScanning()
                },
            )
        } else {
            isHandlingResult = true
            barcodeScannerView.pause()
            scanBoxView.stopScanAnimation()
            // resumeScanning is passed as the first callback and showScanResultDialog as the
            // second; the dialog restarts scanning itself when it closes.
            AGVipUtils.vipFunction(
                this,
                100,
                getString(R.string.ag_scan_vip_feature_subject),
                UnLockFunctionMode.All,
                {
                    resumeScanning()
                },
                {
                    showScanResultDialog(parsedResult)
                },
            )
        }
    }

    private fun handleSelectedImageUri(uri: Uri) {
        // Shown before the coroutine starts and dismissed after the decode, whether it succeeds or
        // fails.
        WaitDialog.show(getString(R.string.ag_scan_decoding_image))
        // lifecycleScope cancels the decode if the activity is destroyed first.
        lifecycleScope.launch {
            val decodeResult = AGQRCodeDecoder.decodeFromUri(this@AGScanActivity, uri)
            WaitDialog.dismiss()
            decodeResult
                .onSuccess { content ->
                    vibrateFeedback()
                    // The decoder yields only text, so the format is passed as QR_CODE.
                    handleRecognizedResult(content, BarcodeFormat.QR_CODE)
                }
                .onFailure {
                    ToastUtils.show(R.string.ag_scan_no_qrcode_found)
                }
        }
    }

    private fun resumeScanning() {
        try {
            // The flag is cleared first, so even if a later step throws, camera results are no
            // longer blocked.
            isHandlingResult = false
            barcodeScannerView.resume()
            scanBoxView.startScanAnimation()
            barcodeScannerView.decodeContinuous(barcodeCallback)
        } catch (_: Exception) {}
    }

    private fun returnSuccessResult(content: String, barcodeFormat: BarcodeFormat? = null) {
        val intent = Intent().apply {
            putExtra("SCAN_RESULT", content)
            // A null format is reported as QR_CODE; the caller receives the content, the format
            // name and ag_auth_completed set to true.
            putExtra("SCAN_RESULT_FORMAT", (barcodeFormat ?: BarcodeFormat.QR_CODE).name)
            putExtra("ag_auth_completed", true)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun toggleTorch() {
        // The flag flips before the hardware call, so if that call throws, the flag and button
        // still show the requested state.
        isTorchOn = !isTorchOn
        try {
            if (isTorchOn) {
                barcodeScannerView.setTorchOn()
            } else {
                barcodeScannerView.setTorchOff()
            }
        } catch (_: Exception) {}
        updateTorchUi(isTorchOn)
    }

    private fun updateTorchUi(enabled: Boolean) {
        // Also writes isTorchOn, so changes reported by the scanner view and the reset in onPause
        // keep the flag accurate.
        isTorchOn = enabled
        ivTorchIcon.setImageResource(
            if (enabled) R.drawable.ag_ic_scan_torch_on else R.drawable.ag_ic_scan_torch_off
        )
        ivTorchIcon.setBackgroundResource(
            if (enabled) R.drawable.ag_bg_scan_torch_circle_on else R.drawable.ag_bg_scan_torch_circle
        )
        tvTorchText.setText(
            if (enabled) R.string.ag_scan_torch_turn_off else R.string.ag_scan_torch_turn_on
        )
        // 文字颜色：关闭时半透白#B3FFFFFF，开启时纯白
        tvTorchText.setTextColor(
            if (enabled) 0xFFFFFFFF.toInt() else 0xB3FFFFFF.toInt()
        )
    }

    /**
     * 扫码结果震动反馈
     */
    private fun vibrateFeedback() {
        try {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
            if (vibrator?.hasVibrator() == true) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // One 50 ms pulse; API 26 and above use VibrationEffect, older versions use
                    // the deprecated call.
                    vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    @Suppress("DEPRECATION")
                    vibrator.vibrate(50)
                }
            }
        } catch (e: Exception) {
            // 震动失败不影响主流程
        }
    }

    // ==================== SensorEventListener ====================

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        if (event.sensor.type != Sensor.TYPE_LIGHT) return

        val lux = event.values[0]
        // 光强低于阈值且未开启手电筒，弹出提示放大开关按钮
        if (lux < 5f && !isTorchOn && !hasPromptedLowLight) {
            hasPromptedLowLight = true
            llTorchToggle.animate()
                .scaleX(1.15f).scaleY(1.15f)
                .setDuration(280)
                .withEndAction {
                    llTorchToggle.animate().scaleX(1.0f).scaleY(1.0f).setDuration(280).start()
                }
                .start()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // 不需要处理
    }

    private fun showScanResultDialog(result: AGScanParsedResult) {
        // Closing the dialog runs resumeScanning, which re-enables camera results.
        AGScanResultBottomSheetDialog.show(
            supportFragmentManager,
            result,
            { resumeScanning() },
        )
    }

}
