package com.norbelia.total.bean

import androidx.annotation.DrawableRes

/**
 * One row of a permission explanation; an icon of 0 shows none.
 */
data class PermissionBean(
    @DrawableRes val permissionIcon: Int = 0,
    val permissionName: String = "",
    val permissionDesc: String = "",
)
