/*
 * Forwards entry, activity and link requests to AGJutuikeApi as suspend calls, each returning the
 * API's NetDataResponse unchanged.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.JutuikeActivityResponse
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.bean.JutuikeLink
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.interfacee.net.AGJutuikeApi

import javax.inject.Inject

class AGJutuikeRepository @Inject constructor(private val api: AGJutuikeApi) {

    suspend fun getEntries(): NetDataResponse<List<JutuikeEntry>> = api.getEntries()

    suspend fun getActivities(entryCode: String): NetDataResponse<JutuikeActivityResponse> =
        api.getActivities(entryCode)

    /**
     * mobile defaults to an empty string and is passed by name, so callers may omit it.
     */
    suspend fun getLink(actId: Int, sid: String, mobile: String = ""): NetDataResponse<JutuikeLink> =
        api.getLink(actId, sid, mobile = mobile)
}
