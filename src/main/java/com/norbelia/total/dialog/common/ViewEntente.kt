/*
 * Click callbacks for the common dialogs; only onAffirm must be implemented.
 */
package com.norbelia.total.dialog.common

interface ViewEntente {
    interface OnClickAction {
        fun onAffirm()

        fun onCancel() {}

        fun onSmallClick() {}
    }
}
