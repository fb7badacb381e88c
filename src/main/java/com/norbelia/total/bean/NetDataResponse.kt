package com.norbelia.total.bean

/**
 * 网络数据响应
 * @param T 数据类型
 */
data class NetDataResponse<T>(val data: T) : NetResponse()
