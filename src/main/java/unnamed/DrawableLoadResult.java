/*
 * An immutable result of loading a drawable: it holds the drawable, a crossfade flag and the
 * LoadSource it came from, and compares by value.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class DrawableLoadResult extends ResultBase {
   private final Drawable drawable;
   private final boolean crossfade;
   private final LoadSource dataSource;

   public DrawableLoadResult(Drawable drawable, boolean crossfade, LoadSource dataSource) {
      super(null);
      this.drawable = drawable;
      this.crossfade = crossfade;
      this.dataSource = dataSource;
   }

   public final LoadSource getDataSource() {
      return this.dataSource;
   }

   public final Drawable getDrawable() {
      return this.drawable;
   }

   public final boolean isCrossfade() {
      return this.crossfade;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         if (other instanceof DrawableLoadResult) {
            DrawableLoadResult that = (DrawableLoadResult) other;
            // Drawables are compared with Checks.areEqual and the sources by reference; all three
            // must match for the results to be equal.
            if (Checks.areEqual(this.drawable, that.drawable) && this.crossfade == that.crossfade && this.dataSource == that.dataSource) {
               return true;
            }
         }
         return false;
      }
   }

   @Override
   public int hashCode() {
      // The hash combines the three field hashes as (drawable * 31 + crossfade) * 31 + source, so
      // results that are equal under equals get equal hashes.
      return ((this.drawable.hashCode() * 31 + Boolean.hashCode(this.crossfade)) * 31 + this.dataSource.hashCode());
   }
}
