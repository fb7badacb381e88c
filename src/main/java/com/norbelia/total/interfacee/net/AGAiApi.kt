/*
 * Retrofit suspend API for AI chat. It lists models, pages through sessions and their messages,
 * creates, renames and deletes sessions, and streams a chat reply. Every call sends the same
 * Domain-Name header. All calls except chatStream wrap their results in NetDataResponse, while
 * chatStream returns the raw Response so the body can be read as it arrives.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.AGAiChatMessageItem
import com.norbelia.total.bean.AGAiChatRequest
import com.norbelia.total.bean.AGAiChatSession
import com.norbelia.total.bean.AGAiModel
import com.norbelia.total.bean.AGAiPageResult
import com.norbelia.total.bean.NetDataResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

interface AGAiApi {

    @GET("/api/v2/ai/chat/models")
    @Headers("Domain-Name: api_domain_go")
    suspend fun getModels(): NetDataResponse<List<AGAiModel>>

    /**
     * Paging starts at page 1 with 20 sessions per page by default.
     */
    @GET("/api/v2/ai/chat/sessions")
    @Headers("Domain-Name: api_domain_go")
    suspend fun getSessions(
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20
    ): NetDataResponse<AGAiPageResult<AGAiChatSession>>

    @POST("/api/v2/ai/chat/sessions")
    @Headers("Domain-Name: api_domain_go")
    suspend fun createSession(@Body body: Map<String, String>): NetDataResponse<AGAiChatSession>

    /**
     * Messages default to page 1 with 50 items per page, which is larger than the session page
     * size.
     */
    @GET("/api/v2/ai/chat/sessions/{id}/messages")
    @Headers("Domain-Name: api_domain_go")
    suspend fun getSessionMessages(
        @Path("id") sessionId: Long,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 50
    ): NetDataResponse<AGAiPageResult<AGAiChatMessageItem>>

    @POST("/api/v2/ai/chat/stream")
    @Streaming
    @Headers("Domain-Name: api_domain_go")
    suspend fun chatStream(@Body request: AGAiChatRequest): Response<ResponseBody>

    @PUT("/api/v2/ai/chat/sessions/{id}")
    @Headers("Domain-Name: api_domain_go")
    suspend fun updateSessionTitle(
        @Path("id") sessionId: Long,
        @Body body: Map<String, String>
    ): NetDataResponse<Any>

    @DELETE("/api/v2/ai/chat/sessions/{id}")
    @Headers("Domain-Name: api_domain_go")
    suspend fun deleteSession(@Path("id") sessionId: Long): NetDataResponse<Any>
}
