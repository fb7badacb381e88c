package com.norbelia.total.bean

import java.util.ArrayList

/**
 * 网络列表响应（带 data 数组）
 * @param T 列表项类型
 */
data class NetDataListResponse<T>(val data: ArrayList<T>) : NetResponse()
