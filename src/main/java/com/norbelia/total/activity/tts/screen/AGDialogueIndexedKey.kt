/*
 * Narrows a two-argument key lambda taking index and role to a function of the index alone.
 */
package com.norbelia.total.activity.tts.screen

import com.norbelia.total.bean.tts.AGRoleProfileBean

/** 按索引把当前角色交给二参 key lambda。 */
internal class AGDialogueIndexedKey(
    private val key: Function2<Int, AGRoleProfileBean, Any>,
    private val items: List<AGRoleProfileBean>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        // An out-of-range index throws before key runs.
        val role = items[index]
        return key(index, role)
    }
}
