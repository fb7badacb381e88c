/*
 * Posts one log entry as a HashMap request body to a v1 admin path and expects only the plain
 * NetResponse back.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.NetResponse

import java.util.HashMap

import retrofit2.http.Body
import retrofit2.http.POST

interface AGLogApi {

    /**
     * 提交日志
     */
    @POST("/api/v1/admin/logsV2")
    suspend fun log(@Body hm: HashMap<String, Any>): NetResponse
}
