package com.norbelia.total.utils

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import unnamed.CacheStrategy
import unnamed.CircleTransform
import unnamed.ImageOptions
import unnamed.ImageTransition
import unnamed.SignatureKey

/**
 * The two loadCirPic overloads differ only in what url may hold and in accepting a null activity.
 */
object GlideUtils {

  //异形
  fun loadCirPic(activity: Activity, url: String?, imageview: ImageView?) {
    // A new timestamp is passed on every call, so no two loads get the same key value.
    val option = ImageOptions().signature(SignatureKey(System.currentTimeMillis()))
    // Throws NullPointerException when imageview is null.
    Glide.with(activity).d(option).load(url)
      .apply(ImageOptions.of(CircleTransform())).into(imageview!!)
  }

  //异形
  fun loadCirPic(activity: Activity?, url: Any?, imageview: ImageView?) {
    val option = ImageOptions().signature(SignatureKey(System.currentTimeMillis()))
    // Unlike the String overload, a null activity throws here as well.
    Glide.with(activity!!).d(option).load(url)
      .apply(ImageOptions.of(CircleTransform())).into(imageview!!)
  }

  fun setImage(
    context: Context,
    url: Any?,
    img: ImageView,
    isDisCach: Boolean,
    width: Int,
    height: Int
  ) {
    var option = ImageOptions()
    option.applyDefaults().size(width, height)
    // When isDisCach is true, both the cache strategy and the memory cache are turned off for this
    // load.
    if (isDisCach) {
      option = option.cacheStrategy(CacheStrategy.DISABLED).memoryCache(false)
    } else {
      option = option.cacheStrategy(CacheStrategy.ENABLED).memoryCache(true)
    }
    Glide.with(context).load(url)
      .transition(ImageTransition.create())
      .apply(option)
      .into(img)
  }

  /**
   * This is the same as the sized overload, but without a size call.
   */
  fun setImage(
    context: Context,
    url: Any?,
    img: ImageView,
    isDisCach: Boolean
  ) {
    var option = ImageOptions()
    option.applyDefaults()
    if (isDisCach) {
      option = option.cacheStrategy(CacheStrategy.DISABLED).memoryCache(false)
    } else {
      option = option.cacheStrategy(CacheStrategy.ENABLED).memoryCache(true)
    }
    Glide.with(context).load(url)
      .transition(ImageTransition.create())
      .apply(option)
      .into(img)
  }
}
