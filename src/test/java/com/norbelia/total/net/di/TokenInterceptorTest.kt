package com.norbelia.total.net.di

import android.os.Looper
import com.norbelia.total.R
import com.norbelia.total.StandIn
import com.norbelia.total.bean.TokenManager
import com.norbelia.total.net.api.BaseApi
import com.norbelia.total.utils.AGV2UserUtils
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TokenInterceptorTest {
    @Before
    fun setUp() {
        StandIn.connect()
    }

    /** A stale token is answered 70002 by the server and the app's client signs the user out. */
    @Test
    fun theServerRefusingAStaleTokenSignsTheUserOut() {
        // A token the server does not know, so the user-info call comes back with session code
        // 70002.
        TokenManager.setToken("stale-token")
        val ret = runBlocking { BaseApi.v2UserAPi.userInfo() }
        assertEquals(70002, ret.code)
        // The interceptor signed the user out on the way back, before the result reached this
        // test.
        assertFalse(AGV2UserUtils.isLogin())
    }

    /** 70001/2/4/5/6 sign out; 70003 (account deleted) only toasts; 70007 keeps the session. */
    @Test
    fun eachSessionCodeHasItsRule() {
        // Each pass sets a fresh token, so a sign-out left by the previous code does not decide
        // this one. Each pass also resets toasts, so the latest toast belongs to this code.
        for (code in 70001..70007) {
            TokenManager.setToken("t")
            ShadowToast.reset()
            // The second interceptor answers every request itself with HTTP 200 and a JSON body
            // carrying the code. TokenInterceptor, added first, sees that body without any
            // network.
            val client = OkHttpClient.Builder().addInterceptor(TokenInterceptor()).addInterceptor { chain ->
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(
                        """{"code":$code,"message":"x","data":null}"""
                            .toResponseBody("application/json".toMediaType())
                    )
                    .build()
            }.build()
            // The response is closed at once, because only the interceptor's side effects are
            // checked.
            client.newCall(Request.Builder().url(StandIn.url + "/api/v2/userInfo").build()).execute().close()
            // Sign-out and toasts may be posted to the main thread, so the looper is drained
            // before asserting.
            shadowOf(Looper.getMainLooper()).idle()
            // Sign-out is expected unless the code is 70003 or 70007. For example, 70004 expects
            // true, and 70003 expects the user still logged in.
            assertEquals("code $code", code != 70003 && code != 70007, !AGV2UserUtils.isLogin())
            val toast = ShadowToast.getTextOfLatestToast()
            if (code == 70003) assertEquals(
                RuntimeEnvironment.getApplication().getString(R.string.account_delete),
                toast
            )
        }
        // The loop ends on 70007, which keeps the session, so the last token is still logged in.
        assertTrue(AGV2UserUtils.isLogin())
    }
}
