/*
 * Payment contract: pay takes a CourseSkuCodeDetail, while result takes no arguments and returns
 * nothing.
 */
package com.norbelia.total.interfacee

import com.norbelia.total.bean.CourseSkuCodeDetail

interface IAppPay {

    fun result()

    fun pay(courseSkuCodeDetail: CourseSkuCodeDetail)
}
