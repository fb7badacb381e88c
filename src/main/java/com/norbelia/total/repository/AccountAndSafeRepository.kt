/*
 * Exposes account deletion as one suspend call forwarded to AccountAndSafeApi with no extra
 * handling.
 */
package com.norbelia.total.repository

import com.norbelia.total.interfacee.net.AccountAndSafeApi

import javax.inject.Inject

class AccountAndSafeRepository @Inject constructor(private val myAPi: AccountAndSafeApi) {

    //App 注销账号
    suspend fun deleteAccount() = myAPi.deleteAccount()

}
