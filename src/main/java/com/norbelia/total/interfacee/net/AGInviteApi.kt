/*
 * Reads the current user's invite data with a GET. It binds an upstream invite code by posting it
 * as the form field invite_code and receives an InviteBindResult.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.InviteBindResult
import com.norbelia.total.bean.InviteInfoData
import com.norbelia.total.bean.NetDataResponse

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface AGInviteApi {

    /** 获取邀请信息。 */
    @GET("/api/v2/invite/info")
    suspend fun getInviteInfo(): NetDataResponse<InviteInfoData>

    /** 绑定上级邀请码。 */
    @FormUrlEncoded
    @POST("/api/v2/invite/bind")
    suspend fun bindInvite(@Field("invite_code") inviteCode: String): NetDataResponse<InviteBindResult>
}
