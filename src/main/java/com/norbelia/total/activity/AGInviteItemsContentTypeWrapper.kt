/*
 * Turns a per-item content-type lambda into a per-index one by indexing the list.
 */
package com.norbelia.total.activity

private class AGInviteItemsContentTypeWrapper(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any?{
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
