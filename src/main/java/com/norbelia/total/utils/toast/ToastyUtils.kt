/*
 * Helpers for toast styling that resolve colors and drawables from resource ids through compat
 * loaders, set a view background, and tint drawables with a color filter. The frame helper loads
 * the nine-patch toast frame and hands it to the tint helper, so the returned frame carries the
 * requested color.
 */
package com.norbelia.total.utils.toast

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.norbelia.total.R

object ToastyUtils {


    fun tint9PatchDrawableFrame(context: Context, @ColorInt tintColor: Int): Drawable {
        // The cast and the non-null assertion throw if the resource is missing or is not a
        // nine-patch.
        val toastDrawable = (getDrawable(context, R.drawable.toast_frame) as NinePatchDrawable?)!!
        return tintIcon(toastDrawable, tintColor)
    }

    @ColorInt
    fun getColor(context: Context, @ColorRes color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? {
        return AppCompatResources.getDrawable(context, id)
    }

    fun setBackground(view: View, drawable: Drawable?) {
        view.setBackground(drawable)
    }

    fun tintIcon(
        drawable: Drawable,
        @ColorInt tintColor: Int
    ): Drawable {
        // SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint; the
        // filter is set on the passed instance, which is returned.
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        return drawable
    }


}
