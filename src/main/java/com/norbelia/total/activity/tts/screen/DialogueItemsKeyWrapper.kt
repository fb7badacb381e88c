/*
 * Maps a numeric index to key(items[index]), and an index that is not a Number throws
 * ClassCastException.
 */
package com.norbelia.total.activity.tts.screen

class DialogueItemsKeyWrapper(
	private val key: (Any?) -> Any?,
	private val items: List<Any?>
) : (Any?) -> Any? {
	override fun invoke(index: Any?): Any? {
		return key(items[(index as Number).toInt()])
	}
}
