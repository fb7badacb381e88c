/*
 * Declares the Retrofit calls behind user feedback: a paged list, submission, deletion of one item
 * by id, and a paged list of replies under a feedback item plus creation of new replies. Replies
 * are tied to their feedback item through the feedbackId path value. Both list calls take a page
 * query and return NetPaginationResponse.
 */
package com.norbelia.total.interfacee.net

import com.norbelia.total.bean.ConversationCreateRequest
import com.norbelia.total.bean.ConversationDto
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackRequestBody
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 反馈接口
 */
interface AGFeedBackApi {


    /**
     * Only page is sent; unlike the goods and integral lists, no size parameter is passed.
     */
    @GET("/api/v2/feedback/list")
    suspend fun fetchAllFeedback(
        @Query("page") page: Int,
    ): NetPaginationResponse<FeedbackDto>

    /**
     * 提交反馈
     */
    @Headers("Content-Type:application/json")
    @POST("/api/v2/feedback")
    suspend fun feedBack(
        @Body body: FeedbackRequestBody,
    ): NetResponse

    /**
     * The id replaces {id} in the path, so deleting item 42 issues DELETE /api/v2/feedback/42 with
     * no body.
     */
    @DELETE("/api/v2/feedback/{id}")
    suspend fun deleteFeedback(@Path("id") id: Int): NetResponse

    /**
     * 获取指定反馈的会话列表
     */
    @GET("/api/v2/feedback/conversations/{feedbackId}")
    suspend fun fetchConversations(
        @Path("feedbackId") feedbackId: Int,
        @Query("page") page: Int,
    ): NetPaginationResponse<ConversationDto>

    /**
     * 回复
     */
    @POST("/api/v2/feedback/conversations")
    suspend fun createConversation(
        @Body body: ConversationCreateRequest,
    ): NetResponse

}
