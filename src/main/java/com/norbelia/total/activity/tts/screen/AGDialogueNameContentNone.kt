/*
 * Stateless singleton: it ignores its argument, null included, so one instance can be shared.
 */
package com.norbelia.total.activity.tts.screen

/** 默认 contentType：对任何角色都返回 null。 */
internal object AGDialogueNameContentNone : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
