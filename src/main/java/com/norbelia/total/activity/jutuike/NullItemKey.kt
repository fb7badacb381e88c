package com.norbelia.total.activity.jutuike

// Default per-item function of the grid's items(): always yields null.
object NullItemKey : Function1<Any?, Any?> {
    /**
     * A null key makes the grid use each item's position as its key.
     */
    override fun invoke(p0: Any?): Any? = null
}
