/*
 * Exposes the invite feature as two suspend calls forwarded straight to AGInviteApi: reading the
 * current invite info and binding an invite code.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.InviteBindResult
import com.norbelia.total.bean.InviteInfoData
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.interfacee.net.AGInviteApi

import javax.inject.Inject

/**
 * 邀请功能 Repository
 */
class AGInviteRepository @Inject constructor(
    private val inviteApi: AGInviteApi
) {

    suspend fun getInviteInfo(): NetDataResponse<InviteInfoData> =
        inviteApi.getInviteInfo()

    suspend fun bindInvite(inviteCode: String): NetDataResponse<InviteBindResult> =
        inviteApi.bindInvite(inviteCode)
}
