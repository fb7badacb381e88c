package com.norbelia.total.bean

/**
 * 分页响应
 * @param T 列表项类型
 */
data class NetPaginationResponse<T>(val data: NetListData<T>) : NetResponse()
