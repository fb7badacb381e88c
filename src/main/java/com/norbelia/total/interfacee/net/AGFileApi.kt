/*
 * Deletes a stored file by its relative path. The path goes as the path query parameter of a
 * DELETE request, which also carries a fixed Domain-Name header of api_domain_others.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.FileDeleteResponse
import com.norbelia.total.bean.NetDataResponse

import retrofit2.http.DELETE
import retrofit2.http.Headers
import retrofit2.http.Query

interface AGFileApi {

    /**
     * 通过文件相对路径删除文件。
     */
    @DELETE("/api/files/delete")
    @Headers("Domain-Name: api_domain_others")
    suspend fun deleteFile(
        @Query("path") path: String,
    ): NetDataResponse<FileDeleteResponse>

}
