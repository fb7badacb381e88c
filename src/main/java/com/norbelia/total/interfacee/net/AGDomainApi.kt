/*
 * Declares one no-argument GET, resolved from the host root, that loads the file domain settings
 * into FileDomainsBean.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.FileDomainsBean
import com.norbelia.total.bean.NetDataResponse

import retrofit2.http.GET

interface AGDomainApi {

    /**
     * 获取文件域名
     */
    @GET("/api/v2/open/file/domains")
    suspend fun getFileDomain(): NetDataResponse<FileDomainsBean>
}
