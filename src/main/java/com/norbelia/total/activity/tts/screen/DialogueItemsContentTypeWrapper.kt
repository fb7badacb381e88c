/*
 * Turns a per-item content type function into one that takes a numeric index into items.
 */
package com.norbelia.total.activity.tts.screen

class DialogueItemsContentTypeWrapper(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>
) : (Any?) -> Any? {
	override fun invoke(index: Any?): Any? {
		return contentType(items[(index as Number).toInt()])
	}
}
