/*
 * Walks a Context's chain of ContextWrapper base contexts to find the enclosing Activity or
 * FragmentActivity, and returns null once the chain reaches a context that is not a wrapper.
 */
package com.norbelia.total.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

import androidx.fragment.app.FragmentActivity

fun Context.findActivity(): Activity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

fun Context.findFragmentActivity(): FragmentActivity? {
    var context = this
    while (context is ContextWrapper) {
        if (context is FragmentActivity) return context
        context = context.baseContext
    }
    return null
}
