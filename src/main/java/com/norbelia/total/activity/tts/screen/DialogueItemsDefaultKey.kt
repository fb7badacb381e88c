/*
 * A key function that returns null for every item.
 */
package com.norbelia.total.activity.tts.screen

object DialogueItemsDefaultKey: (Any?) -> Any? {
	override fun invoke(item: Any?): Any? = null
}
