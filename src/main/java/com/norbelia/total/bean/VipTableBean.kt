package com.norbelia.total.bean

/**
 * VIP权益描述类
 * @param title 权益标题
 * @param desc 权益描述
 * @param frequency 权益频率
 * @param type 权益类型
 */
data class VipTableBean(
    val title: Int,
    val desc: String,
    val frequency: Int,
    val type: VipType,
)
