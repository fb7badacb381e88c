/*
 * ViewModel that serves a paged feedback list and a paged conversation list for the selected
 * feedback, and sends submit, delete and create-conversation requests through the repository. Each
 * Pager factory saves the PagingSource it builds into a lateinit field, and the refresh functions
 * invalidate that saved source to force a reload. Selecting a feedback updates Compose state and
 * then invalidates the conversation source. Every network call goes through launchNetRequest with
 * success and error callbacks.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.norbelia.total.bean.ConversationCreateRequest
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackFilesType
import com.norbelia.total.bean.FeedbackRequestBody
import com.norbelia.total.pagesource.ConversionListSource
import com.norbelia.total.pagesource.FeedBackListSource
import com.norbelia.total.repository.AGFeedBackRepository
import com.norbelia.total.utils.LL
import com.norbelia.total.utils.PackageMappingUtils
import unnamed.ToastUtils
import com.norbelia.total.utils.UmUtils
import com.norbelia.total.viewmodel.base.BaseNetViewModel

import kotlinx.coroutines.flow.Flow

import javax.inject.Inject

@HiltViewModel
class AGFeedBackViewModel @Inject constructor(
    private val repository: AGFeedBackRepository
) : BaseNetViewModel() {

    private val TAG = "AGFeedBackViewModel"
    /**
     * Holds the most recent conversation source; the pager factory reassigns it on every new load
     * generation, and refreshConversionList reads it.
     */
    lateinit var conversionListSource: ConversionListSource
    lateinit var feedBackSource: FeedBackListSource

    /**
     * Compose state, so UI that reads selectedFeedback recomposes when the selection changes.
     */
    private val _selectedFeedback = mutableStateOf<FeedbackDto?>(null)

    /**
     * cachedIn keeps loaded pages in viewModelScope across collectors; after each invalidate the
     * factory runs again and replaces feedBackSource with the new source.
     */
    val feedBackListPager: Flow<PagingData<FeedbackDto>> = Pager(PagingConfig(pageSize = 20)) {
        FeedBackListSource(repository).also {
            feedBackSource = it
        }
    }.flow.cachedIn(viewModelScope)

    // A new pager is built on every access, keyed by the currently selected feedback
    val conversionPager
        get() = Pager(PagingConfig(pageSize = 20)) {
            // The id is read when the factory runs, so the source rebuilt after an invalidation
            // uses the current selection; with nothing selected the id is 0.
            ConversionListSource(selectedFeedback?.id ?: 0, repository).also { conversionListSource = it }
        }.flow.cachedIn(viewModelScope)

    fun selectFeedback(feedback: FeedbackDto) {
        // The selection is set before the refresh so that the rebuilt conversation source picks up
        // the new id.
        _selectedFeedback.value = feedback
        // 刷新对话列表
        refreshConversionList()
    }

    val selectedFeedback: FeedbackDto?
        get() = _selectedFeedback.value


    /**
     * On success the list is invalidated first, then the caller's callback runs; errors are only
     * shown as a toast.
     */
    fun deleteFeedback(id: Int, onDeleteSuccess: () -> Unit) {
        launchNetRequest(
            request = {
                repository.deleteFeedback(id = id)
            },
            onSuccess = {
                refreshFeedbackList()
                onDeleteSuccess.invoke()
            },
            onError = { _, msg ->
                ToastUtils.show(msg)
            }
        )
    }

    fun feedBack(
        packageName: String,
        content: String,
        contact: String,
        appName: String,
        model: String,
        appVersion: String,
        osType: String,
        osVersion: String,
        deviceUniqueId: String,
        category: String,
        files: List<FeedbackFilesType>,
        onSuccess: () -> Unit, onFailed: (String) -> Unit
    ) {

        val appKey = PackageMappingUtils.getAppKey()
        val platform = PackageMappingUtils.getPlatform()
        // An empty contact is sent as null; a non-empty one, even if only spaces, is kept.
        val newContact = contact.takeIf { it.isNotEmpty() }

        // Each file becomes a map with its storage key and video flag, the shape passed as files
        // in the request body.
        val list = files.map {
            mapOf(
                "key" to it.qiniuKey,
                "isVideo" to it.isVideo
            )
        }

        val requestBody = FeedbackRequestBody(
            packageName = packageName,
            appKey = appKey,
            platform = platform,
            content = content,
            contact = newContact,
            appName = appName,
            model = model,
            appVersion = appVersion,
            oSType = osType,
            oSVersion = osVersion,
            deviceUniqueId = deviceUniqueId,
            category = category,
            channel = UmUtils.getUmChannel(),
            files = list
        )

        LL.e(TAG, "requestBody = $requestBody")

        launchNetRequest(
            request = {
                repository.feedBack(requestBody)
            },
            onSuccess = {
                onSuccess()
            },
            onError = { code, msg ->
                onFailed(msg)
            }
        )

    }

    fun createFeedbackConversation(
        body: ConversationCreateRequest,
        onSuccess: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        launchNetRequest(
            request = { repository.createConversation(body) },
            onSuccess = { onSuccess.invoke() },
            onError = { _, msg -> onFailed(msg) }
        )
    }

    fun refreshFeedbackList() {
        LL.e(TAG, "刷新列表！")
        // Until the pager has been collected, no source exists and reading the lateinit field
        // would throw, so this check turns the refresh into a no-op.
        if (::feedBackSource.isInitialized) {
            feedBackSource.invalidate()
        }
    }

    fun refreshConversionList() {
        LL.e(TAG, "刷新对话列表！")
        // Same guard as the feedback refresh; before the conversation pager is first collected,
        // there is nothing to invalidate.
        if (::conversionListSource.isInitialized) {
            conversionListSource.invalidate()
        }
    }
}
