/*
 * Adapts a role-based key function so it takes a list index instead.
 */
package com.norbelia.total.activity.tts.screen

import com.norbelia.total.bean.tts.AGRoleProfileBean

/** 直接把当前角色交给调用方返回稳定 key。 */
internal class AGDialogueNameKeyFunction(
    private val key: Function1<Any, Any>,
    private val items: List<AGRoleProfileBean>,
) : Function1<Int, Any> {
    /**
     * An out-of-range index throws before key runs.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
