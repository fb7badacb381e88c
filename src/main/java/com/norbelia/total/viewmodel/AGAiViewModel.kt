/*
 * Runs an AI chat screen: the conversation lives in a Compose state list and is stored in MMKV as
 * JSON, along with the selected model and the chat parameters, and all three are restored when the
 * ViewModel is created. sendMessage adds a user message and an empty assistant placeholder. It
 * builds a request from the system message plus up to nine recent non-empty messages, then streams
 * SSE deltas into that placeholder, saving after each chunk. Session methods page through server
 * sessions, load one session's history into the list, or delete a session. Several entry points
 * return early while _isChatting is true, so history loads, clearing, regeneration and new
 * sessions cannot start during a stream.
 */
package com.norbelia.total.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import android.app.Application
import androidx.compose.runtime.mutableStateListOf
import androidx.fragment.app.FragmentActivity
import com.norbelia.total.R
import com.norbelia.total.bean.AGAiChatMessage
import com.norbelia.total.bean.AGAiChatMessageItem
import com.norbelia.total.bean.AGAiChatParams
import com.norbelia.total.bean.AGAiChatRequest
import com.norbelia.total.bean.AGAiChatSession
import com.norbelia.total.bean.AGAiModel
import com.norbelia.total.bean.AGAiPageResult
import com.norbelia.total.bean.AGV2UserInfo
import com.norbelia.total.bean.IntegralTotal
import com.norbelia.total.bean.LoginCallback
import com.norbelia.total.bean.LoginFailedStatus
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.repository.AGAiRepository
import com.norbelia.total.repository.AGIntegralRepository
import com.norbelia.total.utils.AGLoginManager
import com.norbelia.total.utils.AGV2UserUtils
import com.norbelia.total.utils.LL
import com.norbelia.total.viewmodel.base.BaseNetViewModel
import com.norbelia.total.viewmodel.base.SSEEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import javax.inject.Inject
import unnamed.ToastUtils

/**
 * Network calls go through launchNetRequest and launchStreamRequest from BaseNetViewModel, and
 * results come back in the handle* callbacks below.
 */
@HiltViewModel
class AGAiViewModel @Inject constructor(
    private val repository: AGAiRepository,
    private val mAGIntegralRepository: AGIntegralRepository,
    private val application: Application,
) : BaseNetViewModel() {
    /**
     * Holds the running stream so that stopChat can cancel it. Each sendMessage that starts
     * streaming overwrites it.
     */
    private var chatJob: Job? = null
    /**
     * Index 0 is expected to hold the system message and index 1 the optional greeting. clearChat,
     * updateMessage and sendMessage all depend on these two positions.
     */
    val messages = mutableStateListOf<AGAiChatMessage>()

    /**
     * Set true when sendMessage starts streaming. Set back to false by the stream's onComplete or
     * at once by stopChat.
     */
    private val _isChatting = MutableStateFlow(false)
    val isChatting: StateFlow<Boolean> = _isChatting.asStateFlow()

    private val mmkv = MMKV.defaultMMKV()
    private val gson = Gson()
    /**
     * These keys and the "is_edit_ai_role" flag all live in the same default MMKV store.
     */
    private val MESSAGE_KEY = "ai_chat_messages"
    private val MODEL_KEY = "ai_chat_selected_model"

    // Session management
    private val _currentSessionId = MutableStateFlow<Long?>(null)
    val currentSessionId: StateFlow<Long?> = _currentSessionId.asStateFlow()

    private val _currentSessionTitle = MutableStateFlow("")
    val currentSessionTitle: StateFlow<String> = _currentSessionTitle.asStateFlow()

    // Session list
    private val _sessions = MutableStateFlow<List<AGAiChatSession>>(emptyList())
    val sessions: StateFlow<List<AGAiChatSession>> = _sessions.asStateFlow()

    private val _isSessionsLoading = MutableStateFlow(false)
    val isSessionsLoading: StateFlow<Boolean> = _isSessionsLoading.asStateFlow()

    private val _hasMoreSessions = MutableStateFlow(true)
    val hasMoreSessions: StateFlow<Boolean> = _hasMoreSessions.asStateFlow()

    /**
     * Next page to request. It starts at 1, is reset by a refresh and only advances when a page
     * actually returned items.
     */
    private var sessionCurrentPage = 1
    private val sessionPageSize = 20

    // Models management
    private val _models = MutableStateFlow<List<AGAiModel>>(emptyList())
    val models: StateFlow<List<AGAiModel>> = _models.asStateFlow()

    // Chat parameters
    private val PARAMS_KEY = "ai_chat_params"
    private val _chatParams = MutableStateFlow(AGAiChatParams())
    val chatParams: StateFlow<AGAiChatParams> = _chatParams.asStateFlow()

    /**
     * An empty id is the "nothing selected" placeholder. handleModelsLoaded replaces it once a
     * non-empty model list arrives.
     */
    private val _selectedModel = MutableStateFlow(AGAiModel(id = "", isFree = false))
    val selectedModel: StateFlow<AGAiModel> = _selectedModel.asStateFlow()

    // Integral management
    private val _currentIntegral = MutableStateFlow(0L)
    val currentIntegral: StateFlow<Long> = _currentIntegral.asStateFlow()

    // Login state
    private val _isLogin = MutableStateFlow(AGV2UserUtils.isLogin())
    val isLogin: StateFlow<Boolean> = _isLogin.asStateFlow()

    /**
     * The three stored values are restored synchronously before the network fetches start. The
     * model list may then replace the restored model if that model is no longer offered.
     */
    init {
        loadMessages()
        loadSelectedModel()
        loadChatParams()
        fetchModels()
        loadIntegral()
    }

    /**
     * Non-positive costs are ignored and the balance is clamped at zero, e.g. balance 30 with cost
     * 50 gives 0 rather than -20.
     */
    private fun deductIntegral(cost: Long) {
        if (cost <= 0) return
        val next = (_currentIntegral.value - cost).coerceAtLeast(0L)
        _currentIntegral.value = next
    }

    /**
     * When the value is missing, empty or fails to parse, the default AGAiChatParams stays in
     * place.
     */
    private fun loadChatParams() {
        val json = mmkv.decodeString(PARAMS_KEY)
        if (!json.isNullOrEmpty()) {
            try {
                val params = gson.fromJson(json, AGAiChatParams::class.java)
                if (params != null) {
                    _chatParams.value = params
                }
            } catch (e: Exception) {
                // Ignore parse error
            }
        }
    }

    /**
     * Persisted at once. The next sendMessage reads these values when it builds its request.
     */
    fun updateChatParams(params: AGAiChatParams) {
        _chatParams.value = params
        mmkv.encode(PARAMS_KEY, gson.toJson(params))
    }

    fun resetChatParams() {
        val defaultParams = AGAiChatParams()
        updateChatParams(defaultParams)
    }

    /**
     * When nothing is stored, or parsing fails, the list is rebuilt with defaults, which also
     * writes them back to storage.
     */
    private fun loadMessages() {
        val json = mmkv.decodeString(MESSAGE_KEY)
        if (json.isNullOrEmpty()) {
            resetToDefaultMessages()
        } else {
            try {
                val type = object : TypeToken<List<AGAiChatMessage>>() {}.type
                val loaded = gson.fromJson<List<AGAiChatMessage>>(json, type)
                // Ensure all fields are non-null
                val safeLoaded = loaded.map {
                    // Rebuilding each message through the safe* accessors lets later code such as
                    // the streaming append concatenate without null checks.
                    AGAiChatMessage(
                        role = it.safeRole,
                        content = it.safeContent,
                        reasoningContent = it.safeReasoning,
                        imageUrls = it.imageUrls
                    )
                }
                messages.clear()
                messages.addAll(safeLoaded)
            } catch (e: Exception) {
                resetToDefaultMessages()
            }
        }
    }

    /**
     * A stored model that isSupportedChatModel rejects is replaced by the empty placeholder. A
     * parse error leaves the initial placeholder unchanged.
     */
    private fun loadSelectedModel() {
        val json = mmkv.decodeString(MODEL_KEY)
        if (!json.isNullOrEmpty()) {
            try {
                val model = gson.fromJson(json, AGAiModel::class.java)
                if (model != null && isSupportedChatModel(model.id)) {
                    _selectedModel.value = model
                } else {
                    _selectedModel.value = AGAiModel(id = "", isFree = false)
                }
            } catch (e: Exception) {
                // Ignore parse error
            }
        }
    }

    private fun fetchModels() {
        launchNetRequest(
            request = { repository.getModels() },
            onSuccess = { handleModelsLoaded(it) }
        )
    }

    /**
     * Blank ids are rejected. Otherwise the lowercased id is matched by substring against every
     * marker, e.g. "Text-Embedding-v2" becomes "text-embedding-v2", which contains "embedding" and
     * is rejected.
     */
    private fun isSupportedChatModel(modelId: String): Boolean {
        if (modelId.isBlank()) return false
        val lowerId = modelId.lowercase()
        return UNSUPPORTED_MODEL_MARKERS.none { lowerId.contains(it) }
    }

    /**
     * Any id containing "ocr" is excluded first. So "x-vl-ocr" is false, while "x-vl-chat" is true
     * because it contains "vl".
     */
    private fun isVisionModel(modelId: String): Boolean {
        val lowerId = modelId.lowercase()
        return !lowerId.contains("ocr") &&
            listOf("vl", "vision", "4v", "4.5v", "telemm").any { lowerId.contains(it) }
    }

    /**
     * The server list is filtered by the same rule used when restoring a saved model. Because of
     * this the picker and the restored selection agree.
     */
    private fun handleModelsLoaded(response: NetDataResponse<List<AGAiModel>>) {
        val models = response.data.orEmpty().filter { isSupportedChatModel(it.id) }
        _models.value = models

        // An empty list leaves both the current selection and the stored model unchanged.
        if (models.isNotEmpty()) {
            // If selectedModel is empty or not in new models list, auto select
            val current = _selectedModel.value

            var found: AGAiModel? = null
            if (current.id.isNotEmpty()) {
                found = models.find { it.id == current.id }
            }

            // The current model is kept when its id is still listed. It is reselected with the
            // server's copy, which also re-saves it. Otherwise the first free model is used, or
            // failing that the first model.
            if (found != null) {
                selectModel(found)
            } else {
                val defaultModel = models.find { it.isFree }
                selectModel(defaultModel ?: models.first())
            }
        }
    }


    /**
     * The id and title are set before the request. So on failure they point at the requested
     * session while messages keep their previous content. Only the first 100 messages of the
     * session are fetched.
     */
    fun loadSessionHistory(sessionId: Long, sessionTitle: String = "", onComplete: (() -> Unit)? = null) {
        if (_isChatting.value) return
        _currentSessionId.value = sessionId
        _currentSessionTitle.value = sessionTitle

        launchNetRequest(
            request = { repository.getSessionMessages(sessionId, 1, 100) }, // Get history messages
            onSuccess = { handleSessionHistoryLoaded(onComplete, it) },
            onError = { _, _ -> handleHistoryFailed(onComplete) }
        )
    }

    private fun handleSessionHistoryLoaded(
        onComplete: (() -> Unit)?,
        response: NetDataResponse<AGAiPageResult<AGAiChatMessageItem>>,
    ) {
        // An empty history leaves messages untouched but still calls onComplete.
        val historyMessages = response.data?.list.orEmpty()
        if (historyMessages.isNotEmpty()) {
            val newMessages = mutableListOf<AGAiChatMessage>()
            // The default system role string is prepended in place of any edited role, and no
            // greeting is added.
            newMessages.add(AGAiChatMessage(
                role = "system",
                content = application.getString(R.string.ai_chat_default_system_role)
            ))

            for (it in historyMessages) {
                // Image URLs arrive as a JSON string array. A malformed value drops the images for
                // that message only.
                val images = if (!it.imageUrls.isNullOrEmpty()) {
                    try {
                        val type = object : TypeToken<List<String>>() {}.type
                        gson.fromJson<List<String>>(it.imageUrls, type)
                    } catch (e: Exception) {
                        null
                    }
                } else {
                    null
                }

                newMessages.add(
                    AGAiChatMessage(
                        role = it.role,
                        content = it.content,
                        reasoningContent = it.reasoningContent,
                        imageUrls = images,
                    )
                )
            }
            messages.clear()
            messages.addAll(newMessages)
            // Saving makes the loaded session what loadMessages restores on the next start.
            saveMessages()
        }
        onComplete?.invoke()
    }

    private fun handleHistoryFailed(onComplete: (() -> Unit)?) {
        ToastUtils.showShort(R.string.ai_load_history_failed)
        onComplete?.invoke()
    }

    /**
     * A refresh resets paging even when the previous load reported no more items. A non-refresh
     * call does nothing once hasMoreSessions is false.
     */
    fun fetchSessions(isRefresh: Boolean = false) {
        if (_isSessionsLoading.value) return
        if (isRefresh) {
            sessionCurrentPage = 1
            _hasMoreSessions.value = true
        } else if (!_hasMoreSessions.value) return

        // Both the success and error handlers clear this flag. While it is set, further calls to
        // fetchSessions are ignored.
        _isSessionsLoading.value = true
        launchNetRequest(
            request = { repository.getSessions(sessionCurrentPage, sessionPageSize) },
            onSuccess = { handleSessionsLoaded(isRefresh, it) },
            onError = { _, _ -> handleSessionsFailed() }
        )
    }

    private fun handleSessionsLoaded(isRefresh: Boolean, response: NetDataResponse<AGAiPageResult<AGAiChatSession>>) {
        _isSessionsLoading.value = false
        val pageData = response.data
        val newItems = pageData?.list.orEmpty()
        val total = pageData?.total ?: 0L

        if (isRefresh) {
            _sessions.value = newItems
        } else {
            _sessions.value = _sessions.value + newItems
        }
        // Paging stops once the accumulated count reaches the server total. E.g. with total 45 and
        // pages of 20, 20 and 5, the sizes become 20, 40 and 45, and 45 < 45 is false.
        _hasMoreSessions.value = _sessions.value.size < total
        // The page number only advances on a non-empty page, so an empty response asks for the
        // same page next time.
        if (newItems.isNotEmpty()) {
            sessionCurrentPage++
        }
    }

    private fun handleSessionsFailed() {
        _isSessionsLoading.value = false
    }

    fun deleteSessionItem(sessionId: Long, onSuccess: (() -> Unit)? = null) {
        launchNetRequest(
            request = { repository.deleteSession(sessionId) },
            onSuccess = { handleSessionDeleted(sessionId, onSuccess, it) }
        )
    }

    private fun handleSessionDeleted(sessionId: Long, onSuccess: (() -> Unit)?, response: NetDataResponse<Any>) {
        // The session is removed only from the local list, with no refresh from the server.
        _sessions.value = _sessions.value.filter { it.id != sessionId }
        // Deleting the open session starts a new one. startNewSession itself returns early while a
        // stream is running.
        if (_currentSessionId.value == sessionId) {
            startNewSession()
        }
        ToastUtils.showShort(R.string.ai_delete_success)
        onSuccess?.invoke()
    }

    /**
     * Clears the session id, so the next sendMessage gets a new session id from the server.
     */
    fun startNewSession() {
        if (_isChatting.value) return
        _currentSessionId.value = null
        _currentSessionTitle.value = ""
        resetToDefaultMessages()
    }

    /**
     * Writes a snapshot of the whole list. It runs after every streamed chunk, not only when a
     * reply finishes.
     */
    private fun saveMessages() {
        val json = gson.toJson(messages.toList())
        mmkv.encode(MESSAGE_KEY, json)
    }

    fun clearChat() {
        if (_isChatting.value) return

        // Set by updateMessage when the system message is edited. It stays true once set.
        val isEditRole = mmkv.getBoolean("is_edit_ai_role", false)

        // Example: [system, greeting, user, assistant] with the flag false becomes [system,
        // greeting], and with the flag true becomes [system].
        val keptMessages = mutableListOf<AGAiChatMessage>()

        // 1. Keep system message
        if (messages.isNotEmpty() && messages[0].role == "system") {
            keptMessages.add(messages[0])
        }

        // 2. If NOT editing role, keep the default greeting (usually at index 1)
        if (!isEditRole && messages.size > 1 && messages[1].role == "assistant") {
            keptMessages.add(messages[1])
        }

        messages.clear()
        if (keptMessages.isNotEmpty()) {
            messages.addAll(keptMessages)
            // Add the default greeting back if only the system message was kept
            if (messages.size == 1 && !isEditRole) {
                messages.add(AGAiChatMessage(
                    role = "assistant",
                    content = application.getString(R.string.ai_chat_default_greeting)
                ))
            }
        } else {
            // If no system message either (unlikely), reset to defaults
            resetToDefaultMessages()
        }
        saveMessages()
    }

    /**
     * The flag is cleared at once rather than waiting for the stream's onComplete. This lets a new
     * send start immediately.
     */
    fun stopChat() {
        chatJob?.cancel()
        chatJob = null
        _isChatting.value = false
    }

    fun updateMessage(index: Int, newContent: String) {
        // Indices outside the list are silently ignored.
        if (index >= 0 && index < messages.size) {
            messages[index] = messages[index].copy(content = newContent)
            // If editing system message, mark it as edited
            if (index == 0 && messages[index].role == "system") {
                mmkv.encode("is_edit_ai_role", true)
                // Also remove the default greeting if it exists
                if (messages.size > 1 && messages[1].role == "assistant" && index == 0) {
                     messages.removeAt(1)
                }
            }
            saveMessages()
        }
    }

    fun regenerateMessage(activity: FragmentActivity, assistantIndex: Int, instructionType: Int) {
        if (_isChatting.value) return
        // Requires an assistant message at index 1 or later, with a user message just before it.
        // Otherwise nothing happens.
        if (assistantIndex <= 0 || assistantIndex >= messages.size) return
        if (messages[assistantIndex].role != "assistant") return

        val userIndex = assistantIndex - 1
        if (messages[userIndex].role == "user") {
            val userMsg = messages[userIndex]
            var baseContent = userMsg.safeContent
            val images = userMsg.imageUrls ?: emptyList()

            // Clean up any existing instructions
            baseContent = baseContent.replace(Regex("\\n\\(.*?\\)$"), "")

            val instruction: String = when (instructionType) {
                1 -> application.getString(R.string.ai_prompt_concise)
                2 -> application.getString(R.string.ai_prompt_detailed)
                3 -> application.getString(R.string.ai_prompt_colloquial)
                4 -> application.getString(R.string.ai_prompt_deep_thinking)
                else -> "" // Regular regeneration
            }
            val newContent = baseContent + instruction

            // Remove the old assistant message (at current assistantIndex)
            messages.removeAt(assistantIndex)
            // Remove the old user message (at userIndex)
            messages.removeAt(userIndex)

            // sendMessage appends the rebuilt question and a new placeholder at the end of the
            // list. So regenerating a pair from the middle moves it to the end.
            sendMessage(activity, newContent, images)
        }
    }

    fun sendMessage(activity: FragmentActivity, content: String, imageUrls: List<String> = emptyList()) {
        // A blank text with no images is ignored, as is any call made while a stream is running.
        if ((content.isBlank() && imageUrls.isEmpty()) || _isChatting.value) return

        // When not logged in, the login flow is started and the message is not sent. A successful
        // login only updates the login state and the balance.
        if (!AGV2UserUtils.isLogin()) {
            AGLoginManager.with(activity).callback(object : LoginCallback {
                override fun onSuccess(userInfo: AGV2UserInfo) {
                    loginSuccess()
                }

                override fun onFailure(status: LoginFailedStatus) {}
            }).execute()
            return
        }

        // Auto-switch to a compatible vision model when images are included.
        if (imageUrls.isNotEmpty() && !isVisionModel(_selectedModel.value.id)) {
            val targetVisionModel =
                _models.value.firstOrNull { it.isVision && isVisionModel(it.id) }
                    ?: _models.value.firstOrNull { it.isVision }
            if (targetVisionModel != null) {
                selectModel(targetVisionModel)
                ToastUtils.showShort(R.string.ai_vision_model_auto_switched)
            }
        }

        val userMessage = AGAiChatMessage(
            role = "user",
            content = content,
            imageUrls = if (imageUrls.isEmpty()) null else imageUrls
        )
        messages.add(userMessage)
        saveMessages()

        // Taken before the placeholder is added, so it is the placeholder's index. E.g. with four
        // messages after adding the user message, the placeholder sits at index 4.
        val startIndex = messages.size
        messages.add(AGAiChatMessage(role = "assistant", content = ""))

        // Start streaming
        _isChatting.value = true

        val systemMessage = messages.getOrNull(0)
        // Index 0 and messages with neither text nor images are skipped, which excludes the empty
        // placeholder. The last nine remain, so with the system message at most ten are sent.
        val historyMessages = messages
            .mapIndexedNotNull { index, msg ->
                if (index == 0 || (msg.safeContent.isEmpty() && msg.imageUrls.isNullOrEmpty())) null else msg
            }
            .takeLast(9)
        val requestMessages = buildList {
            if (systemMessage != null) add(systemMessage)
            addAll(historyMessages)
        }

        val currentParams = _chatParams.value
        val request = AGAiChatRequest(
            sessionId = _currentSessionId.value,
            messages = requestMessages,
            model = _selectedModel.value.id,
            maxTokens = currentParams.maxTokens,
            temperature = currentParams.temperature,
            topP = currentParams.topP,
            topK = currentParams.topK,
            frequencyPenalty = currentParams.frequencyPenalty,
        )
        LL.d(
            "AGAiViewModel",
            "Sending AI Request with model: ${request.model}, sessionId: ${request.sessionId}, history size: ${requestMessages.size}"
        )

        var currentRequestCost = 0L
        chatJob = launchStreamRequest(
            action = { repository.chatStream(request) },
            onEvent = { event ->
                when (event) {
                    is SSEEvent.Data -> {
                        // Events without parsed JSON are skipped.
                        val json = event.json ?: return@launchStreamRequest
                        // A new conversation gets its session from the server: keep its id so the
                        // following questions go to the same session.
                        if (_currentSessionId.value == null && json.optLong("session_id") > 0) {
                            _currentSessionId.value = json.optLong("session_id")
                        }

                        // Keep the highest cost reported so far
                        val usage = json.optJSONObject("usage")
                        if (usage != null && usage.has("total_integral_cost")) {
                            val cost = usage.optLong("total_integral_cost", 0L)
                            currentRequestCost = maxOf(currentRequestCost, cost)
                        }

                        val choices = json.optJSONArray("choices")
                        if (choices != null && choices.length() > 0) {
                            val choice = choices.getJSONObject(0)
                            val delta = choice.optJSONObject("delta")

                            // optString returns the text "null" for a JSON null value. That text
                            // is treated as no delta.
                            var deltaMsg = delta?.optString("content") ?: ""
                            if (deltaMsg == "null") deltaMsg = ""

                            var reasoningDelta = delta?.optString("reasoning_content") ?: ""
                            if (reasoningDelta == "null") reasoningDelta = ""

                            if (deltaMsg.isNotEmpty() || reasoningDelta.isNotEmpty()) {
                                // The bounds check matters because the list can be cleared or
                                // shortened while the stream is still delivering chunks.
                                if (startIndex < messages.size) {
                                    val currentMsg = messages[startIndex]
                                    messages[startIndex] = currentMsg.copy(
                                        content = currentMsg.safeContent + deltaMsg,
                                        reasoningContent = currentMsg.safeReasoning + reasoningDelta
                                    )
                                    saveMessages()
                                }
                            }
                        }
                    }

                    is SSEEvent.Done -> Unit
                    is SSEEvent.Error -> {
                        // Error events replace the placeholder's text with the error description
                        // instead of appending to it.
                        if (startIndex < messages.size) {
                            messages[startIndex] = messages[startIndex].copy(content = event.message)
                        }
                    }

                    is SSEEvent.HttpError -> {
                        if (startIndex < messages.size) {
                            messages[startIndex] = messages[startIndex].copy(
                                content = application.getString(R.string.ai_server_error, event.httpCode)
                            )
                        }
                    }

                    is SSEEvent.NetworkError -> {
                        if (startIndex < messages.size) {
                            messages[startIndex] = messages[startIndex].copy(
                                content = application.getString(R.string.ai_net_error, event.exception.localizedMessage)
                            )
                        }
                    }
                }
            },
            onComplete = {
                _isChatting.value = false
                loadIntegral()
            }
        )
    }

    /**
     * The greeting is added only while the role has not been edited. The result is saved at once.
     */
    private fun resetToDefaultMessages() {
        messages.clear()
        messages.add(AGAiChatMessage(
            role = "system",
            content = application.getString(R.string.ai_chat_default_system_role)
        ))

        val isEditRole = MMKV.defaultMMKV().getBoolean("is_edit_ai_role", false)
        if (!isEditRole) {
            messages.add(AGAiChatMessage(
                role = "assistant",
                content = application.getString(R.string.ai_chat_default_greeting)
            ))
        }
        saveMessages()
    }

    /**
     * Returns the last user question so it can be put back into the input. E.g. [system, user
     * "Hi", assistant ""] becomes [system] and the method returns "Hi".
     */
    fun stopAndEditChat(): String {
        stopChat()
        var contentToEdit = ""
        if (messages.isNotEmpty()) {
            val lastMsg = messages.last()
            if (lastMsg.safeRole == "assistant") {
                // If the last message is STILL assistant (stopped streaming with empty or partial content),
                // we should remove it and the user message that triggered it.
                if (messages.size >= 2 && messages[messages.size - 2].safeRole == "user") {
                    contentToEdit = messages[messages.size - 2].safeContent
                    // Remove from back to front
                    messages.removeAt(messages.size - 1) // assistant
                    messages.removeAt(messages.size - 1) // user
                }
            } else if (lastMsg.safeRole == "user") {
                contentToEdit = lastMsg.safeContent
                messages.removeAt(messages.size - 1)
            }
        }
        saveMessages()
        return contentToEdit
    }

    // Integral functions
    fun loadIntegral() {
        // Does nothing until logged in. The balance then comes from the server.
        if (!_isLogin.value) return
        launchNetRequest(
            request = { mAGIntegralRepository.integralRank() },
            onSuccess = { handleIntegralLoaded(it) }
        )
    }

    private fun handleIntegralLoaded(response: NetDataResponse<IntegralTotal>) {
        val integralTotal = response.data
        _currentIntegral.value = integralTotal!!.total_fraction
    }

    fun loginSuccess() {
        _isLogin.value = true
        loadIntegral()
    }

    /**
     * Every selection is persisted, so loadSelectedModel restores it on the next start.
     */
    fun selectModel(model: AGAiModel) {
        _selectedModel.value = model
        mmkv.encode(MODEL_KEY, gson.toJson(model))
    }

    companion object {
        /**
         * Lowercase substrings checked against lowercased ids. A model whose id contains any of
         * them is hidden from the list and cannot be restored from storage.
         */
        private val UNSUPPORTED_MODEL_MARKERS = listOf(
            "embedding",
            "bge-m3",
            "bge-large",
            "bge-small",
            "bge-base",
            "bce-embedding",
            "e5-",
            "rerank",
            "bge-reranker",
            "bce-reranker",
            "flux",
            "kolors",
            "stable-diffusion",
            "sdxl",
            "sd3",
            "z-image",
            "wan2.2",
            "ernie-image",
            "qwen-image",
            "hidream",
            "instantx",
            "cosyvoice",
            "sensevoice",
            "telespeech",
            "moss-ttsd",
            "fish-speech",
            "minicpm-o",
            "whisper",
            "tts",
            "speech",
            "asr",
            "voice",
            "audio",
            "music",
            "sound",
            "wan2.1-t2v",
            "wan2.1-i2v",
            "cogvideo",
            "t2v",
            "i2v",
            "paddleocr",
            "ocr",
        )
    }
}
