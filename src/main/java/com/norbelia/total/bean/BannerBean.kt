/*
 * Holds one banner's id, title, image, link and sort value, all with defaults.
 */
package com.norbelia.total.bean

data class BannerBean(
        val id: Int = 0,
        val title: String = "",
        val image: String = "",
        val link: String = "",
        val sort: Int = 0
)
