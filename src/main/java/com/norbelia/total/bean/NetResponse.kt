package com.norbelia.total.bean

/**
 * 网络响应基类
 */
open class NetResponse(
    val code: Int = 0,                 // 响应(状态)码
    val message: String = ""            // 提示消息 (传递错误信息)
) {
    /**
     * 判断请求是否成功
     */
    val isSuccess: Boolean get() = code == 200 || code == 20000 || code == 0
}
