/*
 * Forwards feedback calls to AGFeedBackApi: submitting feedback, paging and deleting feedback
 * entries, and paging or adding conversation messages under one feedback id. Nothing is cached or
 * transformed, so results arrive exactly as the API returns them.
 */
package com.norbelia.total.repository

import com.norbelia.total.bean.ConversationCreateRequest
import com.norbelia.total.bean.ConversationDto
import com.norbelia.total.bean.FeedbackDto
import com.norbelia.total.bean.FeedbackRequestBody
import com.norbelia.total.bean.NetPaginationResponse
import com.norbelia.total.bean.NetResponse
import com.norbelia.total.interfacee.net.AGFeedBackApi
import javax.inject.Inject
import retrofit2.http.Body

class AGFeedBackRepository  @Inject constructor(private val myAPi: AGFeedBackApi) {
    suspend fun feedBack(@Body body: FeedbackRequestBody): NetResponse {
        return myAPi.feedBack(body)
    }

    suspend fun getFeedbackList(page:Int): NetPaginationResponse<FeedbackDto> {
        return myAPi.fetchAllFeedback(page)
    }

    suspend fun deleteFeedback(id:Int):NetResponse{
       return  myAPi.deleteFeedback( id)
    }

    suspend fun fetchConversations(feedBackId:Int,page: Int): NetPaginationResponse<ConversationDto>{
        // Conversation pages are scoped to a single feedback id; the page number is passed through
        // unchanged.
        return myAPi.fetchConversations(feedBackId,page )
    }

    suspend fun createConversation(body: ConversationCreateRequest): NetResponse {

        return myAPi.createConversation(body)
    }

}
