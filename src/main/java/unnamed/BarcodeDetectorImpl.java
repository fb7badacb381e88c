/*
 * Detector whose constructor ignores its options argument and passes the superclass the default
 * barcode message instance.
 */
package unnamed;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeb;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzfn;

public final class BarcodeDetectorImpl extends zzeb implements zzfn {

  BarcodeDetectorImpl(ScannerOptionsMarker barcodeScannerOptions) {
    super(BarcodeMessage.DEFAULT_INSTANCE);
  }
}
