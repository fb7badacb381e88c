/*
 * Wraps AGWithdrawApi for withdrawal requests, binding and reading the payout account, and paged
 * wallet history.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AGWithdrawApi

import java.util.HashMap

import javax.inject.Inject

/**
 * withdraw and bindAccount take a map built by the caller and pass it on without checking its
 * keys.
 */
class AGWithdrawRepository @Inject constructor(private val myAPi: AGWithdrawApi) {

    //申请提现
    suspend fun withdraw(hm:HashMap<String, Any>) = myAPi.withdraw(hm)

    //绑定个人账号
    suspend fun bindAccount(hm:HashMap<String, Any>) = myAPi.bindAccount(hm)

    //获取绑定的个人账号
    suspend fun check() = myAPi.check()

    //获取钱包历史记录
    suspend fun list(page:Int) = myAPi.list(page)

}
