// Stand-in for ML Kit barcode scanning (com.google.mlkit; its native detector cannot run under
// Robolectric): only the members this code calls. Decoding is done with ZXing.
// An image is kept as a bitmap or as the luminance (Y) plane of a camera frame, with the rotation
// that turns it upright.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {
    private final Bitmap bitmap;
    private final ByteBuffer luminance;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, ByteBuffer luminance, int width, int height, int rotationDegrees) {
        this.bitmap = bitmap;
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    /** Copies the Y plane of a YUV frame, so the frame may be closed right after. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        int w = image.getWidth();
        int h = image.getHeight();
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer src = plane.getBuffer();
        byte[] y = new byte[w * h];
        for (int row = 0; row < h; row++) {
            for (int col = 0; col < w; col++) {
                y[row * w + col] = src.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
        return new InputImage(null, ByteBuffer.wrap(y), w, h, rotationDegrees);
    }

    /** The bitmap, or null for a camera frame. */
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    /** The Y plane (width x height bytes) of a camera frame, or null for a bitmap. */
    public ByteBuffer getByteBuffer() {
        return luminance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
