/*
 * Dialog button callback: onAffirm must be implemented, while onCancel does nothing by default.
 */
package com.norbelia.total.dialog

/**
 * desc : OK点击事件处理
 */
interface ViewEntente {
    interface OnClickAction {
        fun onCancel() {}

        /**
         * 点击确定时进行回调
         */
        fun onAffirm()
    }
}
