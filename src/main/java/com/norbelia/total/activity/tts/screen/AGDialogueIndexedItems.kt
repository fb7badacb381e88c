/*
 * Wraps a fixed role list as an Int-to-Any? function whose result never varies.
 */
package com.norbelia.total.activity.tts.screen

import com.norbelia.total.bean.tts.AGRoleProfileBean

/** 默认 contentType：读取当前索引的角色后返回 null。 */
internal class AGDialogueIndexedItems(
    private val items: List<AGRoleProfileBean>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Still throws for an out-of-range index.
        items[index]
        return null
    }
}
