package com.norbelia.total.bean

/**
 * Whether the file server deleted the file.
 */
data class FileDeleteResponse(
    val delete: Boolean = false,
)
