/*
 * Converts a Drawable into a Bitmap with a requested config and target size. A BitmapDrawable
 * whose bitmap already has the safe config and an exact size is handed back unchanged. Any other
 * drawable is drawn into a new bitmap whose sides are the source sides times SizeMath's
 * multiplier.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapScaler {
   public static final BitmapScaler INSTANCE = new BitmapScaler();

   private BitmapScaler() {
   }

   private final boolean isConfigCompatible(Bitmap bitmap, Bitmap.Config config) {
      return bitmap.getConfig() == BitmapConfigs.safeConfig(config);
   }

   /**
    * With allowInexactSize every bitmap passes. Otherwise the multiplier from the bitmap's size to
    * the target size must be exactly 1.0, and an original TargetSize uses the bitmap's own width
    * and height as the target.
    */
   private final boolean isSizeSatisfied(boolean allowInexactSize, Bitmap bitmap, TargetSize size, ScaleMode scale) {
      if (allowInexactSize) {
         return true;
      } else {
         double multiplier = SizeMath.computeMultiplier(bitmap.getWidth(), bitmap.getHeight(), SizeChecks.isOriginal(size) ? bitmap.getWidth() : ImageUtils.toPx(size.width(), scale), SizeChecks.isOriginal(size) ? bitmap.getHeight() : ImageUtils.toPx(size.height(), scale), scale);
         return multiplier == 1.0;
      }
   }

   public final Bitmap toBitmap(Drawable drawable, Bitmap.Config config, TargetSize size, ScaleMode scale, boolean allowInexactSize) {
      // Reuse the drawable's own bitmap when its config and size already fit.
      if (drawable instanceof BitmapDrawable) {
         Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
         if (this.isConfigCompatible(bitmap, config) && this.isSizeSatisfied(allowInexactSize, bitmap, size, scale)) {
            return bitmap;
         }
      }

      Drawable mutableDrawable = drawable.mutate();
      int srcWidth = ImageUtils.widthOf(mutableDrawable);
      // A non-positive width falls back to 512 px, and the height below does the same, so a
      // drawable without intrinsic size still gets a usable canvas.
      if (srcWidth <= 0) {
         srcWidth = 512;
      }

      int srcHeight = ImageUtils.heightOf(mutableDrawable);
      if (srcHeight <= 0) {
         srcHeight = 512;
      }

      double multiplier = SizeMath.computeMultiplier(srcWidth, srcHeight, SizeChecks.isOriginal(size) ? srcWidth : ImageUtils.toPx(size.width(), scale), SizeChecks.isOriginal(size) ? srcHeight : ImageUtils.toPx(size.height(), scale), scale);
      // Example: a 100x50 source with multiplier 2.0 yields a 200x100 bitmap; each side is rounded
      // separately.
      int dstWidth = MathUtils.roundToInt(srcWidth * multiplier);
      int dstHeight = MathUtils.roundToInt(multiplier * srcHeight);
      Bitmap outputBitmap = Bitmap.createBitmap(dstWidth, dstHeight, BitmapConfigs.safeConfig(config));
      // The four edges are copied into ints before setBounds, because getBounds may return the
      // drawable's own Rect, which setBounds then overwrites. Restoring them after drawing leaves
      // the drawable's layout as the caller had it.
      Rect bounds = mutableDrawable.getBounds();
      int originalLeft = bounds.left;
      int originalTop = bounds.top;
      int originalRight = bounds.right;
      int originalBottom = bounds.bottom;
      mutableDrawable.setBounds(0, 0, dstWidth, dstHeight);
      mutableDrawable.draw(new Canvas(outputBitmap));
      mutableDrawable.setBounds(originalLeft, originalTop, originalRight, originalBottom);
      return outputBitmap;
   }
}
