/*
 * A key function that maps every item to null.
 */
package com.norbelia.total.activity

internal object NullRoleKey : (Any?) -> Nothing? {
    override fun invoke(index: Any?): Nothing? = null
}
