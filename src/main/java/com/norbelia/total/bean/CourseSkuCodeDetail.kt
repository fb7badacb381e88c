package com.norbelia.total.bean

/**
 * An order created for payment. Alipay reads courseSkuCode (the signed order string); WeChat
 * Pay reads the PayReq fields, or opens h5_url in the browser when it is set.
 */
data class CourseSkuCodeDetail(
    val courseSkuCode: String = "",
    val h5_url: String = "",
    val prepay_id: String = "",
    val mch_id: String = "",
    val nonce_str: String = "",
    val timestamp: String = "",
    val package_value: String = "",
    val sign: String = "",
)
