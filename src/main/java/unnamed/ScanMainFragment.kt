/*
 * Reads a barcode in one of two ways: from a camera scanner activity after a permission request,
 * or, behind a VIP gate, from a picked image decoded with ML Kit. Both paths turn their data into
 * a Barcode whose format and schema are inferred from the result, then hand it to saveBarcode. For
 * non-VIP users, saveBarcode opens the detail screen directly. For VIP users, it inserts the
 * barcode and opens the detail screen with the new id, and it still opens the unsaved barcode if
 * the insert fails. The result launchers are registered in onCreate, and the view binding lives
 * only from onCreateView to onDestroyView.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.norbelia.scanner.barcode.feature.barcode.BarcodeActivity
import com.norbelia.scanner.barcode.feature.tabs.scan.BarcodeScannerActivity
import com.norbelia.scanner.barcode.model.Barcode
import com.norbelia.scanner.barcode.model.schema.BarcodeSchema
import com.norbelia.total.utils.AGVipUtils
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import java.io.InputStream

class ScanMainFragment : Fragment() {

    private var _binding: FragmentScanMainBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * These launchers must be registered before the fragment reaches STARTED, which is why they
     * are lateinit and assigned in onCreate rather than when a button is clicked.
     */
    private lateinit var photoPickerLauncher: ActivityResultLauncher<PickVisualMediaRequest>
    private lateinit var legacyImagePickerLauncher: ActivityResultLauncher<Intent>
    private lateinit var barcodeScannerLauncher: ActivityResultLauncher<Intent>

    /**
     * Holds the subscriptions added in saveBarcode; onDestroyView calls d() on it right after
     * clearing the binding.
     */
    private val disposables = sr3()

    companion object {
        private const val TAG = "ScanMainFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        photoPickerLauncher = registerForActivityResult(
            ActivityResultContracts.PickVisualMedia(),
        ) { uri -> onImagePicked(uri) }

        legacyImagePickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onDocumentPicked(result) }

        barcodeScannerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result -> onScanResult(result) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentScanMainBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        disposables.d()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
    }

    private fun initListeners() {
        binding.buttonScan.setOnClickListener { onScanClick(it) }
        binding.buttonPickImage.setOnClickListener { onPickImageClick(it) }
    }

    private fun onScanClick(view: View) {
        requestScanPermission()
    }

    private fun onPickImageClick(view: View) {
        checkVipAndPickImage()
    }

    // region 图片扫码

    private fun launchImagePicker() {
        try {
            // The system photo picker is tried first. If launching it throws anything, the older
            // OPEN_DOCUMENT chooser, limited to image types, is used instead. Both routes end in
            // decodeImageUri.
            photoPickerLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
            )
        } catch (e: Throwable) {
            Intent("android.intent.action.OPEN_DOCUMENT").apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
            }.also { legacyImagePickerLauncher.launch(it) }
        }
    }

    private fun onImagePicked(uri: Uri?) {
        // A null Uri means the user left the picker without choosing, so nothing happens.
        uri?.let { decodeImageUri(it) }
    }

    private fun onDocumentPicked(result: ActivityResult) {
        // Cancelled picks, and results without a data Uri, are ignored without any message.
        if (result.resultCode != Activity.RESULT_OK) return
        result.data?.data?.let { decodeImageUri(it) }
    }

    private fun onMlkitBarcode(barcode: com.google.mlkit.vision.barcode.common.Barcode) {
        // Barcodes with no raw value are dropped. displayValue is filled with the same raw string
        // rather than ML Kit's own display value.
        val rawValue = barcode.rawValue ?: return
        val schema = mlkitValueToSchema(barcode)
        val format = mapMlkitFormat(barcode.format)
        val timestamp = System.currentTimeMillis()

        val scannedBarcode = Barcode(
            rawValue = rawValue,
            displayValue = rawValue,
            format = format,
            schema = schema,
            timestamp = timestamp,
        )

        saveBarcode(scannedBarcode)
    }

    // endregion

    // region Scan results

    private fun onScanResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        // The scanner activity returns the text under barcode_result and a format code under
        // barcode_format. Missing text aborts the save. A missing format reads as the default -1,
        // which mapFormatCode turns into QR_CODE.
        val rawValue = result.data?.getStringExtra("barcode_result") ?: return
        val formatCode = result.data?.getIntExtra("barcode_format", -1) ?: return
        val format = mapFormatCode(formatCode)
        // The schema is inferred from text patterns in rawValue.
        val schema = detectSchema(rawValue, formatCode)
        val timestamp = System.currentTimeMillis()

        val scannedBarcode = Barcode(
            rawValue = rawValue,
            displayValue = rawValue,
            format = format,
            schema = schema,
            timestamp = timestamp,
        )
        saveBarcode(scannedBarcode)
    }

    private fun requestScanPermission() {
        // The request is made against the host activity, and the result lambda passes both the
        // granted and denied lists to onPermissionsGranted.
        XXPermissions.q(requireActivity())
            .l(PermissionLists.f())
            .m { permissions, denyList ->
                onPermissionsGranted(permissions, denyList)
            }
    }

    private fun onPermissionsGranted(permissions: List<*>, denyList: List<*>) {
        // The scanner opens only when the deny list is empty. Any denial, even a partial one,
        // leaves the screen as it is without a message.
        if (denyList.isEmpty()) {
            val intent = Intent(requireContext(), BarcodeScannerActivity::class.java)
            barcodeScannerLauncher.launch(intent)
        }
    }

    // endregion

    // region 保存和导航

    private fun saveBarcode(scannedBarcode: Barcode) {
        val user = DatabaseUtils.getUser(this)
        // Non-VIP users never get a database row; the unsaved barcode goes straight to the detail
        // screen.
        if (!user.isVip) {
            // 直接跳转详情页（不保存数据库）
            val context = requireContext()
            BarcodeActivity.start(context, scannedBarcode)
            return
        }

        // The insert reports the new row id. Both the success and failure lambdas end on the
        // detail screen, so the user sees the result whether or not the save succeeds.
        val disposable = BarcodeRepository.insert(DatabaseUtils.getDatabase(this), scannedBarcode, user.userId)
            .m(m1a.c())
            .i(z31.a())
            .k(
                { barcodeId -> openBarcodeDetail(scannedBarcode, barcodeId) },
                { e -> onSaveFailure(scannedBarcode, e) },
            )
        hs4.a(disposable, disposables)
    }

    private fun openBarcodeDetail(barcode: Barcode, barcodeId: Long) {
        val context = requireContext()
        // copy keeps every scanned field and replaces only id. For example, a returned row id of
        // 42 opens the detail screen for that stored row.
        BarcodeActivity.start(context, barcode.copy(id = barcodeId))
    }

    private fun onSaveFailure(scannedBarcode: Barcode, error: Throwable) {
        Log.e(TAG, "保存扫描结果失败: ${error.message}")
        // 即使保存失败也跳转到详情页
        val context = requireContext()
        BarcodeActivity.start(context, scannedBarcode)
    }

    // endregion

    // region ML Kit 解码

    private fun decodeImageUri(imageUri: Uri) {
        try {
            val input: InputStream? = requireContext().contentResolver.openInputStream(imageUri)
            // use closes the stream once decoding finishes. A null stream, or an image
            // BitmapFactory cannot decode, leaves bitmap null and shows the same no_barcode_found
            // error as an image with no code in it.
            val bitmap: Bitmap? = input?.use { BitmapFactory.decodeStream(it) }
            if (bitmap != null) {
                scanBitmap(bitmap)
            } else {
                ErrorUtils.showError(this, Exception(getString(R.string.no_barcode_found)))
            }
        } catch (e: Throwable) {
            // 捕获所有异常
            Log.e(TAG, "Error loading image: ${e.message}", e)
            // Any failure while opening or decoding the Uri is logged and shown, so a bad image
            // never reaches scanBitmap.
            ErrorUtils.showError(this, e)
        }
    }

    private fun scanBitmap(bitmap: Bitmap) {
        try {
            // A rotation of 0 means the bitmap is scanned exactly as stored, with no orientation
            // correction.
            val image: InputImage = InputImage.fromBitmap(bitmap, 0)
            // A new scanner client is created for each image and closed in the lambda passed to b.
            // Errors from close are swallowed so that cleanup cannot surface as a second failure.
            val scanner: BarcodeScanner = BarcodeScanning.getClient()
            scanner.process(image)
                .f { barcodes ->
                    onBarcodesDetected(barcodes)
                }
                .d { e ->
                    onScanFailure(e)
                }
                .b {
                    try {
                        scanner.close()
                    } catch (_: Throwable) {
                    }
                }
        } catch (e: Throwable) {
            // Only synchronous errors, raised while building the image or the client, land here;
            // errors from the scan itself go to onScanFailure.
            Log.e(TAG, "Barcode scanner init failed: ${e.message}", e)
            ErrorUtils.showError(this, e)
        }
    }

    private fun onBarcodesDetected(barcodes: List<com.google.mlkit.vision.barcode.common.Barcode>) {
        // The scan completes asynchronously, so the fragment may already be detached. Returning
        // early prevents getString and requireContext from throwing.
        if (!isAdded) return
        if (barcodes.isNotEmpty()) {
            // Only the first barcode is used. For example, an image with two QR codes yields
            // whichever one ML Kit lists first.
            onMlkitBarcode(barcodes[0])
        } else {
            Log.d(TAG, "No barcodes found in image")
            ErrorUtils.showError(this, Exception(getString(R.string.no_barcode_found)))
        }
    }

    private fun onScanFailure(e: Exception) {
        Log.e(TAG, "Barcode scanning failed: ${e.message}")
        ErrorUtils.showError(this, e)
    }

    private fun mlkitValueToSchema(barcode: com.google.mlkit.vision.barcode.common.Barcode): BarcodeSchema {
        return when (barcode.valueType) {
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_URL -> {
                val rawValue = barcode.rawValue ?: ""
                when {
                    rawValue.contains("youtube.com") ||
                        rawValue.contains("youtu.be") -> BarcodeSchema.YOUTUBE
                    rawValue.contains("maps.google.com") ||
                        rawValue.contains("goo.gl/maps") -> BarcodeSchema.GOOGLE_MAPS
                    rawValue.contains("play.google.com") ||
                        rawValue.contains("market://") -> BarcodeSchema.APP
                    else -> BarcodeSchema.URL
                }
            }
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_WIFI -> BarcodeSchema.WIFI
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_CONTACT_INFO -> BarcodeSchema.VCARD
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_EMAIL -> BarcodeSchema.EMAIL
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_PHONE -> BarcodeSchema.PHONE
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_SMS -> BarcodeSchema.SMS
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_CALENDAR_EVENT -> BarcodeSchema.VEVENT
            com.google.mlkit.vision.barcode.common.Barcode.TYPE_GEO -> BarcodeSchema.GEO
            else -> BarcodeSchema.OTHER
        }
    }

    /**
     * Converts ML Kit format constants to ZXing's BarcodeFormat. FORMAT_UNKNOWN and any unlisted
     * value fall back to QR_CODE, so a Barcode can always be built.
     */
    private fun mapMlkitFormat(format: Int): BarcodeFormat {
        return when (format) {
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_QR_CODE -> BarcodeFormat.QR_CODE
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_13 -> BarcodeFormat.EAN_13
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_EAN_8 -> BarcodeFormat.EAN_8
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_E -> BarcodeFormat.UPC_E
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UPC_A -> BarcodeFormat.UPC_A
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_39 -> BarcodeFormat.CODE_39
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_93 -> BarcodeFormat.CODE_93
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODE_128 -> BarcodeFormat.CODE_128
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_CODABAR -> BarcodeFormat.CODABAR
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_ITF -> BarcodeFormat.ITF
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_PDF417 -> BarcodeFormat.PDF_417
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_AZTEC -> BarcodeFormat.AZTEC
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
            com.google.mlkit.vision.barcode.common.Barcode.FORMAT_UNKNOWN -> BarcodeFormat.QR_CODE
            else -> BarcodeFormat.QR_CODE
        }
    }

    /**
     * Each listed code selects one ZXing format; for example, 32 gives EAN_13. The values -1, 0
     * and any code not listed all become QR_CODE.
     */
    private fun mapFormatCode(format: Int): BarcodeFormat = when (format) {
        -1 -> BarcodeFormat.QR_CODE
        0 -> BarcodeFormat.QR_CODE
        1 -> BarcodeFormat.CODE_128
        2 -> BarcodeFormat.CODE_39
        4 -> BarcodeFormat.CODE_93
        8 -> BarcodeFormat.CODABAR
        16 -> BarcodeFormat.DATA_MATRIX
        32 -> BarcodeFormat.EAN_13
        64 -> BarcodeFormat.EAN_8
        128 -> BarcodeFormat.ITF
        256 -> BarcodeFormat.QR_CODE
        512 -> BarcodeFormat.UPC_A
        1024 -> BarcodeFormat.UPC_E
        2048 -> BarcodeFormat.PDF_417
        4096 -> BarcodeFormat.AZTEC
        else -> BarcodeFormat.QR_CODE
    }

    /**
     * Tests run in order. An http or https prefix gives a URL-family schema, refined by host
     * substrings. Otherwise, text containing both @ and . is EMAIL. Otherwise, a string of at
     * least ten digits, whitespace, hyphens or parentheses, with an optional leading +, is PHONE;
     * for example, +1 555-123-4567 matches. Everything else is OTHER.
     */
    private fun detectSchema(rawValue: String, formatCode: Int): BarcodeSchema = when {
        rawValue.startsWith("http://") || rawValue.startsWith("https://") -> {
            when {
                rawValue.contains("youtube.com") || rawValue.contains("youtu.be") -> BarcodeSchema.YOUTUBE
                rawValue.contains("maps.google.com") || rawValue.contains("goo.gl/maps") -> BarcodeSchema.GOOGLE_MAPS
                rawValue.contains("play.google.com") || rawValue.contains("market://") -> BarcodeSchema.APP
                else -> BarcodeSchema.URL
            }
        }
        rawValue.contains("@") && rawValue.contains(".") -> BarcodeSchema.EMAIL
        rawValue.matches("^[+]?[0-9\\s-()]{10,}$".toRegex()) -> BarcodeSchema.PHONE
        else -> BarcodeSchema.OTHER
    }

    // endregion

    private fun checkVipAndPickImage() {
        // The picker opens only from inside this lambda, so whether it runs depends entirely on
        // AGVipUtils.vipFunction.
        AGVipUtils.vipFunction(requireActivity()) {
            launchImagePicker()
        }
    }
}
