/*
 * Turns a Barcode's text and format into either an ARGB bitmap or an SVG string using ZXing's
 * MultiFormatWriter. Both paths build the same hint map and encode into a BitMatrix, then either
 * paint one pixel per matrix cell or emit one rect per set module. The async variants wrap the
 * synchronous calls in an RxJava Single through static helpers that call the shared INSTANCE and
 * pass the result or error to the emitter. The WithDefaults helpers first replace the margin or
 * colors whose mask bits are set.
 */
package unnamed;

import android.graphics.Bitmap;

import com.norbelia.scanner.barcode.model.Barcode;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.util.Map;

public final class BarcodeImageGenerator {
    public static final BarcodeImageGenerator INSTANCE = new BarcodeImageGenerator();
    /**
     * The bitmap path encodes with this writer, while encodeSvg uses multiFormatWriter.
     */
    private static final MultiFormatWriter matrixWriter = new MultiFormatWriter();
    private static final MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

    private BarcodeImageGenerator() {
    }

    /**
     * Fills a row-major pixel array at index y*width+x, so in a 100-wide matrix cell (3,2) lands
     * at 203; set cells get colorInt and clear cells get backgroundColorInt.
     */
    private final Bitmap toBitmap(BitMatrix bitMatrix, int colorInt, int backgroundColorInt) {
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int rowOffset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[rowOffset + x] = bitMatrix.get(x, y) ? colorInt : backgroundColorInt;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, so each row of the array maps onto exactly one bitmap row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Builds the encoder hints: UTF-8 text, the given quiet-zone margin, and the error correction
     * level only when the barcode has one, so a null level adds no entry.
     */
    private final Map<EncodeHintType, Object> buildHints(String errorCorrectionLevel, int margin) {
        Map<EncodeHintType, Object> hints = new java.util.HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, Integer.valueOf(margin));
        if (errorCorrectionLevel != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        }
        return hints;
    }

    private final String buildSvg(int width, int height, BitMatrix bitMatrix) {
        // The viewBox matches the declared width and height, so rect coordinates are in output
        // units.
        StringBuilder sb = new StringBuilder("<svg width=\"" + width + "\" height=\"" + height + "\"");
        sb.append(" viewBox=\"0 0 " + width + " " + height + "\"");
        sb.append(" xmlns=\"http://www.w3.org/2000/svg\">\n");
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        // Each module is scaled to a cell of width/matrixWidth by height/matrixHeight units. For
        // example, a 25-module matrix in a 200-wide SVG gives cells 8 units wide. Every set bit
        // becomes its own rect.
        float cellWidth = ((float) width) / matrixWidth;
        float cellHeight = ((float) height) / matrixHeight;
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    sb.append("<rect x=\"" + (x * cellWidth) + "\" y=\"" + (y * cellHeight) + "\"");
                    sb.append(" width=\"" + cellWidth + "\" height=\"" + cellHeight + "\"/>\n");
                }
            }
        }
        sb.append("</svg>\n");
        return sb.toString();
    }

    /**
     * Any failure from encoding or bitmap creation is rethrown as a plain Exception naming the
     * format and text, with the original kept as the cause.
     */
    public final Bitmap encodeBitmap(Barcode barcode, int width, int height, int margin, int colorInt, int backgroundColorInt) throws Exception {
        try {
            BitMatrix bitMatrix = matrixWriter.encode(barcode.getText(), barcode.getFormat(), width, height,
                    buildHints(barcode.getErrorCorrectionLevel(), margin));
            return toBitmap(bitMatrix, colorInt, backgroundColorInt);
        } catch (Exception e) {
            throw new Exception("Unable to generate barcode image, " + barcode.getFormat() + ", " + barcode.getText(), e);
        }
    }

    public final Single<Bitmap> encodeBitmapAsync(final Barcode barcode, final int width, final int height, final int margin, final int colorInt, final int backgroundColorInt) {
        // The lambda runs again on each subscription, so every subscriber triggers a fresh encode
        // on its own thread.
        return Single.create(emitter -> BarcodeImageGenerator.encodeBitmapWithCallback(barcode, width, height, margin, colorInt, backgroundColorInt, emitter));
    }

    // Applies the default margin and colors for each parameter flagged in the mask.
    public static Bitmap encodeBitmapWithDefaults(BarcodeImageGenerator generator, Barcode barcode, int width, int height, int margin, int colorInt, int backgroundColorInt, int defaultsMask, Object marker) throws Exception {
        // Bit 8 resets the margin to 0, bit 16 sets the foreground color and bit 32 sets the
        // background color; the marker argument is not read.
        if ((defaultsMask & 8) != 0) {
            margin = 0;
        }
        if ((defaultsMask & 16) != 0) {
            // opaque black
            colorInt = 0xFF000000;
        }
        if ((defaultsMask & 32) != 0) {
            // -1 is 0xFFFFFFFF, which is opaque white in ARGB.
            backgroundColorInt = -1;
        }
        return generator.encodeBitmap(barcode, width, height, margin, colorInt, backgroundColorInt);
    }

    // Applies the default margin and colors for each parameter flagged in the mask.
    public static Single encodeBitmapAsyncWithDefaults(BarcodeImageGenerator generator, Barcode barcode, int width, int height, int margin, int colorInt, int backgroundColorInt, int defaultsMask, Object marker) {
        if ((defaultsMask & 8) != 0) {
            margin = 0;
        }
        if ((defaultsMask & 16) != 0) {
            // opaque black
            colorInt = 0xFF000000;
        }
        if ((defaultsMask & 32) != 0) {
            backgroundColorInt = -1;
        }
        // Same mask handling as encodeBitmapWithDefaults, but returns a Single instead of encoding
        // right away.
        return generator.encodeBitmapAsync(barcode, width, height, margin, colorInt, backgroundColorInt);
    }

    public final String encodeSvg(Barcode barcode, int width, int height, int margin) throws WriterException {
        // Asking for a 0 by 0 size leaves the matrix at its smallest module count; buildSvg then
        // scales each module to fit the requested width and height.
        BitMatrix bitMatrix = multiFormatWriter.encode(barcode.getText(), barcode.getFormat(), 0, 0, buildHints(barcode.getErrorCorrectionLevel(), margin));
        return buildSvg(width, height, bitMatrix);
    }

    public final Single<String> encodeSvgAsync(final Barcode barcode, final int width, final int height, final int margin) {
        return Single.create(emitter -> BarcodeImageGenerator.encodeSvgWithCallback(barcode, width, height, margin, emitter));
    }

    /**
     * Encodes with the shared INSTANCE; any exception, including WriterException, is printed and
     * then passed to onError, so the emitter gets exactly one signal.
     */
    public static void encodeSvgWithCallback(Barcode barcode, int width, int height, int margin,
            SingleEmitter callback) {
        try {
            callback.onSuccess(INSTANCE.encodeSvg(barcode, width, height, margin));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }

    /**
     * Bitmap counterpart of encodeSvgWithCallback, with the same single success-or-error signal.
     */
    public static void encodeBitmapWithCallback(Barcode barcode, int width, int height, int margin, int colorInt,
            int backgroundColorInt, SingleEmitter callback) {
        try {
            callback.onSuccess(INSTANCE.encodeBitmap(barcode, width, height, margin, colorInt, backgroundColorInt));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        }
    }
}
