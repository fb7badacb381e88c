package com.norbelia.total.xxpermission

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import com.hjq.permissions.OnPermissionDescription
import com.hjq.permissions.permission.base.IPermission
import com.norbelia.total.databinding.PermissionDescriptionPopupBinding

/**
 * Tells the user why a permission is asked: a popup at the top of the screen with the title and
 * text, shown while the system request is open.
 */
class XXPermissionDescription(private val title: String, private val text: String) : OnPermissionDescription {
    private var popup: PopupWindow? = null

    override fun onRequestPermissionStart(activity: Activity, requestList: List<IPermission>) {
        val binding = PermissionDescriptionPopupBinding.inflate(activity.layoutInflater)
        binding.tvPermissionDescriptionTitle.text = title
        binding.tvPermissionDescriptionMessage.text = text
        popup = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        }
    }

    override fun onRequestPermissionEnd(activity: Activity, requestList: List<IPermission>) {
        popup?.dismiss()
        popup = null
    }
}
