/*
 * Removes only the first element matching the predicate, and does nothing when none match.
 */
package com.norbelia.total.ext

fun <T> MutableList<T>.removeSuper(predicate: (T) -> Boolean) {

    var list: T? = null
    for (item in this) {
        if (predicate(item)) {
            list = item
            break
        }
    }

    list?.let {
        this.remove(it)
    }

}
