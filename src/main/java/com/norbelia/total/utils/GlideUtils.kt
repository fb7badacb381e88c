/*
 * Loads images into ImageViews with Glide in two shapes: circle-cropped and center-cropped. The
 * circle loaders give every request the current time as its signature, so each call gets a new
 * cache key. The setImage pair cross-fade the result in. They use the isDisCach flag to choose
 * between no caching and full disk plus memory caching, and one of them also resizes to the given
 * width and height.
 */
package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey

object GlideUtils {

  //异形
  fun loadCirPic(activity: Activity, url: String?, imageview: ImageView?) {
    // The time-based signature makes each call's cache key unique, so results cached earlier for
    // the same url are not reused.
    val option = RequestOptions().signature(ObjectKey(System.currentTimeMillis()))
    Glide.with(activity).load(url).apply(option)
      .apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageview!!)
  }

  //异形
  fun loadCirPic(activity: Activity?, url: Any?, imageview: ImageView?) {
    val option = RequestOptions().signature(ObjectKey(System.currentTimeMillis()))
    // activity and imageview are force-unwrapped, so passing null for either throws a
    // NullPointerException.
    Glide.with(activity!!).load(url).apply(option)
      .apply(RequestOptions.bitmapTransform(CircleCrop())).into(imageview!!)
  }

  fun setImage(
    context: Context,
    url: Any?,
    img: ImageView,
    isDisCach: Boolean,
    width: Int,
    height: Int
  ) {
    var option = RequestOptions()
    option.centerCrop().override(width, height)
    // True turns caching off: with DiskCacheStrategy.NONE and skipMemoryCache, every call loads
    // from the source. False caches original and transformed data on disk and keeps memory
    // caching.
    if (isDisCach) {
      option = option.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
    } else {
      option = option.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
    }
    Glide.with(context).load(url)
      .transition(DrawableTransitionOptions.withCrossFade())
      .apply(option)
      .into(img)
  }

  fun setImage(
    context: Context,
    url: Any?,
    img: ImageView,
    isDisCach: Boolean
  ) {
    var option = RequestOptions()
    option.centerCrop()
    if (isDisCach) {
      option = option.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
    } else {
      option = option.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false)
    }
    Glide.with(context).load(url)
      .transition(DrawableTransitionOptions.withCrossFade())
      .apply(option)
      .into(img)
  }
}
