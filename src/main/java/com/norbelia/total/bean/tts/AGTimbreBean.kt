/*
 * Groups AGTimbreBaseBean entries with two string lists, each empty by default.
 */
package com.norbelia.total.bean.tts

data class AGTimbreBean(
    var uniqueRecommendedScenes: ArrayList<String> = arrayListOf(),
    var uniqueEmotions: ArrayList<String> = arrayListOf(),
    var data: List<AGTimbreBaseBean> = emptyList()
)
