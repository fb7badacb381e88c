// Stand-in for ML Kit barcode scanning (com.google.mlkit; its native detector cannot run under
// Robolectric): only the members this code calls. Decoding is done with ZXing.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;

public interface BarcodeScanner {
    /** Finds every barcode in the image; none found is a success with an empty list. */
    Task<List<Barcode>> process(InputImage image);

    void close();
}
