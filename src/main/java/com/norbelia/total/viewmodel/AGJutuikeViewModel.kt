/*
 * Exposes three network lookups as callback-style methods: activities for an entry code, the list
 * of entries, and a link for an activity. Each method hands a suspend call on AGJutuikeRepository
 * to launchNetRequest from BaseNetViewModel. On success it unwraps the response's data field for
 * the caller. On error it drops the first argument and forwards only the message string.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import com.norbelia.total.bean.JutuikeActivityResponse
import com.norbelia.total.bean.JutuikeEntry
import com.norbelia.total.bean.JutuikeLink
import com.norbelia.total.repository.AGJutuikeRepository
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import javax.inject.Inject

@HiltViewModel
class AGJutuikeViewModel @Inject constructor(
    private val repository: AGJutuikeRepository
) : BaseNetViewModel() {

    fun getActivities(
        entryCode: String,
        onSuccess: (JutuikeActivityResponse) -> Unit,
        onError: (String) -> Unit
    ) {
        launchNetRequest(
            request = { repository.getActivities(entryCode) },
            onSuccess = { onSuccess(it.data) },
            onError = { _, message -> onError(message) }
        )
    }

    fun getEntries(
        onSuccess: (List<JutuikeEntry>) -> Unit,
        onError: (String) -> Unit
    ) {
        launchNetRequest(
            request = { repository.getEntries() },
            onSuccess = { onSuccess(it.data) },
            onError = { _, message -> onError(message) }
        )
    }

    /**
     * The mobile default is read from AGV2UserUtils.getLoginPhone() on each call that omits it, so
     * it reflects whichever phone is logged in at that moment.
     */
    fun getLink(
        actId: Int,
        sid: String,
        mobile: String = AGV2UserUtils.getLoginPhone(),
        onSuccess: (JutuikeLink) -> Unit,
        onError: (String) -> Unit
    ) {
        launchNetRequest(
            request = { repository.getLink(actId, sid, mobile) },
            onSuccess = { onSuccess(it.data) },
            onError = { _, message -> onError(message) }
        )
    }
}
