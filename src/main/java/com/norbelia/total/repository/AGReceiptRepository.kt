/*
 * Manages delivery addresses through AGReceiptApi: attaching an address to an order, reading the
 * default one, adding or updating one, listing them with paging, and deleting one by id. Each
 * suspend method forwards its arguments in the same order and returns the API result unchanged.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGReceiptApi

import javax.inject.Inject

/**
 * receiptGetAllApp takes size before page, the reverse of the other paged calls in these
 * repositories.
 */
class AGReceiptRepository @Inject constructor(private val myAPi: AGReceiptApi) {

    //提交订单的收货地址
    suspend fun commitOrderReceipt(id:Long,receiptName:String,receiptPhone:String ,receiptArea:String ,receiptAddress:String ) =
        myAPi.commitOrderReceipt(id, receiptName, receiptPhone, receiptArea, receiptAddress)

    //获取默认收货地址
    suspend fun receiptGetDefault() = myAPi.receiptGetDefault()

    //添加修改收货地址
    suspend fun receiptAddUpdate(name:String,
                                 phone:String,
                                 address:String,
                                 check:Int,
                                 provinceCityDistrict:String,
                                 id:Long) = myAPi.receiptAddUpdate(
        name, phone, address, check, provinceCityDistrict, id
    )
    //获取所有的收货地址
    suspend fun receiptGetAllApp(size:Int, page:Int) = myAPi.receiptGetAllApp(size, page)

    //删除指定的收货地址
    suspend fun receiptDelete(id: Long) = myAPi.receiptDelete(id)

}
