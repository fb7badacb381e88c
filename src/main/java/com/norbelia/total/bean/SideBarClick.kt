/*
 * Mutable wrapper around one integer status that callers may reassign.
 */
package com.norbelia.total.bean

data class SideBarClick(var status: Int)
