/*
 * Asks the server, through AGFileApi, to delete a file by its remote path and returns the deletion
 * result wrapper unchanged.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.FileDeleteResponse
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.interfacee.net.AGFileApi
import javax.inject.Inject

class AGFileRepository @Inject constructor(
    private val fileApi: AGFileApi
) {
    suspend fun deleteFile(remotePath: String): NetDataResponse<FileDeleteResponse> {
        return fileApi.deleteFile(remotePath)
    }
}
