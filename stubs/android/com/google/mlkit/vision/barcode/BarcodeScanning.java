// Stand-in for ML Kit barcode scanning (com.google.mlkit; its native detector cannot run under
// Robolectric): only the members this code calls. Decoding is done with ZXing.
// The image is turned into an upright luminance plane and read with ZXing's MultiFormatReader
// (every format ML Kit knows) on a background thread; ZXing's result parser gives the value type.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BarcodeScanning {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "barcode-scanning");
        t.setDaemon(true);
        return t;
    });
    private static final BarcodeFormat[] ZXING = {BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODABAR, BarcodeFormat.DATA_MATRIX, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.PDF_417, BarcodeFormat.AZTEC};

    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner() {
            private volatile boolean closed;

            @Override
            public Task<List<Barcode>> process(InputImage image) {
                TaskCompletionSource<List<Barcode>> source = new TaskCompletionSource<>();
                if (closed) {
                    source.setException(new IllegalStateException("This detector is already closed!"));
                    return source.getTask();
                }
                executor.execute(() -> {
                    try {
                        source.setResult(scan(image));
                    } catch (Exception e) {
                        source.setException(e);
                    }
                });
                return source.getTask();
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    private static List<Barcode> scan(InputImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] y = new byte[w * h];
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                y[i] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4);
            }
        } else {
            ByteBuffer buffer = image.getByteBuffer().duplicate();
            buffer.rewind();
            buffer.get(y);
        }
        // Turn the plane upright: each rotation step moves pixel (x, row) of the source.
        int rotation = ((image.getRotationDegrees() % 360) + 360) % 360;
        for (int turn = 0; turn < rotation / 90; turn++) {
            byte[] r = new byte[w * h];
            for (int row = 0; row < h; row++) {
                for (int x = 0; x < w; x++) r[x * h + (h - 1 - row)] = y[row * w + x];
            }
            y = r;
            int t = w;
            w = h;
            h = t;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, java.util.Arrays.asList(ZXING));
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(y, w, h, 0, 0, w, h, false)));
        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(reader).decodeMultiple(binary, hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<Barcode> barcodes = new ArrayList<>();
        for (Result result : results) {
            ParsedResult parsed = ResultParser.parseResult(result);
            int format = Barcode.FORMAT_UNKNOWN;
            for (int i = 0; i < ZXING.length; i++) {
                if (ZXING[i] == result.getBarcodeFormat()) format = 1 << i;
            }
            barcodes.add(new Barcode(result.getText(), parsed.getDisplayResult(), format, valueType(parsed)));
        }
        return barcodes;
    }

    private static int valueType(ParsedResult parsed) {
        switch (parsed.getType()) {
            case ADDRESSBOOK: return Barcode.TYPE_CONTACT_INFO;
            case EMAIL_ADDRESS: return Barcode.TYPE_EMAIL;
            case PRODUCT: return Barcode.TYPE_PRODUCT;
            case URI: return Barcode.TYPE_URL;
            case GEO: return Barcode.TYPE_GEO;
            case TEL: return Barcode.TYPE_PHONE;
            case SMS: return Barcode.TYPE_SMS;
            case CALENDAR: return Barcode.TYPE_CALENDAR_EVENT;
            case WIFI: return Barcode.TYPE_WIFI;
            case ISBN: return Barcode.TYPE_ISBN;
            default: return Barcode.TYPE_TEXT;
        }
    }
}
