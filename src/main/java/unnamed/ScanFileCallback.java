package unnamed;

import com.norbelia.scanner.barcode.feature.tabs.scan.file.ScanBarcodeFromFileActivity;

public interface ScanFileCallback {
   /**
    * Receives the ScanBarcodeFromFileActivity instance it should act on.
    */
   void attachTo(ScanBarcodeFromFileActivity activity);
}
