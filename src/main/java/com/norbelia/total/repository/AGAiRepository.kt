/*
 * A singleton wrapper over AGAiApi for the AI assistant. Each suspend method forwards to the
 * matching endpoint and returns the raw network wrapper, with no caching or error handling, so
 * status checks are the caller's job. Sessions are identified by Long ids from createSession or
 * getSessions, which are then used for title updates, deletion and message paging.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.AGAiChatMessageItem
import com.norbelia.total.bean.AGAiChatRequest
import com.norbelia.total.bean.AGAiChatSession
import com.norbelia.total.bean.AGAiModel
import com.norbelia.total.bean.AGAiPageResult
import com.norbelia.total.bean.NetDataResponse
import com.norbelia.total.interfacee.net.AGAiApi
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * AGAiRepository - AI 助手数据仓库
 */
@Singleton
class AGAiRepository @Inject constructor(
    private val api: AGAiApi,
) {

    /** 流式对话 - 返回 Response<ResponseBody> */
    suspend fun chatStream(request: AGAiChatRequest): Response<ResponseBody> {
        // Returns the raw Retrofit response so the caller can read the body as a stream; the
        // caller owns the ResponseBody and must close it.
        return api.chatStream(request)
    }

    /** 创建会话 */
    suspend fun createSession(
        title: String = "",
        model: String = "",
    ): NetDataResponse<AGAiChatSession> {
        // Both keys are always sent; an omitted argument goes out as an empty string rather than
        // being left out.
        return api.createSession(
            mapOf("title" to title, "model" to model)
        )
    }

    /** 更新会话标题 */
    suspend fun updateSessionTitle(
        sessionId: Long,
        title: String,
    ): NetDataResponse<Any> {
        return api.updateSessionTitle(
            sessionId,
            mapOf("title" to title)
        )
    }

    /** 删除会话 */
    suspend fun deleteSession(sessionId: Long): NetDataResponse<Any> {
        return api.deleteSession(sessionId)
    }

    /** 获取会话列表（分页） */
    suspend fun getSessions(
        page: Int = 1,
        size: Int = 20,
    ): NetDataResponse<AGAiPageResult<AGAiChatSession>> {
        // With no arguments this asks for page 1 with 20 sessions.
        return api.getSessions(page, size)
    }

    /** 获取会话消息列表（分页） */
    suspend fun getSessionMessages(
        sessionId: Long,
        page: Int = 1,
        size: Int = 50,
    ): NetDataResponse<AGAiPageResult<AGAiChatMessageItem>> {
        // Messages default to 50 per page, more than the 20 used for the session list.
        return api.getSessionMessages(sessionId, page, size)
    }

    /** 获取所有模型列表 */
    suspend fun getModels(): NetDataResponse<List<AGAiModel>> {
        return api.getModels()
    }
}
