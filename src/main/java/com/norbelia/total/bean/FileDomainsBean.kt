package com.norbelia.total.bean

/**
 * Hosts of the file service: uploads takes new files, others serves the rest (such as deletes).
 */
data class FileDomainsBean(
    val others: String = "",
    val uploads: String = "",
)
